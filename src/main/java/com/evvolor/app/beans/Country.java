package com.evvolor.app.beans;

import java.util.List;

/**
 * A shipping country from R.raw.countries: its name, its price region and the brands selling there.
 */
public class Country {
    public String countryName;
    public String region;
    public List<String> brands;
}
