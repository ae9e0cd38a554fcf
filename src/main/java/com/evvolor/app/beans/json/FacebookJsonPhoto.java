/*
 * One photo record: its id, a source string and an array of image variants.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonPhoto {
    public String id;
    public FacebookJsonImage[] images;
    public String source;
}
