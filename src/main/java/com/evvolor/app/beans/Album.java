/*
 * Holds a named album and a mutable list of images that subclasses fill through the protected
 * field. Clearing the selection walks that list and unsets each image's flag.
 */
package com.evvolor.app.beans;

import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;

import java.util.ArrayList;
import java.util.List;

public class Album implements AlbumActions {
    private final String displayName;
    protected List<ImageActions> images = new ArrayList<>();

    public Album(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the album's own list, so callers may fill or clear it.
     */
    @Override
    public List<ImageActions> getImages() {
        return images;
    }

    /**
     * Replaces the list reference rather than copying it; a null list makes resetImageSelection
     * throw.
     */
    public void setImages(List<ImageActions> images) {
        this.images = images;
    }

    @Override
    public void resetImageSelection() {
        for (ImageActions image : images) {
            image.setSelected(false);
        }
    }
}
