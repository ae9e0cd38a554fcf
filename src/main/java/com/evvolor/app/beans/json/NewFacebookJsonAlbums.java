/*
 * Holds an array of album records and their cursor-only paging data.
 */
package com.evvolor.app.beans.json;

public class NewFacebookJsonAlbums {
    public NewFacebookJsonAlbum[] data;
    public NewFacebookJsonPaging paging;
}
