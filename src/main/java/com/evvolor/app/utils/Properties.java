/*
 * Loads three bundled JSON raw resources with Gson when constructed: countries, photobook types
 * and page layouts. It exposes them as public fields, with helpers that list the loaded country
 * names and region codes. The loaders run in a fixed order inside one try block. An IOException
 * from one is logged and reported to Crashlytics, the later loaders are skipped, and their fields
 * stay null.
 */
package com.evvolor.app.utils;

import android.content.res.Resources;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.photo.fly.app.R;
import com.evvolor.app.beans.Country;
import com.evvolor.app.beans.photobooks.PageLayoutConfig;
import com.evvolor.app.beans.photobooks.PhotobookConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;

public class Properties {

    private static final String TAG = Properties.class.getSimpleName();
    private static Gson gson = new Gson();

    /**
     * Keyed by country name; the TreeMap keeps names sorted, and a duplicate name replaces the
     * earlier entry.
     */
    public final Map<String, Country> countries = new TreeMap<>();

    public List<PhotobookConfig> photobookTypes;
    public List<PageLayoutConfig> pageLayoutConfigs;

    public Properties() {
        try {
            loadCountriesConfig();
            loadPhotobooksConfig();
            loadPageLayoutConfig();
        } catch (IOException e) {
            Log.e(TAG, "Properties error " + e.getMessage());
            Crashlytics.logException(e);
        }
    }

    private void loadCountriesConfig() throws IOException {
        Resources resources = AbstractMainApplication.getInstance().getResources();
        InputStream stream = resources.openRawResource(R.raw.countries);
        String jsonCountries = IOUtils.toString(stream);
        stream.close();
        // The anonymous TypeToken subclass keeps the List<Country> generic type, so Gson builds
        // Country objects rather than plain maps.
        Type collection = new TypeToken<List<Country>>() {}.getType();
        List<Country> countriesFromJson = gson.fromJson(jsonCountries, collection);
        for (int i = 0; i < countriesFromJson.size(); i++) {
            Country country = countriesFromJson.get(i);
            // Only countries with a non-null brands list are kept; the others are absent from
            // every lookup below.
            if (country.brands != null) {
                countries.put(country.countryName, country);
            }
        }
    }

    private void loadPhotobooksConfig() throws IOException {
        Resources resources = AbstractMainApplication.getInstance().getResources();
        InputStream stream = resources.openRawResource(R.raw.photobooks);
        String jsonPhotobooks = IOUtils.toString(stream);
        stream.close();
        Type collection = new TypeToken<List<PhotobookConfig>>() {}.getType();
        photobookTypes = gson.fromJson(jsonPhotobooks, collection);
    }

    private void loadPageLayoutConfig() throws IOException {
        Resources resources = AbstractMainApplication.getInstance().getResources();
        InputStream stream = resources.openRawResource(R.raw.page_layouts);
        String jsonPhotobooks = IOUtils.toString(stream);
        stream.close();
        Type collection = new TypeToken<List<PageLayoutConfig>>() {}.getType();
        pageLayoutConfigs = gson.fromJson(jsonPhotobooks, collection);
    }

    /**
     * Returns names in the map's sorted order, so index i matches index i of
     * supportedCountryCodes.
     */
    public String[] supportedCountryNames() {
        List<String> result = new ArrayList<>();
        result.addAll(countries.keySet());
        return result.toArray(new String[0]);
    }

    /**
     * Collects each country's region field in name order; a country with a null region adds a null
     * entry.
     */
    public List<String> supportedCountryCodes() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Country> c : countries.entrySet()) {
            result.add(c.getValue().region);
        }
        return result;
    }
}
