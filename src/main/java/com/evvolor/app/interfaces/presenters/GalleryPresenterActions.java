/*
 * Adds callbacks that hand back device or Fb album lists as AlbumActions, and report through
 * booleans whether Instagram albums loaded and whether an Instagram token was saved.
 */
package com.evvolor.app.interfaces.presenters;

import com.evvolor.app.interfaces.AlbumActions;

import java.util.List;

public interface GalleryPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
        void deviceAlbumLoaded(List<AlbumActions> albums);
        void onFbAlbumsLoaded(List<AlbumActions> albums);
        void onInstagramAlbumsLoaded(boolean loaded);
        void onInstagramTokenSaved(boolean loaded);
    }
}
