// Stand-in for the device's media store (MediaStore.Images under the authority "media"), which
// Robolectric lacks: answers image queries over the image files in the subfolders of one folder.
package com.photo.fly.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Arrays;

/**
 * Each subfolder of the root is a bucket (album) and each .jpg/.jpeg/.png file in it an image.
 * Tests and the start register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 * Every query loads the folder afresh into an in-memory SQLite table with the columns _ID, DATA,
 * BUCKET_ID, BUCKET_DISPLAY_NAME and DATE_TAKEN and runs the query there, so projections,
 * selections with arguments and sort orders behave as SQL.
 */
public class MediaStoreProvider extends ContentProvider {
    private static File root;

    public static void setRoot(File folder) {
        root = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE images (" + Media._ID + " INTEGER PRIMARY KEY, " + Media.DATA + " TEXT, "
                    + Media.BUCKET_ID + " TEXT, " + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.DATE_TAKEN + " INTEGER)");
            File[] buckets = root == null ? null : root.listFiles(File::isDirectory);
            if (buckets != null) {
                Arrays.sort(buckets);
                for (File bucket : buckets) {
                    File[] images = bucket.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"));
                    Arrays.sort(images);
                    for (File image : images) {
                        ContentValues values = new ContentValues();
                        values.put(Media.DATA, image.getAbsolutePath());
                        // As on a device: the hash of the lower-cased folder path.
                        values.put(Media.BUCKET_ID, String.valueOf(bucket.getAbsolutePath().toLowerCase().hashCode()));
                        values.put(Media.BUCKET_DISPLAY_NAME, bucket.getName());
                        values.put(Media.DATE_TAKEN, image.lastModified());
                        db.insert("images", null, values);
                    }
                }
            }
            Cursor cursor = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? cursor.getLong(i) : cursor.getString(i);
                }
                result.addRow(row);
            }
            cursor.close();
            return result;
        } finally {
            db.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store");
    }
}
