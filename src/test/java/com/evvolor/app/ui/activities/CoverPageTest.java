package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J21: the cover page screen opens with its title in the action bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverPageTest {

    @Test
    public void opensWithItsTitle() {
        CoverPageActivity activity = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        assertEquals("Cover page", activity.getSupportActionBar().getTitle().toString());
    }
}
