/*
 * Checks the upload that follows payment. It uses OrderReviewTest's helpers to store two items
 * with three photos, pay and post the order to the stub server. It keeps the intent that starts
 * SubmitOrderActivity and the file names the order lists. The stub server then fails uploads until
 * the retries run out. runUploads runs each UploadPhotosService the screen starts, and until
 * advances the paused frame clock while polling. The test then checks the error screen and the
 * retry. After a successful upload it checks the stored names and pixel sizes, the completed
 * order, the empty Realm and the opening of DoneActivity.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.utils.UploadPhotosService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import io.realm.Realm;

/**
 * J16: after payment the upload screen sends every photo of the order, scaled to its print size,
 * under the order's print names, with a preview and progress; network errors restart the upload
 * five times, then the error screen offers a retry; success marks the order complete and opens
 * Done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitOrderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadsRetriesShowsErrorThenRetryCompletes() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        OrderReviewTest.resetStore(1);
        // One type 1 item holds two photos with counts 1 and 2, and one type 2 item holds a third
        // photo.
        OrderReviewTest.addItem(1, new int[]{1, 2}, image("a.jpg", 300, 200), image("b.jpg", 150, 100));
        OrderReviewTest.addItem(2, new int[]{1}, image("c.jpg", 280, 200));
        // payAndPost returns intents; index 1 is the one that starts the upload screen.
        Intent submit = OrderReviewTest.payAndPost(Robolectric.buildActivity(OrderReviewActivity.class).setup().get())[1];
        // Only one order has been posted, so the first key is its id.
        int orderId = server.orders().keySet().iterator().next();
        List<String> names = OrderReviewTest.fileNames(new Gson().fromJson(server.orders().get(orderId), JsonObject.class));

        // Six failures cover the first run plus the five restarts, so every run fails and the
        // error screen appears.
        server.failNextUploads(6);
        // The screen's circles pulse without end: frames run only as until() moves the clock on.
        ShadowChoreographer.setPaused(true);
        ActivityController<SubmitOrderActivity> screen = Robolectric.buildActivity(SubmitOrderActivity.class, submit).setup();
        Activity upload = screen.get();
        assertEquals(6, runUploads(upload));
        assertTrue(until(() -> upload.findViewById(R.id.submit_order_something_wrong).getVisibility() == View.VISIBLE, 2000));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.bottom_bar).getVisibility());
        // No failed run has stored a photo.
        assertEquals(0, server.uploads(orderId).size());

        // On the error screen this button starts the upload again; now it succeeds in one run.
        upload.findViewById(R.id.pay_button).performClick();
        assertEquals(1, runUploads(upload));
        Map<String, byte[]> uploads = server.uploads(orderId);
        // The uploads are stored under the order's print names, in the same order as the order
        // lists them.
        assertEquals(names, new ArrayList<>(uploads.keySet()));
        List<String> sizes = new ArrayList<>();
        for (byte[] jpeg : uploads.values()) {
            BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(jpeg));
            sizes.add(uploaded.getWidth() + "x" + uploaded.getHeight());
        }
        // Both type 1 photos (300 × 200 and 150 × 100) are scaled to 1200 × 800, and the type 2
        // photo (280 × 200) to 2100 × 1500. That makes three uploads, so the state reads 3/3,
        // while the photo counts 1 and 2 add no extra uploads.
        assertEquals(Arrays.asList("1200x800", "1200x800", "2100x1500"), sizes);
        assertTrue(server.isComplete(orderId));

        Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = shadowOf(upload).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(DoneActivity.class.getName()), 2000));
        assertEquals("3/3", ((TextView) upload.findViewById(R.id.submit_order_uploading_state)).getText().toString());
        ViewGroup.LayoutParams preview = upload.findViewById(R.id.submit_order_photos_image).getLayoutParams();
        // The preview is 7:5, the same shape as 2100 × 1500; a height of 500 would give a width of
        // 700.
        assertEquals(Math.round(preview.height * 7f / 5f), preview.width);
        Realm realm = Realm.getDefaultInstance();
        // A completed order leaves no pre-order behind.
        assertEquals(0, realm.where(PreOrder.class).count());
        realm.close();
        // Its presenter leaves the app's event bus.
        screen.pause().stop().destroy();
    }

    /**
     * Runs each upload the screen starts, as Android would: the number of runs.
     */
    private static int runUploads(Activity upload) throws Exception {
        // A restart after a failure shows up as another started service, so the loop picks it up
        // and counts it as its own run; it returns 0 if nothing was started.
        int runs = 0;
        Intent intent;
        while ((intent = shadowOf(upload).getNextStartedService()) != null) {
            ServiceController<UploadPhotosService> service = Robolectric.buildService(UploadPhotosService.class, intent);
            // Creates the service and delivers the intent with flags 0 and start id 1, as the
            // system would.
            service.create().startCommand(0, 1);
            // The service stops itself when its work ends, whether it succeeded or failed; the
            // wait allows up to 20 s for it.
            assertTrue(until(() -> shadowOf(service.get()).isStoppedBySelf(), 20000));
            service.destroy();
            runs++;
        }
        return runs;
    }

    /**
     * As Waits.until, but moving the clock on so that frames (and what waits for them) run.
     */
    private static boolean until(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline uses the wall clock, while each pass advances the main looper's clock by 20
        // ms of virtual time.
        long end = System.currentTimeMillis() + millis;
        do {
            // Advancing the clock before the check lets paused frames and delayed posts run, so
            // the condition is tested at least once even with a zero wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            // Sleeping in real time gives background threads, such as the upload service's, a
            // chance to move forward.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Writes a solid-colour JPEG of the given size into the temporary folder and returns its path.
     */
    private String image(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
