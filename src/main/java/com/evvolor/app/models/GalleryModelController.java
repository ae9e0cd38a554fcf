/*
 * Loads photo albums from three sources, the device's media store, Facebook and Instagram, and
 * passes results to the presenter. Device buckets are read by a background AsyncTask. That task
 * also picks the bucket the ImagesProvider displays, then hands the full list to the provider and
 * the presenter on the main thread. Facebook and Instagram loads go to utility classes that call
 * back into this controller, and it forwards each result only while getPresenter() returns
 * non-null.
 */
package com.evvolor.app.models;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.evvolor.app.beans.DeviceAlbum;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.models.GalleryModelActions;
import com.evvolor.app.interfaces.presenters.GalleryPresenterActions;
import com.evvolor.app.provider.ImagesProvider;
import com.evvolor.app.utils.FacebookUtils;
import com.evvolor.app.utils.InstagramUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryModelController extends BaseModelController<GalleryPresenterActions.ModelActions> implements GalleryModelActions, FacebookUtils.FacebookUtilsCallback, InstagramUtils.LoadCallback, InstagramUtils.TokenCallback {
    public GalleryModelController(GalleryPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public void loadDeviceAlbums(ImagesProvider imagesProvider, Context context) {
        // A fresh task is built for every call because an AsyncTask instance can run only once;
        // the context travels as the task's parameter.
        new LoadImages(imagesProvider).execute(context);
    }

    @Override
    public void loadFbAlbums() {
        FacebookUtils facebookUtils = new FacebookUtils();
        facebookUtils.resetUrl();
        // Each call uses a new FacebookUtils whose URL is reset before fetching; the albums come
        // back through onAlbumsLoaded.
        facebookUtils.getMoreFbAlbums(this);
    }

    @Override
    public void loadInstagramAlbums(Context context) {
        // The loaded Instagram images are not handed back here; onInstagramAlbumsLoaded receives
        // only a success flag.
        InstagramUtils.getInstance().loadImages(context, this);
    }

    @Override
    public void requestInstagramToken(Context context, String code) {
        // The result arrives in onTokenSaved as a flag telling whether the token was saved.
        InstagramUtils.getInstance().requestToken(context, code, this);
    }

    @Override
    public void onAlbumsLoaded(List<AlbumActions> albums) {
        if (getPresenter() != null)
            getPresenter().onFbAlbumsLoaded(albums);
    }

    @Override
    public void onInstagramAlbumsLoaded(boolean success) {
        if (getPresenter() != null)
            getPresenter().onInstagramAlbumsLoaded(success);
    }

    @Override
    public void onTokenSaved(boolean success) {
        if (getPresenter() != null)
            getPresenter().onInstagramTokenSaved(success);
    }

    /**
     * Loads the device image albums (buckets) in the background.
     */
    private class LoadImages extends AsyncTask<Context, Void, List<AlbumActions>> {
        /**
         * Receives the chosen displayed bucket from the background thread and the full album list
         * later on the main thread.
         */
        private ImagesProvider imagesProvider;

        LoadImages(ImagesProvider imagesProvider) {
            this.imagesProvider = imagesProvider;
        }

        @Override
        protected List<AlbumActions> doInBackground(Context... params) {
            Context ctx = params[0];
            List<AlbumActions> deviceAlbums = new ArrayList<>();
            // Prefixing "distinct " inside the single projection string makes the query return one
            // row per bucket name and id pair instead of one row per image, ordered by bucket id.
            String[] projection = {"distinct " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "," + MediaStore.Images.Media.BUCKET_ID};
            Cursor cursor = ctx.getContentResolver().query(ImagesProvider.IMAGES_URI, projection, null, null, MediaStore.Images.Media.BUCKET_ID);

            // A null or empty cursor yields an empty list and leaves the displayed bucket
            // untouched.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    DeviceAlbum bucket = new DeviceAlbum(bucketId, bucketDisplayName, ctx);
                    deviceAlbums.add(bucket);
                    // The match ignores case, and a bucket with no name (the storage root) never
                    // matches. If several buckets are named "camera", the last one in id order is
                    // the one displayed.
                    if ("camera".equalsIgnoreCase(bucketDisplayName)) {
                        imagesProvider.setDisplayedBucket(bucket);
                    }
                } while (cursor.moveToNext());
                cursor.close();
                // Without a "camera" bucket, the first bucket in id order is shown. A displayed
                // bucket already set on the provider before this load is kept, because only null
                // is replaced.
                if (imagesProvider.getDisplayedBucket() == null && deviceAlbums.size() > 0) {
                    imagesProvider.setDisplayedBucket(deviceAlbums.get(0));
                }
            } else if (cursor != null) {
                cursor.close();
            }
            return deviceAlbums;
        }

        @Override
        protected void onPostExecute(List<AlbumActions> albums) {
            // With no presenter attached, the loaded list is dropped and the provider's album list
            // is not updated either.
            if (getPresenter() != null) {
                imagesProvider.setDeviceAlbums(albums);
                getPresenter().deviceAlbumLoaded(albums);
            }
        }
    }
}
