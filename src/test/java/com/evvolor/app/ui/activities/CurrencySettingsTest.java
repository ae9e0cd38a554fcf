/*
 * Robolectric test that runs the launcher so region prices are stored, picks the GB currency on
 * the settings screen, and checks that the print list then shows pound prices. It reopens the
 * settings screen to see that the choice was kept, switches back to Auto, and checks the default
 * Realm for the price rows.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.ProductPrice;
import com.photo.fly.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/**
 * J18: the chosen currency is kept and the prices shown follow it (fetched for its region).
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencySettingsTest {

    @Test
    public void choiceKeptAndPricesFollow() throws Exception {
        // The launcher run comes first so that prices already exist before the settings screen is
        // opened.
        HomeTest.launch();
        CurrencySettingsActivity screen = HomeTest.open(CurrencySettingsActivity.class, null);
        RadioButton auto = screen.findViewById(R.id.default_currency);
        assertTrue(auto.isChecked());
        assertEquals("Auto (USD)", auto.getText().toString());
        screen.findViewById(R.id.gbr_currency).performClick();

        PrintSelectionActivity prints = HomeTest.open(PrintSelectionActivity.class, null);
        // The whole card text is passed as the assertion message, so a failure shows every price
        // that was listed.
        String cards = PrintSelectionTest.cards(PrintSelectionTest.laidOut(prints.findViewById(R.id.list_prints)));
        assertTrue(cards, cards.contains("5x7 prints £0.79;"));

        // A new activity instance has to read the stored choice, so the checked state here proves
        // the choice was persisted rather than left over from the old view.
        screen = HomeTest.open(CurrencySettingsActivity.class, null);
        assertTrue(((RadioButton) screen.findViewById(R.id.gbr_currency)).isChecked());
        // Back to Auto: the US prices come back.
        screen.findViewById(R.id.default_currency).performClick();
        Realm realm = Realm.getDefaultInstance();
        assertTrue(Waits.until(() -> realm.where(ProductPrice.class).equalTo("region", "US").count() > 0, 5000));
        assertEquals(0, realm.where(ProductPrice.class).equalTo("region", "GB").count());
        realm.close();
    }
}
