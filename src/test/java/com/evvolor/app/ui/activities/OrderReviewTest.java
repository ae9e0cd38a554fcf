/*
 * Drives the order review screen with a cart written straight into Realm and with the stub shop
 * server. resetStore and addItem store recipients, regional prices and a cart item before the
 * activity is built, because the screen reads them on setup. The tests then read the price list,
 * the total and the address menu from the views. payAndPost answers the payment screen's result
 * and waits for the upload screen. It is static, as are fileNames, resetStore and addItem, so
 * other tests can call them. Each test that reads the server's orders resets the server first.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.DeviceImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.utils.AbstractMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;

/**
 * J14: the review shows the cart's prices and total for the checked recipients, removes one, and
 * once paid posts the order to the shop server and opens the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderReviewTest {

    @Test
    public void reviewRemoveRecipientPayAndPostOrder() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        // Two checked recipients. The cart holds one 5x7 item (type 2) with 1 and 2 copies of two
        // photos.
        resetStore(2);
        addItem(2, new int[]{1, 2}, "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");

        OrderReviewActivity review = Robolectric.buildActivity(OrderReviewActivity.class).setup().get();
        TextView total = review.findViewById(R.id.total_price);
        // Per recipient, 3 prints × 0.99 = 2.97, plus 4.99 shipping, makes 7.96. Two recipients
        // give 15.92. The total is filled in later, hence the wait.
        assertTrue(Waits.until(() -> "$15.92".equals(total.getText().toString()), 5000));
        RecyclerView prices = review.findViewById(R.id.list_price);
        assertEquals(Arrays.asList("Prints (3) $2.97", "Shipping $4.99", "Recipients × 2"), rows(prices));

        RecyclerView addresses = review.findViewById(R.id.list_addresses);
        // Lets the address list lay out its rows, so getChildAt(0) has a row to return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        addresses.getChildAt(0).findViewById(R.id.icon_more).performClick();
        // The row's more icon opens a popup whose content is a ListView. Its first item removes
        // the recipient, as the drop in the total below shows.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getAdapter().getView(0, null, menu).performClick();
        assertTrue(Waits.until(() -> "$7.96".equals(total.getText().toString()), 5000));
        // With one recipient, the recipients row binds an empty name and value, which rows joins
        // into a single space.
        assertEquals(Arrays.asList("Prints (3) $2.97", "Shipping $4.99", " "), rows(prices));

        Intent[] paid = payAndPost(review);
        // The payment screen is asked for the reduced total, 7.96.
        assertEquals(7.96f, paid[0].getFloatExtra("amount", 0), 0.001);
        assertEquals(1, server.orders().size());
        int orderId = server.orders().keySet().iterator().next();
        // The posted order's id is also kept in the "prefFile" preferences under "orderId".
        assertEquals(orderId, review.getSharedPreferences("prefFile", 0).getInt("orderId", 0));
        JsonObject order = new Gson().fromJson(server.orders().get(orderId), JsonObject.class);
        assertEquals(7.96, order.get("totalPrice").getAsDouble(), 0.001);
        assertEquals("USD", order.get("currencyCode").getAsString());
        // Only the remaining recipient is shipped to.
        assertEquals(1, order.getAsJsonArray("shippingArrayList").size());
        // A print's file name is the image id, an underscore and the file's name: ids 1 and 2 from
        // addItem give "1_a.jpg" and "2_b.jpg".
        assertEquals(Arrays.asList("1_a.jpg", "2_b.jpg"), fileNames(order));
    }

    /**
     * An order the shop server refuses with an error status opens no upload screen.
     */
    @Test
    public void refusedOrderOpensNoUploadScreen() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        resetStore(1);
        addItem(2, new int[]{1}, "/sdcard/DCIM/a.jpg");
        // The next order post is answered with 500, so the order is refused after payment.
        server.answerNext("/shop/v3/orders", 500, "{\"error\":\"Orders failed\"}");
        OrderReviewActivity review = Robolectric.buildActivity(OrderReviewActivity.class).setup().get();
        TextView total = review.findViewById(R.id.total_price);
        assertTrue(Waits.until(() -> total.getText().length() > 0, 5000));
        review.findViewById(R.id.checkout).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(review).getNextStartedActivityForResult();
        // The payment intent also sits in the plain started-activity queue. Taking it here leaves
        // that queue to screens started after the result.
        assertEquals(payment.intent, shadowOf(review).getNextStartedActivity());
        shadowOf(review).receiveResult(payment.intent, Activity.RESULT_OK, null);
        // The latest dialog closing shows that the refused post has been handled.
        assertTrue(Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // Nothing was started after payment, so there is no upload screen.
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    /**
     * A shipping country in another region opens the review before that region's prices are in:
     * the order is built once they arrive.
     */
    @Test
    public void orderWaitsForTheRegionsPrices() throws Exception {
        resetStore(1);
        addItem(2, new int[]{1}, "/sdcard/DCIM/a.jpg");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // With no prices at all, the screen cannot build the order on setup.
        realm.where(ProductPrice.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
        OrderReviewActivity review = Robolectric.buildActivity(OrderReviewActivity.class).setup().get();
        TextView total = review.findViewById(R.id.total_price);
        // The condition is always false, so this only lets 300 ms pass. The review must still be
        // open afterwards rather than finishing for lack of prices.
        Waits.until(() -> false, 300);
        assertFalse(review.isFinishing());

        // Loads the prices. The empty callback leaves it to the screen to notice them and fill the
        // total.
        AppMainActivity.loadPrices(loaded -> { });
        // Any dollar amount with two decimals passes; only its arrival is checked.
        assertTrue(Waits.until(() -> total.getText().toString().matches("\\$\\d+\\.\\d\\d"), 5000));
    }

    /**
     * Once the order is built, taps pay, answers RESULT_OK as a paid PaymentActivity does and waits
     * for the upload screen: the payment and upload intents.
     */
    static Intent[] payAndPost(OrderReviewActivity review) throws Exception {
        TextView total = review.findViewById(R.id.total_price);
        // The total appears once the order is built, so pay is tapped only after that.
        assertTrue(Waits.until(() -> total.getText().length() > 0, 5000));
        review.findViewById(R.id.checkout).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        // RESULT_OK, as the payment screen's answer, starts the order post.
        shadowOf(review).receiveResult(payment.intent, Activity.RESULT_OK, null);
        // A one-element array lets the lambda keep the intent it took.
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the queue. Any other screen is consumed and
        // passed over until the upload screen appears or 10 s pass.
        assertTrue(Waits.until(() -> (next[0] = shadowOf(review).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(SubmitOrderActivity.class.getName()), 10000));
        return new Intent[]{payment.intent, next[0]};
    }

    static List<String> fileNames(JsonObject order) {
        List<String> names = new ArrayList<>();
        // Names come back in the order of the "simplePrints" array.
        for (JsonElement print : order.getAsJsonArray("simplePrints")) {
            names.add(print.getAsJsonObject().get("fileName").getAsString());
        }
        return names;
    }

    /**
     * Empties the cart and stores count checked recipients and the region's prices (USD): 4x6
     * 0.29 and shipping 2.99, 5x7 0.99 and shipping 4.99.
     */
    static void resetStore(int count) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(ShippingAddress.class).findAll().deleteAllFromRealm();
        realm.where(PreOrder.class).findAll().deleteAllFromRealm();
        realm.where(DbImage.class).findAll().deleteAllFromRealm();
        // Only this region's prices are replaced; prices of other regions stay.
        String region = AbstractMainApplication.getCountryForSize().toUpperCase();
        realm.where(ProductPrice.class).equalTo("region", region).findAll().deleteAllFromRealm();
        for (int i = 0; i < count; i++) {
            // Ids 100, 101 and so on are the addresses' primary keys. A count of 0 leaves no
            // recipients.
            ShippingAddress address = realm.createObject(ShippingAddress.class, 100L + i);
            address.setName("Ann" + i);
            address.setCountry("United States");
            address.setChecked(true);
        }
        // Each row holds product type, price and group type. Type 1 is 4x6 and type 2 is 5x7;
        // group 1 is the print price and group 2 is shipping.
        for (float[] row : new float[][]{{1, .29f, 1}, {1, 2.99f, 2}, {2, .99f, 1}, {2, 4.99f, 2}}) {
            ProductPrice price = realm.createObject(ProductPrice.class);
            price.setProductType((int) row[0]);
            price.setQuantityPricing(1000);
            price.setPrice(row[1]);
            price.setGroupType((int) row[2]);
            price.setCurrency("USD");
            price.setRegion(region);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Adds a cart item of the size type with one image per file, copies[i] prints of files[i].
     */
    static void addItem(int type, int[] copies, String... files) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The random UUID is the item's primary key, so each call adds a new cart item.
        PreOrder item = realm.createObject(PreOrder.class, UUID.randomUUID().toString());
        item.setProductType(type);
        for (int i = 0; i < files.length; i++) {
            DbImage image = realm.createObject(DbImage.class);
            // Image ids count from 1 in file order. copies needs at least as many entries as
            // files.
            image.setData(new DeviceImage(i + 1, "Camera", files[i], null));
            image.setProductType(type);
            image.setCount(copies[i]);
            item.getImages().add(image);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * The price list's rows as its adapter binds them.
     */
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder bound off-screen, so every row is read whether or
            // not the list has laid it out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The name and value are joined by one space.
            rows.add(((TextView) holder.itemView.findViewById(R.id.price_name)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.price_value)).getText());
        }
        return rows;
    }
}
