/*
 * Holds an array of album records together with their paging data.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonAlbums {
    public FacebookJsonAlbum[] data;
    public FacebookJsonPaging paging;
}
