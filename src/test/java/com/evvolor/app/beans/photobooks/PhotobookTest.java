/*
 * Exercises ActiveAndroid-backed photobooks: a saved book is reloaded, given pages with
 * createdPage, and filled with photos written as PNGs in a temporary folder. When the last empty
 * slot of a page is filled, a JPEG of the page is queued on PhotobookPageJpegGenerator's single
 * background thread; the tests wait for it by running an empty task on that thread and waiting for
 * that task to finish. The first test also opens GalleryActivityNew with the book's id and reads
 * its private fields; the second checks that empty slots keep their place in the stored column and
 * that such a page gets no JPEG. NATIVE graphics mode gives bitmaps real pixels, so colours can be
 * read back.
 */
package com.evvolor.app.beans.photobooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import bolts.Task;

import com.evvolor.app.beans.Image;
import com.evvolor.app.ui.activities.GalleryActivityNew;
import com.evvolor.app.utils.PhotobookPageJpegGenerator;
import com.photo.fly.stubs.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * J20: a photobook kept in the ActiveAndroid store gets pages and photos, each full page is
 * rendered as a JPEG with the layout's grid, and the gallery opened with its id loads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotobookTest {

    /**
     * A new folder for each test, deleted afterwards; it holds the photo files and the gallery's
     * media root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bookIsStoredFilledAndItsPageRenderedAsGrid() throws Exception {
        Photobook book = new Photobook();
        book.name = "Holiday";
        book.initializing = false;
        book.save();
        // Read back from the store, so the checks cover what was saved rather than the object in
        // memory.
        Photobook loaded = Photobook.load(Photobook.class, book.getId());
        assertEquals("Holiday", loaded.name);
        // copies was never set, yet it comes back as 1.
        assertEquals(Integer.valueOf(1), loaded.copies);
        assertFalse(loaded.initializing);

        // The no-argument call and createdPage(1) give positions 0 and 1, as the next line checks.
        PhotobookPage cover = loaded.createdPage();
        PhotobookPage page = loaded.createdPage(1);
        assertEquals(Arrays.asList(0, 1), Arrays.asList(loaded.getPages().get(0).position, loaded.getPages().get(1).position));
        assertEquals(4, page.getPageLayout().numberOfPhotos);

        // Four solid photos, laid out row by row on the 2x2 layout.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) {
            Image image = new Image(i + 1, "Camera");
            Photobook.addPhotoToProduct(loaded.getId(), image, photo(colors[i]));
            // The photo is loaded by the database id that addPhotoToProduct gave the image.
            page.setPhotoOnPosition(i, PhotobookPhoto.load(PhotobookPhoto.class, image.getDatabaseId()));
        }
        assertEquals(4, loaded.getPhotos().size());
        // The page is ready only once all four of its slots hold photos; the cover never received
        // any.
        assertTrue(page.isReady());
        assertFalse(cover.isReady());

        // The render was queued when the last slot was filled; wait behind it on its thread.
        Task.call(() -> null, PhotobookPageJpegGenerator.SINGLE_THREAD_BACGROUND).waitForCompletion();
        Bitmap out = BitmapFactory.decodeFile(page.getOutputFile().getPath());
        assertNotNull(out);
        // 8.25 in at 300 dpi; 0.5 in padding, 2 tiles of 1069 px with a 37 px gap.
        assertEquals(2475, out.getWidth());
        assertEquals(2475, out.getHeight());
        // At (40, 40) the pixel lies in the 150 px white margin.
        assertNear(Color.WHITE, out.getPixel(40, 40));
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                // Tile centres are 150 + index × (1069 + 37) + 534; for row 0, column 1 that is x
                // = 1790, y = 684, expected green.
                assertNear(colors[row * 2 + column], out.getPixel(150 + column * 1106 + 534, 150 + row * 1106 + 534));
            }
        }
        // The book's chosen photos follow the page's slots in order.
        assertEquals(page.getPhotoIds(), loaded.getChosenPhotos());

        // The gallery reads device media from this folder.
        MediaStoreProvider.setRoot(folder.newFolder("media"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class)
                .putExtra("PRODUCT_ID", loaded.getId());
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        // Private fields, read by reflection, show that the gallery loaded this book and its 8x8
        // configuration.
        Photobook shown = ReflectionHelpers.getField(gallery, "photobook");
        assertEquals(loaded.getId(), shown.getId());
        assertEquals("Photobook 8x8", ReflectionHelpers.<PhotobookConfig>getField(gallery, "photobookConfig").name);
    }

    /**
     * Photo ids go through ArraySerializeUtil into one column: empty slots must come back as
     * nulls in place, and a page with a gap is not ready and gets no JPEG.
     */
    @Test
    public void pageKeepsEmptySlotsAcrossTheStore() throws Exception {
        Photobook book = new Photobook();
        book.save();
        book.createdPage();
        PhotobookPage page = book.createdPage(1);
        PhotobookPhoto photo = new PhotobookPhoto(photo(Color.RED));
        photo.photobook = book;
        photo.save();

        // Each set returns the id that was in the slot before, or null when the slot was empty.
        assertEquals(null, page.setPhotoOnPosition(2, photo));
        page.setPhotoOnPosition(0, photo);
        // Clearing slot 0 returns the photo placed there one line earlier.
        assertEquals(photo.getId(), page.setPhotoOnPosition(0, (Long) null));
        page.setPhotoOnPosition(3, photo);

        PhotobookPage reloaded = PhotobookPage.load(PhotobookPage.class, page.getId());
        // After the reload the ids are [null, null, photo, photo]: the two empty slots keep their
        // places.
        assertEquals(Arrays.asList(null, null, photo.getId(), photo.getId()), reloaded.getPhotoIds());
        // The same photo in two slots counts twice.
        assertEquals(2, reloaded.getPhotos().size());
        assertFalse(reloaded.isReady());
        // Waits for any render queued on the JPEG thread, so the file check below is not made too
        // early.
        Task.call(() -> null, PhotobookPageJpegGenerator.SINGLE_THREAD_BACGROUND).waitForCompletion();
        assertFalse(reloaded.getOutputFile().exists());
    }

    private String photo(int color) throws Exception {
        // A 60x60 square of one colour, saved as a PNG; the returned path is what the book's
        // photos are made from.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void assertNear(int expected, int actual) {
        // Each colour channel may differ by up to 29, allowing for JPEG compression and scaling;
        // alpha is not compared.
        assertTrue(String.format("expected %08x, got %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 30
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }
}
