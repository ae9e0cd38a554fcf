package com.evvolor.app.utils;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.brinoren.sdk.ManagerBrinoren;
import com.evvolor.app.beans.Country;
import com.evvolor.app.db.DatabaseHandler;
import com.evvolor.app.ui.activities.AppMainActivity;

import java.util.Currency;
import java.util.Locale;
import java.util.Map;

/**
 * Sets up the stores, the product configuration and the Brinoren SDK, and works out the region
 * whose prices are shown.
 */
public abstract class AbstractMainApplication extends Application {

    private static AbstractMainApplication instance;

    /**
     * Shipping country name last chosen at checkout; null until then. Not kept across restarts.
     */
    private static String country;

    public static DatabaseHandler dbHandler;

    public Properties properties;

    public static AbstractMainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Properties reads its resources through getInstance(), so the instance is set first.
        instance = this;
        ActiveAndroid.initialize(this);
        properties = new Properties();
        dbHandler = new DatabaseHandler(this);
        ManagerBrinoren.initialize(this, AppProperties.BRINOREN_API_KEY, AppProperties.GCM_SENDER_ID, AppProperties.BRINOREN_CONFIG_URL);
    }

    public static void setCountry(String countryName) {
        String region = getCountryForSize();
        country = countryName;
        followRegion(region);
    }

    /**
     * Only the current region's prices are stored, so when the region is no longer regionBefore,
     * the new region's prices are fetched.
     */
    public static void followRegion(String regionBefore) {
        if (!regionBefore.equals(getCountryForSize())) {
            AppMainActivity.loadPrices(loaded -> { });
        }
    }

    /**
     * The price region: the preferred currency's (1 USD, 2 GBP, 3 EUR, 4 AUD), or with 0 (auto)
     * the automatic one.
     */
    public static String getCountryForSize() {
        switch (getSavedCurrency()) {
            case 1:
                return "US";
            case 2:
                return "GB";
            case 3:
                return "EU";
            case 4:
                return "AU";
            default:
                return getAutoRegion();
        }
    }

    /**
     * Region of the chosen shipping country, else of the SIM, network or locale country, the first
     * one listed in R.raw.countries; else US.
     */
    private static String getAutoRegion() {
        Map<String, Country> countries = instance.properties.countries;
        if (country != null && countries.containsKey(country)) {
            return countries.get(country).region;
        }
        for (String code : new String[]{getSimCode(), getNetCode(), getLocaleCode()}) {
            String name = TextUtils.isEmpty(code) ? null : CountryUtils.COUNTRIES.get(code.toUpperCase());
            if (name != null && countries.containsKey(name)) {
                return countries.get(name).region;
            }
        }
        return "US";
    }

    /**
     * Currency of the automatic region, e.g. "EUR" for EU and "GBP" for GB.
     */
    public static String getCurrencyCode() {
        String region = getAutoRegion();
        return region.equals("EU") ? "EUR" : Currency.getInstance(new Locale("", region)).getCurrencyCode();
    }

    /**
     * The "userPreferredCurrency" setting: 0 auto, 1 USD, 2 GBP, 3 EUR, 4 AUD.
     */
    public static int getSavedCurrency() {
        return instance.getSharedPreferences("prefFile", Context.MODE_PRIVATE).getInt("userPreferredCurrency", 0);
    }

    public static String getSimCode() {
        return ((TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    }

    public static String getNetCode() {
        return ((TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
    }

    public static String getLocaleCode() {
        return Locale.getDefault().getCountry();
    }
}
