package com.evvolor.app.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmList;

/**
 * Order's pricing rules: prints by tier with a cheap quota shared across sizes, shipping by tier
 * (the largest charge of all sizes) and the total per recipient.
 */
public class OrderTest {
    private static final int P = GroupType.PRODUCT.value;
    private static final int S = GroupType.SHIPMENT.value;

    @Test
    public void printsByTierShareTheCheapQuota() {
        List<ProductPrice> prices = prices(1, 100, 0.2f, P, 1, 1000, 0.3f, P, 4, 100, 0.2f, P, 4, 1000, 0.3f, P,
                2, 1000, 0.99f, P);
        // 60 4x6 fit in the quota of 100 (12); 70 4x4 get the 40 left at 0.2 and 30 at 0.3 (17).
        Order order = order(1, prices, item(1, 60), item(4, 70));
        assertEquals(29f, order.getPhotosPrice(), 0.001);
        assertEquals(130, order.getPhotosCount());
        // A single price is charged on every print: 3 5x7 at 0.99.
        assertEquals(2.97f, order(1, prices, item(2, 3)).getPhotosPrice(), 0.001);
        // Sizes without a price cost nothing.
        assertEquals(0f, order(1, prices, item(3, 5)).getPhotosPrice(), 0.001);
    }

    @Test
    public void shippingIsTheCoveringTierAndTheLargestChargeOfAllSizes() {
        List<ProductPrice> prices = prices(1, 50, 3f, S, 1, 200, 5f, S, 2, 1000, 6f, S, 1, 1000, 0f, P);
        assertEquals(3f, order(1, prices, item(1, 30)).getShippingRate(), 0.001);
        // 4x6 and 4x4 are counted together against the 4x6 tiers.
        assertEquals(5f, order(1, prices, item(1, 40), item(4, 40)).getShippingRate(), 0.001);
        // Past the largest tier its price still applies.
        assertEquals(5f, order(1, prices, item(1, 300)).getShippingRate(), 0.001);
        // Not the sum: the 5x7 flat rate 6 beats the 4x6 tier 3; the total counts it per recipient.
        Order two = order(2, prices, item(1, 30), item(2, 1));
        assertEquals(6f, two.getShippingRate(), 0.001);
        assertEquals(12f, two.getTotalPrice(), 0.001);
        assertEquals(0f, order(1, prices, item(3, 2)).getShippingRate(), 0.001);
    }

    private static Order order(int recipients, List<ProductPrice> prices, PreOrder... items) {
        return new Order(recipients(recipients), Arrays.asList(items), prices, "a@b.c", "Ann", "Lee", "uuid");
    }

    private static List<ShippingAddress> recipients(int count) {
        List<ShippingAddress> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new ShippingAddress(i, "Ann", "Lee", "1 Main St", "", "Austin", "TX", "73301", "United States"));
        }
        return list;
    }

    /**
     * One item of the size type: copies prints of one image.
     */
    private static PreOrder item(int type, int copies) {
        DbImage image = new DbImage();
        image.setData(new DeviceImage(1, "album", "/d/x.jpg", null));
        image.setProductType(type);
        image.setCount(copies);
        PreOrder item = new PreOrder();
        item.setProductType(type);
        item.setImages(new RealmList<>());
        item.getImages().add(image);
        return item;
    }

    /**
     * Rows of product type, quantity pricing, price and group type, in USD.
     */
    private static List<ProductPrice> prices(Object... rows) {
        List<ProductPrice> list = new ArrayList<>();
        for (int i = 0; i < rows.length; i += 4) {
            list.add(new ProductPrice((Integer) rows[i], (Integer) rows[i + 1], (Float) rows[i + 2], "USD", "US",
                    (Integer) rows[i + 3]));
        }
        return list;
    }
}
