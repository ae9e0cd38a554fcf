/*
 * Keeps app-wide album state in one lazily created instance. The Instagram list starts with a
 * single "Photos" album, and the Facebook list starts empty and can be replaced. The device list
 * stays null until setDeviceAlbums is called, and the displayed album stays null until it is set.
 * Getters return the stored lists themselves, so a caller that changes a returned list changes the
 * shared state.
 */
package com.evvolor.app.provider;

import android.net.Uri;
import android.provider.MediaStore;

import com.evvolor.app.beans.Album;
import com.evvolor.app.interfaces.AlbumActions;

import java.util.ArrayList;
import java.util.List;

public class ImagesProvider {

    public static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ImagesProvider mProvider;
    private List<AlbumActions> facebookAlbums = new ArrayList<>();
    public final Album instagramAlbum = new Album("Photos");
    private List<AlbumActions> instagramAlbums = new ArrayList<>();
    private List<AlbumActions> deviceAlbums;
    private AlbumActions selectedAlbum = null;

    /**
     * Seeding here means the Instagram list already holds instagramAlbum before any caller reads
     * it.
     */
    private ImagesProvider(){
        instagramAlbums.add(instagramAlbum);
    }

    public static ImagesProvider getInstance(){
        if (mProvider == null){
            mProvider = new ImagesProvider();
        }
        return mProvider;
    }

    public List<AlbumActions> getInstagramAlbums() {
        return instagramAlbums;
    }

    public void setDeviceAlbums(List<AlbumActions> albums) {
        this.deviceAlbums = albums;
    }

    public AlbumActions getDisplayedBucket() {
        return selectedAlbum;
    }

    public void setDisplayedBucket(AlbumActions bucket) {
        this.selectedAlbum = bucket;
    }

    public List<AlbumActions> getDeviceAlbumsArray() {
        return deviceAlbums;
    }

    public void setFacebookAlbums(List<AlbumActions> array){
        this.facebookAlbums = array;
    }

    public List<AlbumActions> getFacebookAlbums() {
        return facebookAlbums;
    }
}
