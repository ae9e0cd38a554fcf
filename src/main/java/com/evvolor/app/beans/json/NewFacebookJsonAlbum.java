/*
 * Album record whose cover photo is a nested object rather than a plain string.
 */
package com.evvolor.app.beans.json;

public class NewFacebookJsonAlbum {
    public String id;
    public String name;

    public NewFacebookJsonCoverPhoto cover_photo;
    public NewFacebookJsonPhotos photos;

}
