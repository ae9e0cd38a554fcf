/*
 * Captures a drag: the photo, its page and its position, each set once; the position is a boxed
 * Integer, so it may be null.
 */
package com.evvolor.app.beans.photobooks;

public class PhotoDragData {
    public final PhotobookPhoto photo;
    public final PhotobookPage page;
    public final Integer photoPosition;

    public PhotoDragData(PhotobookPhoto photo, PhotobookPage page, Integer photoPosition) {
        this.photo = photo;
        this.page = page;
        this.photoPosition = photoPosition;
    }
}
