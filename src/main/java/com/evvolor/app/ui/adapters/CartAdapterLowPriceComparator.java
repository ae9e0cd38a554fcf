/*
 * Orders ProductPrice values by delegating to CartAdapter.compareLowPriceFirst, and exposes a
 * single shared instance.
 */
package com.evvolor.app.ui.adapters;

import com.evvolor.app.beans.ProductPrice;

import java.util.Comparator;

final class CartAdapterLowPriceComparator implements Comparator<ProductPrice> {
    /**
     * The JVM initialises this holder class on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    private static final class InstanceHolder {
        private static final CartAdapterLowPriceComparator INSTANCE = new CartAdapterLowPriceComparator();
    }

    private CartAdapterLowPriceComparator() {
    }

    public static Comparator<ProductPrice> getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public int compare(ProductPrice o1, ProductPrice o2) {
        return CartAdapter.compareLowPriceFirst(o1, o2);
    }
}
