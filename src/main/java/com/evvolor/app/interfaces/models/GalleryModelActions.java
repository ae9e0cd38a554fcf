/*
 * Gallery model contract that starts loading albums from the device through an ImagesProvider, Fb
 * albums or Instagram albums, and requests an Instagram token for a code.
 */
package com.evvolor.app.interfaces.models;

import android.content.Context;

import com.evvolor.app.provider.ImagesProvider;

public interface GalleryModelActions extends BaseModelActions {

    /**
     * Each load and request here returns void, so no result comes back from the call itself.
     */
    void loadDeviceAlbums(ImagesProvider provider, Context context);
    void loadFbAlbums();
    void loadInstagramAlbums(Context context);
    void requestInstagramToken(Context context, String code);
}
