/*
 * One image size: a url string plus integer width and height.
 */
package com.evvolor.app.beans.json;

public class InstagramgJsonImage {
    public int height;
    public String url;
    public int width;
}
