/*
 * Abstracts one image: numeric and string ids, image and thumbnail data, a network flag, a
 * settable selection flag and its album.
 */
package com.evvolor.app.interfaces;

public interface ImageActions {

    long getId();

    String getStringId();

    String getImageData();

    String getThumbnailData();

    boolean isNetwork();

    boolean isSelected();

    String getAlbumDisplayName();

    AlbumActions getAlbum();

    void setSelected(boolean selected);
}
