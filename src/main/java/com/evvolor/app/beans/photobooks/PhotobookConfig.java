/*
 * Holds one photobook type's settings, with every field marked @Expose for Gson, and derives the
 * usable area inside the page padding.
 */
package com.evvolor.app.beans.photobooks;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PhotobookConfig {
    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public String description;
    @Expose
    public List<String> countries;
    @Expose
    public String unit;
    @Expose
    public int min;
    @Expose
    public int max;
    @Expose
    public int coverLayoutId;
    @Expose
    public double bleed;
    @Expose
    public double padding;
    @Expose
    public double totalSinglePageWidth;
    @Expose
    public double totalSinglePageHeight;
    @Expose
    public double interImageDistance;
    @Expose
    public int pricingProductTypeId;

    public PhotobookConfig() {
    }

    /**
     * Padding is removed from both sides, e.g. a width of 21 with padding 1.5 leaves 18; bleed is
     * not subtracted.
     */
    public double contentWidth() {
        return totalSinglePageWidth - 2 * padding;
    }

    /**
     * Same rule vertically: height minus twice the padding, with bleed ignored.
     */
    public double contentHeight() {
        return totalSinglePageHeight - 2 * padding;
    }
}
