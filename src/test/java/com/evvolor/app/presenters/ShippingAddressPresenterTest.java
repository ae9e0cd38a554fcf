/*
 * Exercises ShippingAddressPresenter through a recording stub form: the test feeds it field edits
 * and next clicks, then reads back the flags it set. The filled helper supplies every field except
 * country and state, so each test only varies those. Two tests treat next as finishing after the
 * click returns. They poll with Waits.until for goNext instead of asserting at once. The last test
 * also checks that goNext arrives on the main looper and that the address is already in Realm by
 * then.
 */
package com.evvolor.app.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.interfaces.views.ShippingAddressViewActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

/**
 * Address form rules: the state is needed only where it is picked from a list (US, Australia,
 * Canada); an 8x8 order's address in Europe is refused and not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippingAddressPresenterTest {

    /** What the presenter last told the address form. */
    private static class Form implements ShippingAddressViewActions {
        /**
         * Returned by is8x8Size, so a test can mark the order as containing the 8x8 size.
         */
        boolean eightByEight;
        boolean next;
        boolean countryError;
        /**
         * Last argument passed to showState; -1 means it was never called.
         */
        int state = -1;
        /**
         * The test thread polls these with Waits.until, so writes from whichever thread runs
         * goNext must be visible to it.
         */
        volatile boolean wentOn;
        volatile boolean wentOnFromMain;

        public void showAddressBlock(boolean show) { }
        public void fillData(String first, String last, String country, String state, String street1,
                             String street2, String city, String zip) { }
        public void showState(int situation) { state = situation; }
        public void finish() { }
        public boolean is8x8Size() { return eightByEight; }
        public void showNextButton(boolean show) { next = show; }
        public void showCountryError() { countryError = true; }
        public Long getAddressId() { return null; }
        public boolean isFirstAddress() { return true; }
        public void goNext(boolean first, boolean is8x8, String email, String firstName, String country) {
            // Written before wentOn, so once the poll sees wentOn, this flag is already set.
            wentOnFromMain = Looper.myLooper() == Looper.getMainLooper();
            wentOn = true;
        }
        public void goBack(boolean is8x8) { }
        public void goShoppingCart() { }
        public void showCount(int count) { }
        public void showError(Throwable t) { }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
    }

    @Test
    public void stateIsNeededOnlyWhereItIsPickedFromAList() {
        Form form = new Form();
        ShippingAddressPresenter presenter = filled(form);
        // Each index doubles as the expected showState argument: 0, 1 and 2 for the three list
        // countries, and 3 and 4 for the others. No state has been given yet, so next shows only
        // for indexes above 2.
        String[] countries = {"United States", "Australia", "Canada", "United Kingdom", "Germany"};
        for (int i = 0; i < countries.length; i++) {
            presenter.onCountryEdited(countries[i]);
            assertEquals(countries[i], i, form.state);
            assertEquals(countries[i], i > 2, form.next);
        }
        // Once a list country gets a state, next shows. Blanking the city then hides it again, so
        // the other required fields are still checked.
        presenter.onCountryEdited("Canada");
        presenter.onStateEdited("Ontario");
        assertTrue(form.next);
        presenter.onCityEdited("  ");
        assertFalse(form.next);
    }

    @Test
    public void an8x8AddressInEuropeIsRefusedAndNotSaved() throws Exception {
        Form form = new Form();
        // Makes is8x8Size report true, so the Europe rule applies.
        form.eightByEight = true;
        ShippingAddressPresenter presenter = filled(form);
        presenter.onCountryEdited("Germany");
        presenter.processBtnNextClick();
        assertTrue(form.countryError);
        // This is the negative check. Within 300 ms goNext must not have been called, so until
        // returns false.
        assertFalse(Waits.until(() -> form.wentOn, 300));
        // Switching to Canada with a state clears the refusal, and next now goes on.
        presenter.onCountryEdited("Canada");
        presenter.onStateEdited("Ontario");
        presenter.processBtnNextClick();
        assertTrue(Waits.until(() -> form.wentOn, 5000));
    }

    @Test
    public void savedAddressIsReportedOnTheMainThreadOnceStored() throws Exception {
        Form form = new Form();
        ShippingAddressPresenter presenter = filled(form);
        // Without the 8x8 flag Germany is accepted. The zip is changed from filled's value so the
        // Realm count below can pick this address out.
        presenter.onCountryEdited("Germany");
        presenter.onPostalCodeEdited("10115");
        presenter.processBtnNextClick();
        assertTrue(Waits.until(() -> form.wentOn, 5000));
        assertTrue(form.wentOnFromMain);
        // Read after goNext, so the row must already be committed when the form is told to go on.
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(ShippingAddress.class).equalTo("zip", "10115").count());
        realm.close();
    }

    /** A presenter holding everything but the country and state. */
    private static ShippingAddressPresenter filled(Form form) {
        ShippingAddressPresenter presenter = new ShippingAddressPresenter(form);
        presenter.onViewCreated();
        presenter.onFirstNameEdited("Ann");
        presenter.onLastNameEdited("Lee");
        presenter.onAddress1Edited("1 Main St");
        presenter.onCityEdited("Town");
        presenter.onPostalCodeEdited("12345");
        return presenter;
    }
}
