/*
 * Holds an array of photo records plus their cursor-based paging data.
 */
package com.evvolor.app.beans.json;

public class NewFacebookJsonPhotos {
    public NewFacebookJsonPhoto[] data;
    public NewFacebookJsonPaging paging;
}
