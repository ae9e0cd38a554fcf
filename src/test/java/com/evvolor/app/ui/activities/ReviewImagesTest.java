/*
 * Tests the photo review screen on a pre-order stored in Realm, with real JPEG files written to a
 * temporary folder. Native graphics render the bitmaps, and a tall screen keeps every row laid out
 * so rows can be read by position. The one test steps through raising copies, deleting with its
 * confirmation dialog, the add and up buttons, aborting with back, and going on to the cart. It
 * reopens the screen after each step that leaves it.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.DeviceImage;
import com.evvolor.app.beans.NetworkImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.interfaces.ImageActions;
import com.photo.fly.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import io.realm.Realm;

/**
 * J9: the review of a pre-order made the way the photo selection (J8) makes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class ReviewImagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesDeleteAddMoreAbortAndCart() throws Exception {
        // The device photo and the downloaded photo are full size; the cropped copy belongs to the
        // second photo.
        File device = writeImage(folder.newFile("a.jpg"), 400, 300);
        File downloaded = writeImage(folder.newFile("b.jpg"), 400, 300);
        File cropped = writeImage(folder.newFile("b-cropped.jpg"), 200, 160);
        String id = savePreOrder(3, new DeviceImage(1, "Camera", device.getPath(), null),
                new NetworkImage(2, "Album", downloaded.getPath(), downloaded.getPath(), null));
        // Gives the downloaded photo a cropped file, which deleting the photo must remove too.
        preOrder(id).getImages().get(1).setCroppedImageData(cropped.getPath());

        ReviewImagesActivity review = openReview(id);
        RecyclerView list = review.findViewById(R.id.list_photos);
        row(list, 0).findViewById(R.id.count_plus).performClick();
        // The plus raises the first photo's stored count to 2. The view is checked separately
        // because it updates later.
        assertTrue(Waits.until(() -> preOrder(id).getImages().get(0).getCount() == 2, 5000));
        assertTrue(Waits.until(() -> "2".equals(((TextView) row(list, 0).findViewById(R.id.text_count)).getText().toString()), 5000));

        // 0 copies asks first: cancel keeps the photo, delete removes it with its downloaded and cropped files
        row(list, 1).findViewById(R.id.count_minus).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        row(list, 1).findViewById(R.id.count_minus).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Waits.until(() -> preOrder(id).getImages().size() == 1 && list.getAdapter().getItemCount() == 1, 5000));
        // The photo left is the device one.
        assertEquals(device.getPath(), preOrder(id).getImages().get(0).getImageData());
        // Both files of the deleted photo are gone, while the device photo's own file is kept.
        assertFalse(downloaded.exists() || cropped.exists());
        assertTrue(device.exists());

        // The add button and the up button both lead back to the gallery for the same pre-order.
        review.findViewById(R.id.add_button).performClick();
        assertGallery(shadowOf(review).getNextStartedActivity(), id);
        // The screen is opened again because it left for the gallery.
        review = openReview(id);
        shadowOf(review).clickMenuItem(android.R.id.home);
        assertGallery(shadowOf(review).getNextStartedActivity(), id);

        review = openReview(id);
        review.onBackPressed();
        // Confirming the abort opens the product choice screen.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ProductChoiceActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());

        review = openReview(id);
        // The fab goes on to the cart and closes the review.
        review.findViewById(R.id.fab).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        assertTrue(review.isFinishing());
    }

    private static void assertGallery(Intent intent, String id) {
        assertEquals(GalleryActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("prints_pre_order"));
        assertEquals(3, intent.getIntExtra("product_type", 0));
    }

    private static void answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog is open, for example when a minus did not ask.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs the work the button click posted on the main thread before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static PreOrder preOrder(String id) {
        Realm realm = Realm.getDefaultInstance();
        // Null when no pre-order has this id.
        PreOrder order = realm.where(PreOrder.class).equalTo("id", id).findFirst();
        realm.close();
        return order;
    }

    /** A pre-order as AlbumModelController.savePreOrder stores it. */
    static String savePreOrder(int type, ImageActions... images) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        PreOrder order = realm.createObject(PreOrder.class, UUID.randomUUID().toString());
        order.setProductType(type);
        // Each image is stored with the pre-order's product type.
        for (ImageActions one : images) {
            DbImage image = realm.createObject(DbImage.class);
            image.setData(one);
            image.setProductType(type);
            order.getImages().add(image);
        }
        realm.commitTransaction();
        realm.close();
        return order.getId();
    }

    /** Opened as the photo selection opens it, once its rows are shown. */
    static ReviewImagesActivity openReview(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewImagesActivity.class)
                .putExtra("prints_pre_order", id)
                .putExtra("parent_activity", GalleryActivityNew.class.getName());
        ReviewImagesActivity review = Robolectric.buildActivity(ReviewImagesActivity.class, intent).setup().get();
        RecyclerView list = review.findViewById(R.id.list_photos);
        assertTrue(Waits.until(() -> list.getChildCount() > 0, 5000));
        return review;
    }

    /** A JPEG whose red grows left to right and green top to bottom, so each colour tells its place. */
    static File writeImage(File file, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Red is 255 times x over width, and green is 255 times y over height. At x 200 of
            // width 400, red is 127. Blue is always 128.
            pixels[i] = Color.rgb(255 * (i % width) / width, 255 * (i / width) / height, 128);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The native graphics set up their NIO class references on first use: done here on the
        // test thread, as on a background thread they may not be found and the JVM aborts.
        bitmap.copyPixelsToBuffer(java.nio.IntBuffer.allocate(pixels.length));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 95.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
