/*
 * One image variant: a source string plus integer width and height.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonImage {
    public int height;
    public String source;
    public int width;
}
