/*
 * Callbacks added on top of the base set, reporting the id of a saved pre-order and a loaded list
 * of images.
 */
package com.evvolor.app.interfaces.presenters;

import com.evvolor.app.interfaces.ImageActions;

import java.util.List;

public interface AlbumPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
        void onPreOrderSaved(String preOrderId);
        void imagesLoaded(List<ImageActions> images);
    }
}
