/*
 * Seeds Realm with two shipping addresses: one ticked in the United States and one unticked in
 * Germany. It then drives CheckoutActivity for an order that includes the 8x8 size. Typing in the
 * name and e-mail fields toggles next, and then next, the tick box and each row's popup menu are
 * used in turn. Each outcome is checked from the intent Robolectric recorded, a dialog, or Realm.
 * A second CheckoutActivity built at the end shows the details were kept.
 */
package com.evvolor.app.ui.activities;

import static com.evvolor.app.ui.activities.ShoppingCartTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.utils.AbstractMainApplication;
import com.photo.fly.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

/**
 * J12: names and a checked e-mail are kept, the addresses are listed with tick, edit and delete,
 * add opens the address form, next opens the review, and an 8x8 order to Europe is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @After
    public void forgetCountry() {
        // Resets the app-wide country so a value set during this test does not reach later tests.
        AbstractMainApplication.setCountry(null);
    }

    @Test
    public void keepsDetailsManagesAddressesAndGoesOn() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // Clears any addresses already in the default Realm before seeding, so the list holds
        // exactly these two rows.
        realm.beginTransaction();
        realm.where(ShippingAddress.class).findAll().deleteAllFromRealm();
        address(realm, 1, "Ann", "Boston", "United States", true);
        address(realm, 2, "Max", "Berlin", "Germany", false);
        realm.commitTransaction();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra("has_8x8_size", true);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        View next = checkout.findViewById(R.id.fab);
        RecyclerView list = checkout.findViewById(R.id.address_recycler);
        // The list fills after setup returns, so the test polls until both rows are there.
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        assertEquals(View.GONE, next.getVisibility());

        ((EditText) checkout.findViewById(R.id.et_first_name)).setText(" Ann ");
        ((EditText) checkout.findViewById(R.id.et_last_name)).setText("Lee");
        EditText email = checkout.findViewById(R.id.et_email);
        // With no top-level domain, next stays hidden even though both names are set.
        email.setText("ann@example");
        assertEquals(View.GONE, next.getVisibility());
        email.setText("ann@example.com");
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        next.performClick();
        started(checkout, OrderReviewActivity.class);
        layout(list);
        // Row 1 is address 2: Max in Berlin, shown with the last name Lee.
        assertEquals("Max Lee", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString());
        // Ticking row 1 reaches Realm later, so polling waits for address 2's checked flag.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shipping_check_box).performClick();
        assertTrue(Waits.until(() -> realm.where(ShippingAddress.class).equalTo("id", 2L).findFirst().isChecked(), 5000));
        next.performClick(); // a ticked address in Europe
        // The refusal is a dialog with the size message, and no activity is started.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(checkout.getString(R.string.errorSizeMessage), message.getText().toString());
        assertNull(shadowOf(checkout).getNextStartedActivity());

        // Item 0 on row 0 opens the editor for address 1 and passes the 8x8 flag along.
        menu(list, 0, 0);
        Intent edit = started(checkout, ShippingAddressActivity.class);
        assertEquals(1L, edit.getLongExtra("id_address", 0));
        assertTrue(edit.getBooleanExtra("has_8x8_size", false));
        // Item 1 on row 1 removes address 2 from both the list and Realm.
        menu(list, 1, 1);
        assertTrue(Waits.until(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(0, realm.where(ShippingAddress.class).equalTo("id", 2L).count());

        // With the Germany address gone, next opens the review again.
        next.performClick();
        started(checkout, OrderReviewActivity.class);
        checkout.findViewById(R.id.add_address_text).performClick();
        // Addresses already exist, so add passes is_first_address as false.
        assertFalse(started(checkout, ShippingAddressActivity.class).getBooleanExtra("is_first_address", true));

        // A fresh screen with the same intent fills the name and e-mail back in, trimmed, from
        // what was saved.
        CheckoutActivity again = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        assertEquals("Ann", ((EditText) again.findViewById(R.id.et_first_name)).getText().toString());
        assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.et_email)).getText().toString());
        realm.close();
    }

    private static void address(Realm realm, long id, String name, String city, String country, boolean checked) {
        // createObject with a primary key must run inside the transaction the caller opened.
        ShippingAddress address = realm.createObject(ShippingAddress.class, id);
        address.setName(name);
        address.setLastName("Lee");
        address.setStreet_a("1 Main St");
        address.setCity(city);
        address.setZip("10115");
        address.setCountry(country);
        address.setChecked(checked);
    }

    /** Opens the row's menu and taps its item. */
    private static void menu(RecyclerView list, int position, int item) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon_more).performClick();
        // The row menu is a popup whose content is a ListView. One item view is built from its
        // adapter and clicked.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getAdapter().getView(item, null, items).performClick();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the start it returns, so each call checks a new start. If
        // none was recorded, the null intent makes this throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
