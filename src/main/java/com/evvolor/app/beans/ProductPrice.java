/*
 * Realm-persisted price row for a product type, held per quantity tier, currency, region and group
 * type. Neither constructor sets the order field. setOrder derives it from product_type, and
 * getOrder returns 0 until setOrder has run.
 */
package com.evvolor.app.beans;

import io.realm.RealmObject;

public class ProductPrice extends RealmObject{

    private int product_type;
    private int quantity_pricing;
    private float price;
    private String currency;
    private String region;
    private int group_type;
    private int order;

    public ProductPrice() {
    }

    /**
     * Leaves order at 0; call setOrder afterwards to fill it.
     */
    public ProductPrice(int product_type, int quantity_pricing, float price, String currency, String region, int group_type) {
        this.product_type = product_type;
        this.quantity_pricing = quantity_pricing;
        this.price = price;
        this.currency = currency;
        this.region = region;
        this.group_type = group_type;
    }

    public int getProductType() {
        return product_type;
    }

    public void setProductType(int productType) {
        this.product_type = productType;
    }

    public int getQuantityPricing() {
        return quantity_pricing;
    }

    public void setQuantityPricing(int quantityPricing) {
        this.quantity_pricing = quantityPricing;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getGroupType() {
        return group_type;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Reads the current product_type, so it must run again after setProductType.
     */
    public void setOrder(){
        this.order = getOrderByProductType();
    }

    /**
     * Maps the Photo size codes and the raw codes 50 to 55 to ranks 1 to 6. For example, DIM8X10
     * gives 5 and 53 gives 3. DIM4X6 and 55 share rank 1, and DIM8x8 and 50 share rank 6. Any
     * other code falls through to 0.
     */
    private int getOrderByProductType() {
        switch(product_type) {
            case Photo.DIM4X6:
            case 55: return 1;
            case Photo.DIM5X7: return 3;
            case Photo.DIM8X10: return 5;
            case Photo.DIM4x4: return 2;
            case Photo.DIM5x5: return 4;
            case Photo.DIM8x8: return 6;
            case 50: return 6;
            case 51: return 5;
            case 52: return 4;
            case 53: return 3;
            case 54: return 2;
        }
        return 0;
    }

    public void setGroupType(final int groupType) {
        this.group_type = groupType;
    }


    @Override
    public String toString() {
        return "ProductPrice{" +
                "product_type=" + product_type +
                ", quantity_pricing=" + quantity_pricing +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                ", group_type=" + group_type +
                '}';
    }
}
