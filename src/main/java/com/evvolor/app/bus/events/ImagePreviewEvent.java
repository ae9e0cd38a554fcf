/*
 * Wraps one DbImage so it can be passed along and read back with getPhoto.
 */
package com.evvolor.app.bus.events;

import com.evvolor.app.beans.DbImage;

public class ImagePreviewEvent{
    private DbImage photo;

    public ImagePreviewEvent(DbImage photo) {
        this.photo = photo;
    }
    public DbImage getPhoto() {
        return this.photo;
    }
    }
