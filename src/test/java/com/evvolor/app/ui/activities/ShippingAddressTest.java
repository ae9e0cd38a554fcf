/*
 * Walks the shipping address form from empty to saved, then edits the saved address. The tests
 * work the country and state fields through their pickers. picker taps a field and returns the
 * list of the dialog it opens, items reads that list and closes it, and choose reopens it to click
 * one entry. Saved rows are read through a Realm instance held for the whole test. nextScreen
 * waits for the screen the form starts.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.utils.AbstractMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.photo.fly.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.Realm;

/**
 * J13: the address form offers the countries of R.raw.countries and the state or province list of
 * the US, Australia and Canada, refuses incomplete input, saves to Realm and goes on; an address
 * opened for editing comes back filled and is saved in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {

    @After
    public void forgetCountry() {
        // Clears the country the application keeps, after each test.
        AbstractMainApplication.setCountry(null);
    }

    @Test
    public void addsThenEditsAnAddress() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Empties the address table so the new address is the only row.
        realm.where(ShippingAddress.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        // Opened as the first address; the address block starts hidden.
        ShippingAddressActivity form = open(new Intent().putExtra("is_first_address", true));
        View next = form.findViewById(R.id.fab);
        TextView country = form.findViewById(R.id.shipping_address_tv_country);
        TextView state = form.findViewById(R.id.shipping_address_tv_state);
        assertEquals(View.GONE, form.findViewById(R.id.address_block).getVisibility());
        Set<String> countries = new HashSet<>();
        // The country picker must offer exactly the countryName values of R.raw.countries. They
        // are compared as sets, so order is not checked.
        for (JsonElement one : new Gson().fromJson(new InputStreamReader(
                form.getResources().openRawResource(R.raw.countries)), JsonArray.class)) {
            countries.add(one.getAsJsonObject().get("countryName").getAsString());
        }
        assertEquals(countries, new HashSet<>(items(country)));

        // Resource lists are paired by index with the country names. Each country shows the state
        // field with its own list.
        int[] lists = {R.array.ca_provinces, R.array.au_states, R.array.us_states};
        String[] names = {"Canada", "Australia", "United States"};
        for (int i = 0; i < names.length; i++) {
            choose(country, names[i]);
            assertEquals(View.VISIBLE, state.getVisibility());
            assertEquals(Arrays.asList(form.getResources().getStringArray(lists[i])), items(state));
        }
        // United States was chosen last, so New York comes from its list.
        choose(state, "New York");
        set(form, R.id.et_first_name, "Ann");
        set(form, R.id.et_last_name, "Lee");
        set(form, R.id.et_address_line_1, "1 Main St");
        set(form, R.id.et_city, "Albany");
        // Without a postal code the fab stays hidden.
        assertEquals(View.GONE, next.getVisibility());
        set(form, R.id.et_postal_code, "12207");
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // A first address goes on to the order review.
        assertEquals(OrderReviewActivity.class.getName(), nextScreen(form).getComponent().getClassName());
        assertTrue(Waits.until(() -> realm.where(ShippingAddress.class).count() == 1, 5000));
        ShippingAddress saved = realm.where(ShippingAddress.class).findFirst();
        assertEquals("New York", saved.getState());
        assertEquals("12207", saved.getZip());
        // The new address is stored as a checked recipient.
        assertTrue(saved.isChecked());

        // Opened with the saved address's id, the form fills its fields later, hence the wait
        // below.
        ShippingAddressActivity edit = open(new Intent().putExtra("id_address", saved.getID()));
        EditText city = edit.findViewById(R.id.et_city);
        assertTrue(Waits.until(() -> "Albany".equals(city.getText().toString()), 5000));
        assertEquals("United States", text(edit, R.id.shipping_address_tv_country));
        assertEquals("New York", text(edit, R.id.shipping_address_tv_state));
        city.setText("Buffalo");
        edit.findViewById(R.id.fab).performClick();
        // An edited address goes on to checkout instead.
        assertEquals(CheckoutActivity.class.getName(), nextScreen(edit).getComponent().getClassName());
        // The same managed object sees the new city, and the count below stays 1, so the row is
        // updated in place.
        assertTrue(Waits.until(() -> "Buffalo".equals(saved.getCity()), 5000));
        assertEquals(1, realm.where(ShippingAddress.class).count());
        realm.close();
    }

    private static ShippingAddressActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
    }

    private static Intent nextScreen(ShippingAddressActivity form) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent; the first one found is returned.
        assertTrue(Waits.until(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null, 5000));
        return next[0];
    }

    private static ListView picker(TextView field) {
        field.performClick();
        // The field opens an AlertDialog whose list holds the choices.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static List<String> items(TextView field) {
        ListView list = picker(field);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        // Dismissed so the next picker call opens a fresh dialog.
        ShadowDialog.getLatestDialog().dismiss();
        return items;
    }

    private static void choose(TextView field, String item) {
        // An item not in the list gives -1, and the text check below fails.
        int position = items(field).indexOf(item);
        // Clicks the entry by index with no view; position and id are the same index.
        picker(field).performItemClick(null, position, position);
        assertEquals(item, field.getText().toString());
    }

    private static void set(ShippingAddressActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static String text(ShippingAddressActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
