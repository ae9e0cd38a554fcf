/*
 * Drives AlbumActivity and GalleryActivityNew under Robolectric over photo files in a temporary
 * folder and a stub server, then reads the resulting PreOrder back from Realm. Tiles are either
 * clicked in the RecyclerView or, for large counts, marked selected directly on the
 * ImagesProvider's displayed bucket before a single presenter notification. After each next press
 * the test polls for the started ReviewImagesActivity, whose prints_pre_order extra is the id used
 * for the Realm lookup. The last test calls AlbumModelController directly. It checks that both
 * saving and extending a pre-order report back on the main looper.
 */
package com.evvolor.app.ui.activities;

import static com.evvolor.app.ui.activities.GalleryDeviceTest.openDeviceAlbum;
import static com.evvolor.app.ui.activities.GalleryDeviceTest.pickAlbum;
import static com.evvolor.app.ui.activities.GalleryDeviceTest.writeImages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.DeviceImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.interfaces.ImageActions;
import com.evvolor.app.interfaces.presenters.AlbumPresenterActions;
import com.evvolor.app.models.AlbumModelController;
import com.evvolor.app.provider.ImagesProvider;
import com.evvolor.app.ui.fragments.AlbumsFacebookFragment;
import com.facebook.AccessToken;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * J8: photos picked in AlbumActivity become a pre-order in Realm (one DbImage per photo), network
 * photos being downloaded to local files first; albums (type 50 and up) need an even count of at
 * most 80 photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSelectionTest {
    /**
     * Gives each test fresh folders for the written photo files, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void signOut() {
        // Clears the Facebook token the first test sets, so later tests start signed out.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void selectedPhotosCreateAPreOrderThenNetworkPhotosExtendIt() throws Exception {
        File root = tmp.newFolder("media");
        writeImages(new File(root, "Camera"), 3);
        // The int passed here ends up as the product type of the stored images, checked below as
        // 1.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, openDeviceAlbum(root, 1, "Camera")).setup().get();
        View bar = album.findViewById(R.id.bottom_bar);
        TextView count = (TextView) album.findViewById(R.id.selected_count);
        // The bottom bar stays hidden until something is selected.
        assertEquals(View.GONE, bar.getVisibility());
        // Clicks tiles 0, 1, 1 and 2. The repeated click deselects tile 1, leaving 0 and 2, so two
        // are counted.
        clickTiles(album, 3, 0, 1, 1, 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2 selected", count.getText().toString());

        String id = next(album);
        List<DbImage> images = preOrder(id);
        assertEquals(2, images.size());
        // Images are stored as absolute paths in tile order: tile 0 is photo100 and tile 2 is
        // photo102.
        assertEquals(new File(root, "Camera/photo100.jpg").getAbsolutePath(), images.get(0).getImageData());
        assertEquals(new File(root, "Camera/photo102.jpg").getAbsolutePath(), images.get(1).getImageData());
        assertEquals(1, images.get(1).getProductType());

        // "Add more photos" from review: the gallery carries the pre-order; a Facebook album's photos
        // are downloaded and added to it.
        StubServer server = StubServer.start();
        server.reset();
        File beach = tmp.newFolder("beach");
        writeImages(beach, 2);
        // Registers the two written files as a Facebook album named Beach.
        server.addFacebookAlbum("Beach", beach);
        AccessToken.setCurrentAccessToken(new AccessToken(StubServer.FACEBOOK_TOKEN));
        // Carries the id from the first pass, so the second pass extends that pre-order instead of
        // creating a new one. The same id coming back below confirms it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class)
                .putExtra("product_type", 1).putExtra("album_source", 1).putExtra("prints_pre_order", id);
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        // Picks Beach from the Facebook albums fragment, which must list it with 2 photos. The
        // result is the intent that opens the album in AlbumActivity.
        Intent facebook = pickAlbum(gallery, AlbumsFacebookFragment.class, Collections.singletonMap("Beach", 2), "Beach");
        album = Robolectric.buildActivity(AlbumActivity.class, facebook).setup().get();
        clickTiles(album, 2, 0, 1);
        assertEquals(id, next(album));
        images = preOrder(id);
        // Two device photos plus two downloaded ones; the new images follow the old.
        assertEquals(4, images.size());
        for (int i = 0; i < 2; i++) {
            File local = new File(images.get(2 + i).getImageData());
            assertTrue(images.get(2 + i).isNetwork());
            // Each downloaded local file must match the served file byte for byte, photo100 first,
            // then photo101.
            assertArrayEquals(Files.readAllBytes(new File(beach, "photo10" + i + ".jpg").toPath()), Files.readAllBytes(local.toPath()));
        }
    }

    @Test
    public void albumNeedsAnEvenCountOfAtMost80Photos() throws Exception {
        File root = tmp.newFolder("media");
        // 81 photos, one more than the 80 allowed, so the over-limit case can be selected.
        writeImages(new File(root, "Big"), 81);
        // Type 54 makes this an album, so the count rules apply to it.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, openDeviceAlbum(root, 54, "Big")).setup().get();
        View next = album.findViewById(R.id.fab);
        select(album, 19);
        // With 19 picked, the counter reads against 20 and next stays hidden.
        assertEquals("19 of 20 selected", ((TextView) album.findViewById(R.id.selected_count)).getText().toString());
        assertEquals(View.GONE, next.getVisibility());

        // 81 is over the limit, and the toast fills 80 into the string's %d.
        select(album, 81);
        next.performClick();
        assertEquals(album.getString(R.string.album_error_overload).replace("%d", "80"), ShadowToast.getTextOfLatestToast());
        // 21 is within the limit but odd, so the odd-count toast appears instead.
        select(album, 21);
        next.performClick();
        assertEquals(album.getString(R.string.album_error_odd), ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this always waits the full 200 ms. That leaves time for
        // any late start before the check that neither refusal opened review.
        Waits.until(() -> false, 200);
        assertNull(shadowOf(album).getNextStartedActivity());

        // 80 is both even and at the limit, so it passes, and even the last image carries the
        // album's type.
        select(album, 80);
        List<DbImage> images = preOrder(next(album));
        assertEquals(80, images.size());
        assertEquals(54, images.get(79).getProductType());
    }

    @Test
    public void savedAndExtendedPreOrderIsReportedOnTheMainThreadOnceStored() throws Exception {
        // A thread-safe list, because the callback may run off the test thread. A call off the
        // main looper records a marker instead of the id, so the equality checks below fail.
        List<String> saved = new CopyOnWriteArrayList<>();
        AlbumModelController model = new AlbumModelController(new AlbumPresenterActions.ModelActions() {
            public void onPreOrderSaved(String id) {
                saved.add(Looper.myLooper() == Looper.getMainLooper() ? id : "off the main thread");
            }
            public void imagesLoaded(List<ImageActions> images) { }
            public void gotCount(int count) { }
            public void onError(Throwable e) { }
        });
        List<ImageActions> photo = Collections.singletonList(new DeviceImage(1, "Camera", "/sdcard/DCIM/a.jpg", null));
        model.savePreOrder(1, photo);
        assertTrue(Waits.until(() -> saved.size() == 1, 5000));
        assertEquals(1, preOrder(saved.get(0)).size());
        // Extending keeps the id and appends, so the same photo saved twice gives two images.
        model.updatePreOrder(saved.get(0), photo);
        assertTrue(Waits.until(() -> saved.size() == 2, 5000));
        assertEquals(saved.get(0), saved.get(1));
        assertEquals(2, preOrder(saved.get(0)).size());
        // Releases the controller once both callbacks have arrived.
        model.onDestroy();
    }

    /**
     * Waits for count tiles, then clicks the tiles at positions in turn (a second click deselects).
     */
    private static void clickTiles(AlbumActivity album, int count, int... positions) throws Exception {
        RecyclerView tiles = (RecyclerView) album.findViewById(R.id.list_photos);
        // Waits until exactly count tiles are laid out before clicking any of them.
        assertTrue(Waits.until(() -> tiles.getChildCount() == count, 10000));
        for (int position : positions) {
            tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.click).performClick();
        }
    }

    /**
     * Marks the album's first count photos selected, as tile clicks do, and tells the presenter.
     */
    private static void select(AlbumActivity album, int count) {
        List<ImageActions> images = ImagesProvider.getInstance().getDisplayedBucket().getImages();
        for (int i = 0; i < images.size(); i++) {
            // Sets every photo's flag and clears those past count, so repeated calls replace the
            // selection instead of adding to it.
            images.get(i).setSelected(i < count);
        }
        // The presenter is notified only once, after all the flags are set.
        album.getPresenter().onPhotoClick(images.get(0));
    }

    /**
     * Clicks next and returns the pre-order id ReviewImagesActivity is opened with.
     */
    private static String next(AlbumActivity album) throws Exception {
        album.findViewById(R.id.fab).performClick();
        Intent[] review = new Intent[1];
        // Polls because review starts only after the click returns. The assignment inside the
        // lambda keeps the intent that was found.
        assertTrue(Waits.until(() -> (review[0] = shadowOf(album).getNextStartedActivity()) != null, 10000));
        assertEquals(ReviewImagesActivity.class.getName(), review[0].getComponent().getClassName());
        return review[0].getStringExtra("prints_pre_order");
    }

    private static List<DbImage> preOrder(String id) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null for an unknown id, which would throw here.
        List<DbImage> images = realm.where(PreOrder.class).equalTo("id", id).findFirst().getImages();
        realm.close();
        return images;
    }
}
