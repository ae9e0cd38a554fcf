/*
 * Realm-persisted draft order that groups DbImage entries under a product type; price is marked
 * @Ignore, so Realm does not store it.
 */
package com.evvolor.app.beans;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class PreOrder extends RealmObject {

    private String id;
    private RealmList<DbImage> images;
    private int productType;
    @Ignore
    private float price;

    public PreOrder() {
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(final int productType) {
        this.productType = productType;
    }

    public RealmList<DbImage> getImages() {
        return images;
    }

    public void setImages(final RealmList<DbImage> images) {
        this.images = images;
    }

    /**
     * Sums each image's getCount, so counts 2 and 3 give 5; an empty list gives 0, and images must
     * be set first.
     */
    public int getImagesCount(){
        int count = 0;
        for (DbImage image : images) {
            count+=image.getCount();
        }
        return count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(final float price) {
        this.price = price;
    }
}
