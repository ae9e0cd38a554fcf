/*
 * Pricing record for one album product. Every term except the next tier's price is fixed in the
 * constructor and read back through getters.
 */
package com.evvolor.app.beans;

/**
 * An album product offered for sale: the base price covers quantityPricing pages, and
 * additionalPrice is the price of the next tier.
 */
public class AlbumType {
    private final int productType;
    private final int quantityPricing;
    /**
     * A float amount in the units of currency, kept as given with no rounding or conversion.
     */
    private final float price;
    private final String currency;
    private final String region;
    private final int groupType;
    /**
     * Not final and not set by the constructor, so it reads 0.0f until setAdditionalPrice is
     * called.
     */
    private float additionalPrice;

    public AlbumType(int productType, int quantityPricing, float price, String currency, String region, int groupType) {
        this.productType = productType;
        this.quantityPricing = quantityPricing;
        this.price = price;
        this.currency = currency;
        this.region = region;
        this.groupType = groupType;
    }

    public int getProductType() {
        return productType;
    }

    public int getQuantityPricing() {
        return quantityPricing;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public float getAdditionalPrice() {
        return additionalPrice;
    }

    public void setAdditionalPrice(float additionalPrice) {
        this.additionalPrice = additionalPrice;
    }
}
