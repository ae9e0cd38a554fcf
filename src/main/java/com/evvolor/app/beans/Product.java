/*
 * Wraps a product id and orders products by ascending id through compareTo.
 */
package com.evvolor.app.beans;

public class Product implements Comparable<Product>{
    public final long productId;

    public Product(long productId) {
        this.productId = productId;
    }

    @Override
    public int compareTo(Product another) {
        return (int) (productId - another.productId);
    }
}
