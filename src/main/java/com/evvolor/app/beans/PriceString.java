package com.evvolor.app.beans;

/**
 * One line of the price list: a title and its price.
 */
public class PriceString {
    private final String title;
    private final float price;

    public PriceString(String title, float price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }
}
