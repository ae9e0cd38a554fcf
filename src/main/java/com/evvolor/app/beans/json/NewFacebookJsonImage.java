/*
 * Image variant with a source string and integer width and height.
 */
package com.evvolor.app.beans.json;

public class NewFacebookJsonImage {
    public int height;
    public String source;
    public int width;
}
