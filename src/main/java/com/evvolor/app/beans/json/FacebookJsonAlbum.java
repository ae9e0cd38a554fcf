/*
 * Plain data holder for one album, nesting its photo list and paging details.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonAlbum {
    public String id;
    public String name;

    public String created_time;
    public String cover_photo;
    public FacebookJsonPhotos photos;

}
