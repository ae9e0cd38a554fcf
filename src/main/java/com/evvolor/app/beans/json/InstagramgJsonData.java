/*
 * One media record linking its id, its set of image sizes and its user.
 */
package com.evvolor.app.beans.json;

public class InstagramgJsonData {
    public String id;
    public InstagramgJsonImages images;
    public InstagramJsonUser user;
}
