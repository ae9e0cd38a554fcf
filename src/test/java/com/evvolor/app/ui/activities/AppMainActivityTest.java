/*
 * Starts AppMainActivity against the stub server and follows what it launches. The first test runs
 * the started LoggingService by hand and polls for the next activity. It also waits for one
 * startup event and one log entry at the server, checks that Realm holds US prices, and renders
 * the home screen to a PNG with saveScreen. The second test makes the price request fail once and
 * checks the four labels on the no-service screen. Native graphics mode is what lets saveScreen
 * draw real pixels.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.utils.LoggingService;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import io.realm.Realm;

/**
 * J1: the launcher reports the start, loads the region's prices into Realm and opens Home. Run on
 * its own (README), it is the app's start and leaves a PNG of the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppMainActivityTest {

    @Test
    public void startLoadsPricesAndOpensHome() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        Intent logging = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LoggingService.class.getName(), logging.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the test creates this one
        // and delivers the start itself. The log entry checked below depends on it.
        Robolectric.buildService(LoggingService.class, logging).create().startCommand(0, 1);
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent once polling finds it.
        assertTrue(Waits.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10000));
        assertEquals(ProductChoiceActivity.class.getName(), next[0].getComponent().getClassName());
        // The launcher finishes itself after handing over to home.
        assertTrue(main.isFinishing());
        // Requires exactly one of each, so a doubled report would fail the wait.
        assertTrue(Waits.until(() -> server.startupEvents().size() == 1 && server.logEntries().size() == 1, 5000));
        assertTrue(server.logEntries().get(0).contains("\"className\":\"AppMainActivity\""));

        Realm realm = Realm.getDefaultInstance();
        List<ProductPrice> prices = realm.where(ProductPrice.class).equalTo("region", "US").findAll();
        assertTrue(prices.size() > 0);
        realm.close();

        Activity home = Robolectric.buildActivity(ProductChoiceActivity.class, next[0]).setup().get();
        // The condition is never true, so this always waits the full 300 ms before the capture.
        Waits.until(() -> false, 300);
        // A relative path, so the PNG lands under target in the directory the tests run from.
        saveScreen(home, new File("target/start-screen.png"));
    }

    /**
     * J22: with no prices from the shop server the launcher opens the no-service screen, which
     * shows its four labels.
     */
    @Test
    public void noPricesOpensNoService() throws Exception {
        // Failing only the next prices request makes this launch see no prices.
        StubServer.start().failNextPrices(1);
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(Waits.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10000));
        assertEquals(NoServiceActivity.class.getName(), next[0].getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(NoServiceActivity.class, next[0]).setup().get();
        // labels and texts are parallel arrays: each view id is paired with the string at the same
        // index.
        int[] labels = {R.id.photosListPaperFinishTextView, R.id.gallerySelectedGalleryTextView, R.id.priceReductionTextView, R.id.thankYouEmailTextView};
        int[] texts = {R.string.no_service_title, R.string.no_service_gallery, R.string.no_service_price, R.string.no_service_thanks};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(screen.getString(texts[i]), ((TextView) screen.findViewById(labels[i])).getText().toString());
        }
    }

    static void saveScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is clamped to at least 1 because createBitmap rejects a zero width or height,
        // which a decor view that is not laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
