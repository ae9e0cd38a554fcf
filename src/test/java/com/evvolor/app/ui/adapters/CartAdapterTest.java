/*
 * Checks how CartAdapter.showPrice prices each order and reports the cart total. Three unmanaged
 * orders are priced with EUR rows for the EU region. An anonymous listener records the sum and
 * locale passed to setSum. The test then reads the price set on each order.
 */
package com.evvolor.app.ui.adapters;

import static org.junit.Assert.assertEquals;

import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.realm.RealmList;

/**
 * Cart pricing: prints share the cheap tier across the cart in list order; an album costs its
 * price for the photos it includes plus the extra-photo price for each further photo.
 */
@RunWith(RobolectricTestRunner.class)
public class CartAdapterTest {

    @Test
    public void pricesPrintsByTierAndAlbumsByIncludedAndExtraPhotos() {
        // Each tier's quantity is an upper limit: prints are free up to 20 and then cost 0.26 or
        // 0.35 each. The album costs 26.99 for up to 20 photos, plus 1.99 for each photo after
        // that.
        List<ProductPrice> prices = Arrays.asList(
                price(1, 20, 0), price(1, 1000, 0.26f), price(4, 20, 0), price(4, 1000, 0.35f),
                price(55, 20, 26.99f), price(55, 100, 1.99f));
        List<PreOrder> orders = Arrays.asList(order(1, 15), order(4, 10), order(55, 24));
        // Holds what setSum receives, because the anonymous listener cannot assign to local
        // variables.
        Object[] reported = new Object[2];
        CartAdapter adapter = new CartAdapter(RuntimeEnvironment.getApplication(), orders, new CartAdapter.Listener() {
            public void onEditTap(String orderNumber) { }
            public void onDeleteTap(String orderNumber) { }
            public void setSum(float sum, Locale locale) {
                reported[0] = sum;
                reported[1] = locale;
            }

            public void onAddMoreTap() { }
        });

        adapter.showPrice(prices);

        // The 15 4x6 prints all fall within the 20 free prints, leaving 5 free for the 4x4 order.
        assertEquals(0f, orders.get(0).getPrice(), 0.001f);
        // the last 5 of the 20 cheap prints, then 5 at the 4x4 price
        assertEquals(1.75f, orders.get(1).getPrice(), 0.001f);
        // The album has 24 photos: 20 are included in 26.99 and 4 are extra at 1.99, for a total
        // of 34.95.
        assertEquals(26.99f + 4 * 1.99f, orders.get(2).getPrice(), 0.001f);
        // The reported sum is 1.75 + 34.95 = 36.70.
        assertEquals(1.75f + 26.99f + 4 * 1.99f, (float) reported[0], 0.001f);
        // For these EUR/EU prices the adapter reports Locale.GERMANY.
        assertEquals(Locale.GERMANY, reported[1]);
    }

    private static ProductPrice price(int type, int quantity, float price) {
        // All rows are EUR, region EU and group 1.
        return new ProductPrice(type, quantity, price, "EUR", "EU", 1);
    }

    private static PreOrder order(int type, int photos) {
        PreOrder order = new PreOrder();
        order.setProductType(type);
        DbImage image = new DbImage();
        image.setCount(photos);
        // Gives the unmanaged order its own list to add the image to.
        order.setImages(new RealmList<>());
        order.getImages().add(image);
        return order;
    }
}
