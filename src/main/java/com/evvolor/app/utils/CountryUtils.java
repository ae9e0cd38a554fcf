/*
 * Maps ISO country codes to country names in the device's default language, picks a
 * money-formatting locale for a currency code, and sorts addresses into Europe or not. The static
 * map is filled once when the class loads and is read by getCountryForCountryCode.
 * addressesInEurope passes each checked address's country name to addressInEurope.
 */
package com.evvolor.app.utils;

import com.evvolor.app.beans.ShippingAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryUtils {
    public static final Map<String, String> COUNTRIES = new HashMap<>();

    static {
        for (String iso : Locale.getISOCountries()) {
            Locale l = new Locale("", iso);
            COUNTRIES.put(iso, l.getDisplayCountry());
        }
        // "UK" is not in the ISO list, which uses "GB". This extra key makes "UK" look up the same
        // name as Locale.UK.
        COUNTRIES.put("UK", Locale.UK.getDisplayCountry());
    }

    /**
     * Upper-cases the code first, so "gb" finds the "GB" entry. A null code throws
     * NullPointerException.
     */
    public static String getCountryForCountryCode(String countryCode) {
        String country = COUNTRIES.get(countryCode.toUpperCase());
        // An unknown code falls back to the United States name instead of returning null.
        if (country == null) {
            country = COUNTRIES.get("US");
        }
        return country;
    }

    public static Locale getLocale(String currency) {
        Locale locale;
        switch (currency) {
            case "USD":
                locale = Locale.US;
                break;
            case "AUD":
                locale = new Locale("en", "AU");
                break;
            case "GBP":
                locale = Locale.UK;
                break;
            case "EUR":
                locale = Locale.GERMANY;
                break;
            default:
                locale = Locale.US;
                break;
        }

        return locale;
    }

    /**
     * Compares full country names exactly, including case. Any name other than these three returns
     * true, even an empty or unknown one.
     */
    public static boolean addressInEurope(String country) {
        return !(country.equals("United States") || country.equals("Canada") || country.equals("Australia"));
    }

    /**
     * Returns true as soon as one checked address counts as Europe. Unchecked addresses are
     * skipped, and an empty list gives false.
     */
    public static boolean addressesInEurope(List<ShippingAddress> addresses) {
        for (ShippingAddress one : addresses) {
            if (one.isChecked() && addressInEurope(one.getCountry())) {
                return true;
            }
        }
        return false;
    }
}
