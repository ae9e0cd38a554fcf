/*
 * Writes a 900x1260 photo, saves it as a one-image pre-order and opens its review, then starts
 * CropImageActivity with the intent review started for a result. Buttons and synthetic touch
 * events sent through the decor view rotate, flip, reset, zoom, pan, resize and move the crop
 * frame. The checks read the frame's coordinates, the gesture view's scale and offsets, and
 * sampled pixels of the shown bitmap. The cropped file from done is compared with a snapshot of
 * the framed area, then returned to review, which must store it and show it. The fixed screen
 * qualifiers and native graphics keep the geometry and pixels fixed.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.DeviceImage;
import com.evvolor.app.ui.BlurWindowView;
import com.evvolor.app.ui.gestureview.GestureImageView;
import com.photo.fly.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/**
 * J10: crop opened from the review of a pre-order, as the review opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class CropImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cropsTheFramedPartAtThePrintRatio() throws Exception {
        // A portrait photo; the crop must still come out at the 1.5 ratio.
        File photo = ReviewImagesTest.writeImage(folder.newFile("a.jpg"), 900, 1260);
        String id = ReviewImagesTest.savePreOrder(1, new DeviceImage(1, "Camera", photo.getPath(), null));
        ReviewImagesActivity review = ReviewImagesTest.openReview(id);
        RecyclerView list = review.findViewById(R.id.list_photos);
        ReviewImagesTest.row(list, 0).findViewById(R.id.edit_button).performClick();
        // Kept so that crop's result can later be delivered back to review under the same request.
        ShadowActivity.IntentForResult opened = shadowOf(review).getNextStartedActivityForResult();

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, opened.intent).setup().get();
        GestureImageView image = crop.findViewById(R.id.crop_image_original_photo_layer);
        BlurWindowView frame = crop.findViewById(R.id.crop_image_blur_window);
        View corner = crop.findViewById(R.id.crop_image_bottom_right);
        View rotate = crop.findViewById(R.id.crop_image_rotate);
        // The frame is ready once the corner handle shows and its right edge is positive.
        assertTrue(Waits.until(() -> corner.getVisibility() == View.VISIBLE && frame.getCurrentCropCoordinates()[2] > 0, 10000));
        assertRatio(frame.getCurrentCropCoordinates());
        // The top corners of the unrotated photo, compared against after each reset.
        int[] portrait = corners(shown(image));

        // rotate turns the picture, flip mirrors it, reset brings back the original
        rotate.performClick();
        // Polled until the button is enabled again before the turned bitmap is read.
        assertTrue(Waits.until(() -> rotate.isEnabled(), 5000));
        assertTrue(shown(image).getWidth() > shown(image).getHeight());
        int[] turned = corners(shown(image));
        crop.findViewById(R.id.crop_image_flip).performClick();
        int[] mirrored = corners(shown(image));
        // A horizontal mirror swaps the top corners: the turned top-right becomes the mirrored
        // top-left, and the reverse.
        assertColor(turned[1], mirrored[0]);
        assertColor(turned[0], mirrored[1]);
        // Cancel acts as reset here. Reset is complete once the bitmap is portrait again and its
        // top-left matches the original.
        crop.findViewById(R.id.crop_image_button_cancel).performClick();
        assertTrue(Waits.until(() -> rotate.isEnabled() && shown(image).getHeight() > shown(image).getWidth(), 5000));
        assertColor(portrait[0], corners(shown(image))[0]);
        // turned while mirrored, then reset: the original again
        crop.findViewById(R.id.crop_image_flip).performClick();
        rotate.performClick();
        assertTrue(Waits.until(() -> rotate.isEnabled(), 5000));
        crop.findViewById(R.id.crop_image_button_cancel).performClick();
        assertTrue(Waits.until(() -> rotate.isEnabled() && shown(image).getHeight() > shown(image).getWidth(), 5000));
        assertColor(portrait[0], corners(shown(image))[0]);

        // Flips once more, leaving the picture mirrored while the frame keeps the print ratio.
        crop.findViewById(R.id.crop_image_flip).performClick();
        assertRatio(frame.getCurrentCropCoordinates());

        // pinch zooms and a drag outside the frame pans; the blurred layer follows
        float width = image.getWidth();
        // Spreads two fingers from 60% to 90% of the view width around its centre, so a 1.5x
        // spread should zoom past 1.2x.
        pinch(crop, image, width / 2, image.getHeight() / 2f, width * 0.6f, width * 0.9f);
        assertTrue(image.getScaledWidth() > width * 1.2f);
        float[] before = frame.getCurrentCropCoordinates();
        // Starts halfway between the top of the view and the frame's top edge, outside the frame,
        // so the photo pans instead of the frame moving. The 25 px downward drag must push the
        // image's y past half the view height plus 15.
        drag(crop, image, width / 2, before[1] / 2, 30, 25);
        assertTrue(image.getImageY() > image.getHeight() / 2f + 15);
        // The blurred layer must share the image's scale and x offset.
        assertEquals(image.getScaledWidth(), frame.getScaledWidth());
        assertEquals(image.getImageX(), frame.getImageX(), 0);

        // a corner resizes the frame at the same ratio, a drag inside it moves it
        drag(crop, corner, corner.getWidth() / 2f, corner.getHeight() / 2f, -30, 0);
        float[] resized = frame.getCurrentCropCoordinates();
        assertEquals(before[2] - before[0] - 30, resized[2] - resized[0], 1);
        assertRatio(resized);
        // A drag from the frame's centre moves the frame itself, 12 right and 20 up.
        drag(crop, image, (resized[0] + resized[2]) / 2, (resized[1] + resized[3]) / 2, 12, -20);
        float[] window = frame.getCurrentCropCoordinates();
        assertEquals(resized[0] + 12, window[0], 1);
        assertEquals(resized[1] - 20, window[1], 1);
        // A snapshot of what is on screen now, later sampled against the cropped output.
        Bitmap screen = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(screen));

        // done: the framed part as shown, at the print's ratio; it is smaller than the 1200x800 print, so keeps the photo's pixels
        crop.findViewById(R.id.crop_image_button_done).performClick();
        assertTrue(Waits.until(crop::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("cropped_file_uri"));
        assertEquals(1.5f, (float) cropped.getWidth() / cropped.getHeight(), 0.03f);
        // Frame width converted from view pixels to photo pixels. For example, a 300 px frame on a
        // 1350 px scaled image gives 300 * 900 / 1350 = 200.
        assertEquals((window[2] - window[0]) * 900 / image.getScaledWidth(), cropped.getWidth(), 2);
        // The cropped file must look like the framed area on screen at nine points.
        assertTrue(sameGrid(screen, window, cropped));

        // the review records it on the pre-order's image and shows it (image loads wait on the clock)
        shadowOf(review).receiveResult(opened.intent, Activity.RESULT_OK, result);
        // Polls until the pre-order's first image stores the cropped file path.
        assertTrue(Waits.until(() -> result.getStringExtra("cropped_file_uri").equals(
                ReviewImagesTest.preOrder(id).getImages().get(0).getCroppedImageData()), 5000));
        ImageView row = ReviewImagesTest.row(list, 0).findViewById(R.id.photo);
        float[] whole = {0, 0, cropped.getWidth(), cropped.getHeight()};
        assertTrue(Waits.until(() -> {
            // Each poll advances the main looper clock by 50 ms so delayed loads can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return sameGrid(cropped, whole, shown(row));
        }, 10000));
    }

    /** Whether the part of a within the window looks like the whole of b, on a 3x3 grid of points. */
    private static boolean sameGrid(Bitmap a, float[] window, Bitmap b) {
        // Samples at 10%, 50% and 90% across and down. In a the fractions are mapped into window;
        // in b they span the whole bitmap.
        for (float fx : new float[]{0.1f, 0.5f, 0.9f}) {
            for (float fy : new float[]{0.1f, 0.5f, 0.9f}) {
                if (!close(a.getPixel(Math.round(window[0] + fx * (window[2] - window[0])), Math.round(window[1] + fy * (window[3] - window[1]))),
                        b.getPixel(Math.round(fx * b.getWidth()), Math.round(fy * b.getHeight())))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void assertRatio(float[] window) {
        // Coordinates are left, top, right, bottom, so this is width over height, 1.5 within 0.03.
        assertEquals(1.5f, (window[2] - window[0]) / (window[3] - window[1]), 0.03f);
    }

    /** Top-left and top-right pixels. */
    private static int[] corners(Bitmap bitmap) {
        // Inset 2 pixels from the edges; on a 400 px wide bitmap the right sample is at x 397.
        return new int[]{bitmap.getPixel(2, 2), bitmap.getPixel(bitmap.getWidth() - 3, 2)};
    }

    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), close(expected, actual));
    }

    private static boolean close(int a, int b) {
        // Only red and green are compared, each within 15 levels; blue and alpha are ignored.
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16;
    }

    /** One finger from (x, y) in the view, moved by dx, dy. */
    private static void drag(Activity activity, View view, float x, float y, float dx, float dy) {
        float[] at = at(view, x, y);
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Five evenly spaced moves, then up at the end point. A dx of 30 gives moves at 6, 12, 18,
        // 24 and 30.
        for (int i = 1; i <= 5; i++) {
            touch(activity, down, MotionEvent.ACTION_MOVE, at[0] + dx * i / 5, at[1] + dy * i / 5);
        }
        touch(activity, down, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
    }

    /** Two fingers on a horizontal line through (x, y) in the view, spread from one span to the other. */
    private static void pinch(Activity activity, View view, float x, float y, float from, float to) {
        float[] at = at(view, x, y);
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, at[0] - from / 2, at[1]);
        // Pointer index 1 shifted into the action's index bits, which marks the second finger as
        // the one going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Both fingers start from apart, centred on (x, y).
        touch(activity, down, MotionEvent.ACTION_POINTER_DOWN | second, at[0] - from / 2, at[1], at[0] + from / 2, at[1]);
        for (int i = 1; i <= 5; i++) {
            float span = from + (to - from) * i / 5;
            touch(activity, down, MotionEvent.ACTION_MOVE, at[0] - span / 2, at[1], at[0] + span / 2, at[1]);
        }
        // The second finger lifts first, then the first finger lifts with ACTION_UP as the only
        // pointer left.
        touch(activity, down, MotionEvent.ACTION_POINTER_UP | second, at[0] - to / 2, at[1], at[0] + to / 2, at[1]);
        touch(activity, down, MotionEvent.ACTION_UP, at[0] - to / 2, at[1]);
    }

    private static float[] at(View view, float x, float y) {
        int[] at = new int[2];
        // The decor view receives the events, so view-local points are converted into window
        // coordinates.
        view.getLocationInWindow(at);
        return new float[]{at[0] + x, at[1] + y};
    }

    /** Sent to the window at the given window points, as the screen would. */
    private static void touch(Activity activity, long down, int action, float... points) {
        // points holds one x, y pair per pointer, and pointer ids follow their order.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, the touchscreen source, and flags 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event is recycled once dispatched, and the main looper is idled so the views handle
        // it before the next event is built.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shown(ImageView view) {
        // Works only with a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
