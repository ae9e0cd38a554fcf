/*
 * Declares matching getter and setter pairs for a price entry: region and currency strings, a
 * float price, and four int fields for product type, quantity pricing, order and group type.
 */
package io.realm;

public interface ProductPriceRealmProxyInterface {
    public String realmGet$region();
    public String realmGet$currency();
    public float realmGet$price();
    public int realmGet$product_type();
    public int realmGet$quantity_pricing();
    public int realmGet$order();
    public int realmGet$group_type();
    public void realmSet$region(String value);
    public void realmSet$currency(String value);
    public void realmSet$price(float value);
    public void realmSet$product_type(int value);
    public void realmSet$quantity_pricing(int value);
    public void realmSet$order(int value);
    public void realmSet$group_type(int value);
}
