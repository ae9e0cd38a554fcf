/*
 * Layout description with an id, a name, a photo count and a row count.
 */
package com.evvolor.app.beans.photobooks;

public class PageLayoutConfig {
    public int id;
    public String name;
    public int numberOfPhotos;
    public int rows;
}
