/*
 * Fills an album with every image in one media store bucket. Each row's id and file path is
 * wrapped as a device image that points back to this album.
 */
package com.evvolor.app.beans;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evvolor.app.provider.ImagesProvider;

/**
 * A media store bucket. The constructor queries the bucket's images, so build it off the main
 * thread.
 */
public class DeviceAlbum extends Album {

    public DeviceAlbum(String bucketId, String name, Context context) {
        super(name);
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // bucketId is bound as a selection argument, so its text is never spliced into the query.
        Cursor cursor = context.getContentResolver().query(ImagesProvider.IMAGES_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId}, null);
        // A null cursor leaves the album empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                images.add(new DeviceImage(id, name, path, this));
            }
            cursor.close();
        }
    }
}
