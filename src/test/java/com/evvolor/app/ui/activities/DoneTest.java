/*
 * Checks the two exits of the done screen: the rate-us card opens a market link, and the action
 * bar's home item starts the home screen and finishes this one.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.photo.fly.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: after the upload, rate us opens the app's store page and close goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class DoneTest {

    @Test
    public void rateUsOpensStorePageAndCloseGoesHome() {
        Activity done = Robolectric.buildActivity(DoneActivity.class).setup().get();
        done.findViewById(R.id.click_store).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees the home
        // intent and not this store intent.
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.photo.fly.app&hl=en", store.getDataString());

        // Clicking android.R.id.home acts as a tap on the action bar's up button.
        shadowOf(done).clickMenuItem(android.R.id.home);
        assertEquals(ProductChoiceActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
