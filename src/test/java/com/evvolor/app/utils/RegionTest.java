/*
 * Checks how the price region and currency code are chosen. With no saved currency, the SIM
 * country sets the region. A shipping country set with setCountry then overrides the SIM and
 * causes that region's prices to be fetched into Realm. A saved currency overrides both. An
 * unsupported country falls back to US.
 */
package com.evvolor.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.ProductPrice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;

/**
 * The price region (AbstractMainApplication.getCountryForSize): a saved currency decides it; on
 * Auto the shipping country set at checkout, then the SIM, network or locale country, else US.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    /**
     * Clears the shipping country so it does not affect the next test.
     */
    @After
    public void forgetCountry() {
        AbstractMainApplication.setCountry(null);
    }

    private static void saveCurrency(int currency) {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefFile", Context.MODE_PRIVATE).edit()
                .putInt("userPreferredCurrency", currency).apply();
    }

    @Test
    public void savedCurrencyBeforeShippingCountryBeforeSim() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With no saved currency, a German SIM gives the EU region and EUR.
        shadowOf(phone).setSimCountryIso("de");
        assertEquals("EU", AbstractMainApplication.getCountryForSize());
        assertEquals("EUR", AbstractMainApplication.getCurrencyCode());

        // A shipping country takes the place of the SIM country.
        AbstractMainApplication.setCountry("United Kingdom");
        assertEquals("GB", AbstractMainApplication.getCountryForSize());
        assertEquals("GBP", AbstractMainApplication.getCurrencyCode());
        // The new region's prices are fetched in place of the old ones.
        assertTrue(Waits.until(() -> {
            Realm realm = Realm.getDefaultInstance();
            ProductPrice first = realm.where(ProductPrice.class).findFirst();
            realm.close();
            return first != null && first.getRegion().equals("GB");
        }, 5000));

        // Currencies 1 to 4 map to these regions even though the shipping country is still United
        // Kingdom, so the saved currency wins.
        String[] regions = {"US", "GB", "EU", "AU"};
        for (int currency = 1; currency <= 4; currency++) {
            saveCurrency(currency);
            assertEquals(regions[currency - 1], AbstractMainApplication.getCountryForSize());
        }
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void unknownCountryFallsBackToUs() {
        // India, with an Indian locale, is not a price region, so both the region and the currency
        // fall back to the US.
        AbstractMainApplication.setCountry("India");
        assertEquals("US", AbstractMainApplication.getCountryForSize());
        assertEquals("USD", AbstractMainApplication.getCurrencyCode());
    }
}
