/*
 * Checks that the shopping cart prices each stored pre-order by its quantity tier and shows the
 * total in pounds. It seeds Realm with GBP price rows and three pre-orders, starts
 * ShoppingCartActivity and waits for the total. It then checks each row's title, photo count and
 * price, and follows the edit, add-more and checkout taps to the activities they start. Finally it
 * deletes the 4x4 order through its confirmation dialog and checks that the total drops. The
 * preOrder, layout, row and assertRow helpers build the data and read the laid-out list.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.DeviceImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.photo.fly.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

/**
 * J11: the cart lists each pre-order priced by its quantity tier with the total in the region's
 * currency; edit, delete, add more and checkout lead where they should.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @Test
    public void listsPricedOrdersAndLeadsOnwards() throws Exception {
        // Saves currency 2 before the activity starts; RegionTest maps it to the GB region, so
        // only the GB price rows apply.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefFile", 0).edit()
                .putInt("userPreferredCurrency", 2).commit();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clears orders and prices left by other tests, so the cart shows only the rows made here.
        realm.where(PreOrder.class).findAll().deleteAllFromRealm();
        realm.where(ProductPrice.class).findAll().deleteAllFromRealm();
        // GB prints: the first 20 of 4x6 and 4x4 together are free; neither shipping nor US rows price the cart
        float[][] rows = {{1, 20, 0, 1}, {1, 1000, 0.23f, 1}, {4, 20, 0, 1}, {4, 1000, 0.31f, 1}, {6, 1000, 1.99f, 1},
                {1, 50, 2.99f, 2}, {4, 1000, 9, 1, 1}};
        // Each row is type, quantity tier, price and group type; a fifth value marks a US/USD row
        // instead of GB/GBP.
        for (float[] row : rows) {
            ProductPrice price = realm.createObject(ProductPrice.class);
            price.setProductType((int) row[0]);
            price.setQuantityPricing((int) row[1]);
            price.setPrice(row[2]);
            price.setGroupType((int) row[3]);
            price.setRegion(row.length > 4 ? "US" : "GB");
            price.setCurrency(row.length > 4 ? "USD" : "GBP");
        }
        // The 4x6 order has two photos printed 15 and 10 times, so 25 prints; its id is kept to
        // check the edit intent.
        String prints4x6 = preOrder(realm, 1, 15, 10);
        String prints4x4 = preOrder(realm, 4, 10);
        preOrder(realm, 6, 2);
        realm.commitTransaction();

        // The £8.23 total comes from 4x6 taking all 20 free prints plus 5 × 0.23 = 1.15, 4x4
        // paying 10 × 0.31 = 3.10 because no free prints are left, and 8x8 paying 2 × 1.99 = 3.98.
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TextView total = cart.findViewById(R.id.total_price);
        RecyclerView list = cart.findViewById(R.id.list_cart);
        // The total is polled for up to 5 s rather than read at once.
        assertTrue(Waits.until(() -> "£8.23".equals(total.getText().toString()), 5000));
        // RecyclerView creates view holders only for laid-out positions, so without this row()
        // would find no holder.
        layout(list);
        assertRow(list, 0, "Prints 4x6", "25 photos", "£1.15");
        assertRow(list, 1, "Prints 4x4", "10 photos", "£3.10");
        assertRow(list, 2, "Prints 8x8", "2 photos", "£3.98");

        row(list, 0).findViewById(R.id.cart_edit).performClick();
        Intent edit = shadowOf(cart).getNextStartedActivity();
        assertEquals(ReviewImagesActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(prints4x6, edit.getStringExtra("prints_pre_order"));

        // Position 3 comes after the three orders; tapping it opens product choice.
        row(list, 3).performClick();
        assertEquals(ProductChoiceActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        cart.findViewById(R.id.checkout).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The cart holds the type 6 order, shown as Prints 8x8, so checkout is told an 8x8 size is
        // present.
        assertTrue(checkout.getBooleanExtra("has_8x8_size", false));

        row(list, 1).findViewById(R.id.cart_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cart.getString(R.string.delete_item_cart),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The condition is never true, so this just waits 200 ms to let any early delete happen
        // before the count proves the order is still there.
        Waits.until(() -> false, 200);
        assertEquals(1, realm.where(PreOrder.class).equalTo("id", prints4x4).count());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without the 4x4 order the total is 1.15 + 3.98 = £5.13; the 4x6 price stays the same
        // because it already used the free prints first.
        assertTrue(Waits.until(() -> "£5.13".equals(total.getText().toString()), 5000));
        assertEquals(0, realm.where(PreOrder.class).equalTo("id", prints4x4).count());
        // The list now holds the two remaining orders plus one further row.
        assertEquals(3, list.getAdapter().getItemCount());
        realm.close();
    }

    /** A pre-order of the type with one photo per count, each printed that many times. */
    private static String preOrder(Realm realm, int type, int... counts) {
        // The primary key is "order-" plus the type, so a test can make only one order per type;
        // this must run inside the open transaction.
        PreOrder order = realm.createObject(PreOrder.class, "order-" + type);
        order.setProductType(type);
        for (int i = 0; i < counts.length; i++) {
            DbImage image = realm.createObject(DbImage.class);
            // Image ids are type × 100 + index, e.g. 401 for the second 4x4 photo, and each gets
            // its own path.
            image.setData(new DeviceImage(type * 100 + i, "Camera", "/sdcard/DCIM/p" + type + i + ".jpg", null));
            image.setProductType(type);
            image.setCount(counts[i]);
            order.getImages().add(image);
        }
        return order.getId();
    }

    /**
     * Measures and lays out the view at exactly 1080 × 1920.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        // Fails with a NullPointerException if the position was not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(RecyclerView list, int position, String title, String count, String price) {
        View row = row(list, position);
        assertEquals(title, ((TextView) row.findViewById(R.id.cart_title)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.cart_count)).getText().toString());
        assertEquals(price, ((TextView) row.findViewById(R.id.cart_price)).getText().toString());
    }
}
