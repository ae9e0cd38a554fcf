/*
 * Holds an array of photo records together with paging data for that list.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonPhotos {
    public FacebookJsonPhoto[] data;
    public FacebookJsonPaging paging;
}
