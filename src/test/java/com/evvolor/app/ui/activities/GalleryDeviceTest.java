/*
 * Robolectric tests for the gallery's device tab, run against a stub media store rooted in a
 * temporary folder of generated JPEGs. openDeviceAlbum clears the ImagesProvider singleton, opens
 * the gallery, answers the storage permission request, and passes control to pickAlbum. pickAlbum
 * checks each album card's photo count against the files on disk, clicks one card, and returns the
 * intent it starts. The second test drives GalleryModelController directly with a store that adds
 * a nameless bucket. pickAlbum, fragmentView and writeImages are shared with the Facebook and
 * Instagram tests.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.presenters.GalleryPresenterActions;
import com.evvolor.app.models.GalleryModelController;
import com.evvolor.app.provider.ImagesProvider;
import com.evvolor.app.ui.fragments.AlbumsGridFragment;
import com.photo.fly.app.R;
import com.photo.fly.stubs.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J5: the gallery's device tab asks for the storage permission, then lists the media store's
 * buckets; a picked bucket opens AlbumActivity showing its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryDeviceTest {
    /**
     * Each test gets a new folder, which is deleted afterwards, so generated images never carry
     * over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deviceBucketsListedAndPickedBucketShowsItsPhotos() throws Exception {
        File root = tmp.newFolder("media");
        writeImages(new File(root, "Camera"), 3);
        writeImages(new File(root, "Trips"), 2);
        // The tree holds Camera with 3 images and Trips with 2; Trips is picked for product type
        // 1.
        Intent album = openDeviceAlbum(root, 1, "Trips");

        // Source 0 marks a device album, and the product type is passed on unchanged from the
        // gallery's intent.
        assertEquals(0, album.getIntExtra("album_source", -1));
        assertEquals(1, album.getIntExtra("product_type", -1));
        AlbumActivity photos = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        // 2 is the number of images written into Trips.
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.list_photos)).getAdapter().getItemCount());
        assertTrue(((TextView) photos.findViewById(R.id.text_subtitle)).getText().toString().contains("Trips"));
    }

    /**
     * The media store of a device with an image in the storage root, whose bucket has no name.
     */
    public static class RootImageStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Only queries whose first projection column starts with "distinct " get the extra
            // row; every other query is answered by the plain stub.
            if (!projection[0].startsWith("distinct ")) {
                return cursor;
            }
            // The extra row has the same columns as the stub's cursor, but only BUCKET_ID is set,
            // to "0", so its name column stays empty. MergeCursor places it ahead of the real
            // buckets.
            MatrixCursor root = new MatrixCursor(cursor.getColumnNames());
            root.newRow().add(MediaStore.Images.Media.BUCKET_ID, "0");
            return new MergeCursor(new Cursor[]{root, cursor});
        }
    }

    @Test
    public void bucketWithoutANameIsListedToo() throws Exception {
        File root = tmp.newFolder("media");
        writeImages(new File(root, "Camera"), 1);
        MediaStoreProvider.setRoot(root);
        // Registered under the "media" authority, so the model's media store queries reach this
        // subclass.
        Robolectric.setupContentProvider(RootImageStore.class, "media");
        ImagesProvider.getInstance().setDisplayedBucket(null);
        // The callback writes the list while the polling lambda reads it, so a copy-on-write list
        // is used.
        List<AlbumActions> loaded = new CopyOnWriteArrayList<>();
        GalleryModelController model = new GalleryModelController(new GalleryPresenterActions.ModelActions() {
            public void deviceAlbumLoaded(List<AlbumActions> albums) { loaded.addAll(albums); }
            public void onFbAlbumsLoaded(List<AlbumActions> albums) { }
            public void onInstagramAlbumsLoaded(boolean loaded) { }
            public void onInstagramTokenSaved(boolean loaded) { }
            public void gotCount(int count) { }
            public void onError(Throwable e) { }
        });
        model.loadDeviceAlbums(ImagesProvider.getInstance(), RuntimeEnvironment.getApplication());
        // Two albums are expected, Camera and the nameless root bucket, even though only one
        // folder exists on disk.
        assertTrue(Waits.until(() -> loaded.size() == 2, 5000));
        assertEquals("Camera", ImagesProvider.getInstance().getDisplayedBucket().getDisplayName());
        // Releases the model and clears the cached device albums so that later tests do not see
        // this store's buckets.
        model.onDestroy();
        ImagesProvider.getInstance().setDeviceAlbums(null);
    }

    /**
     * Lists the device buckets of root in the gallery (granting the storage permission it asks for),
     * checks their names and photo counts, picks bucket and returns the intent that opens it.
     */
    static Intent openDeviceAlbum(File root, int productType, String bucket) throws Exception {
        MediaStoreProvider.setRoot(root);
        // ImagesProvider is a singleton, so the albums and the displayed bucket cached by an
        // earlier test must be cleared before the gallery loads.
        ImagesProvider.getInstance().setDeviceAlbums(null);
        ImagesProvider.getInstance().setDisplayedBucket(null);
        // No album_source extra is given; the test expects the gallery to show the device tab,
        // which pickAlbum looks up by fragment class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class).putExtra("product_type", productType);
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        assertFalse(gallery.isFinishing());
        // The device tab asks for the storage permission and loads the buckets once it is granted.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        // Discards any activity start recorded during setup, so that pickAlbum's
        // getNextStartedActivity returns the intent from the album click.
        shadowOf(gallery).getNextStartedActivity();
        // The permission is granted in the shadow application before the result is delivered, so a
        // later permission check by the gallery also sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Map<String, Integer> buckets = new HashMap<>();
        // Expected counts come from the folders on disk, for example Camera → 3 and Trips → 2;
        // writeImages puts only images in each folder.
        for (File folder : root.listFiles()) {
            buckets.put(folder.getName(), folder.list().length);
        }
        return pickAlbum(gallery, AlbumsGridFragment.class, buckets, bucket);
    }

    /**
     * Waits until the tab's grid shows exactly the albums named in expected, each with its photo
     * count, clicks the one named pick and returns the intent the gallery starts.
     */
    static Intent pickAlbum(GalleryActivityNew gallery, Class<? extends Fragment> tab, Map<String, Integer> expected,
                            String pick) throws Exception {
        RecyclerView albums = fragmentList(gallery, tab);
        // Waits up to 10 s. The count is of laid-out child views, so every expected album must fit
        // on screen at once.
        assertTrue(Waits.until(() -> albums.getAdapter() != null && albums.getChildCount() == expected.size(), 10000));
        View picked = null;
        for (int i = 0; i < albums.getChildCount(); i++) {
            View card = albums.getChildAt(i);
            String name = ((TextView) card.findViewById(R.id.albumsListAlbumName)).getText().toString();
            // A name missing from expected gives String.valueOf(null), which is "null", so an
            // unexpected album fails this check.
            assertEquals(String.valueOf(expected.get(name)), ((TextView) card.findViewById(R.id.albumsListImagesCount)).getText().toString());
            // If several cards share the name, the last one wins. If no card matches, picked stays
            // null and the click below throws.
            picked = name.equals(pick) ? card : picked;
        }
        picked.performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        // Opening an album also finishes the gallery.
        assertTrue(gallery.isFinishing());
        return next;
    }

    static RecyclerView fragmentList(AppCompatActivity activity, Class<? extends Fragment> type) {
        return (RecyclerView) fragmentView(activity, type).findViewById(R.id.album_list);
    }

    /**
     * Returns the view of the first attached fragment of the given type, and throws AssertionError
     * if there is none.
     */
    static View fragmentView(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * count small JPEGs of different colours in folder.
     */
    static void writeImages(File folder, int count) throws Exception {
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Each image differs in width (40 + i pixels) and red level (40·i mod 256, so 0, 40,
            // 80 …). The files are named photo100.jpg, photo101.jpg and so on, and saved as JPEG
            // at quality 90.
            Bitmap bitmap = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i % 256, 90, 200));
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + (100 + i) + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }
}
