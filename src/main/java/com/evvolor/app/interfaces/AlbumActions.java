/*
 * Abstracts an album: a display name, its images, and a reset of their selection.
 */
package com.evvolor.app.interfaces;

import java.util.List;

public interface AlbumActions {

    String getDisplayName();

    List<ImageActions> getImages();

    void resetImageSelection();
}
