/*
 * Drives CheckoutPresenter through a stub screen and checks when next may be shown and which
 * values are stored, reading the next flag and the shared preferences after each step. Field index
 * 0 ends up stored as userFirstName and index 2 as userEmail. The test reads those values from the
 * "prefFile" preferences of the application that the stub's getContext returns.
 */
package com.evvolor.app.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.interfaces.views.CheckoutViewActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Checkout rule: next needs both names and a well-formed e-mail, which alone is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPresenterTest {

    /** What the presenter last told the checkout screen. */
    private static class Screen implements CheckoutViewActions {
        /**
         * Holds the last value passed to showNextButton; it stays false until the presenter first
         * calls it.
         */
        boolean next;

        /**
         * The other callbacks do nothing, because the test only watches the next button.
         */
        public void showAddresses(boolean show) { }
        public void showNextButton(boolean show) { next = show; }
        public void showCountryError() { }
        public void goEdit(long id, boolean is8x8) { }
        public void goAddAddress(boolean first, boolean is8x8) { }
        public void fillData(String first, String last, String email, List<ShippingAddress> addresses, boolean firstTime) { }
        public void goOrderReview(String firstName, String email, String country) { }
        public void sendStat(Boolean name, Boolean surname, Boolean email) { }
        public boolean is8x8Size() { return false; }
        public void goShoppingCart() { }
        public void showCount(int count) { }
        public void showError(Throwable t) { }
        /**
         * Returns the Robolectric application, whose preferences are the ones the test inspects.
         */
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
    }

    @Test
    public void nextNeedsBothNamesAndAWellFormedEmail() {
        Screen screen = new Screen();
        CheckoutPresenter presenter = new CheckoutPresenter(screen);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = screen.getContext().getSharedPreferences("prefFile", 0);
        // A blank first name is given while the last name and a valid e-mail are in place. Next
        // stays hidden, so whitespace alone does not count as a name.
        presenter.saveData(0, "  ");
        presenter.saveData(1, "Lee");
        presenter.saveData(2, "ann@example.com");
        assertFalse(screen.next);
        // The padding is trimmed, because the name later reads back as "Ann".
        presenter.saveData(0, " Ann ");
        assertTrue(screen.next);
        // Each malformed address hides next. Each one also leaves userEmail stored as the empty
        // string rather than the bad text.
        for (String bad : new String[]{"ann@", "ann.example.com", "ann @example.com", "@example.com"}) {
            presenter.saveData(2, bad);
            assertFalse(bad, screen.next);
            assertEquals("", prefs.getString("userEmail", null));
        }
        // The surrounding spaces are dropped before the check and before the value is stored.
        presenter.saveData(2, " ann@example.com ");
        assertTrue(screen.next);
        assertEquals("ann@example.com", prefs.getString("userEmail", null));
        assertEquals("Ann", prefs.getString("userFirstName", null));
    }
}
