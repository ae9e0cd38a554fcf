/*
 * Photo record that adds a creation time to the id, source and image array.
 */
package com.evvolor.app.beans.json;

public class NewFacebookJsonPhoto {
    public String id;
    public String created_time;
    public NewFacebookJsonImage[] images;
    public String source;
}
