package com.evvolor.app.beans;

import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;

public class DeviceImage extends Image implements ImageActions {
    private final String imageData;
    private final AlbumActions album;

    public DeviceImage(long id, String albumDisplayName, String imageData, AlbumActions album) {
        super(id, albumDisplayName);
        this.imageData = imageData;
        this.album = album;
    }

    /**
     * The path of the image file on the device.
     */
    @Override
    public String getImageData() {
        return imageData;
    }

    /**
     * Device albums read no thumbnails, so the full image is shown instead.
     */
    @Override
    public String getThumbnailData() {
        return null;
    }

    @Override
    public AlbumActions getAlbum() {
        return album;
    }

    @Override
    public boolean isNetwork() {
        return false;
    }
}
