/*
 * Fills the five view fields of a shipping-address row holder from an inflated item view using
 * ButterKnife's finder, and sets them back to null in unbind. The check box is looked up as
 * optional, so a layout without it still binds; the other four views must be present.
 */
package com.evvolor.app.ui.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class ShippingAddressAdapter$ShippingAddressHolder$$ViewBinder<T extends ShippingAddressAdapter.ShippingAddressHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.address, "field 'address'");
        target.address = finder.castView(view, R.id.address, "field 'address'");
        // Optional lookup, so a row layout without the check box does not throw, and the adapter
        // checks checkBox for null before using it.
        view = finder.findOptionalView(source, R.id.shipping_check_box, null);
        target.checkBox = finder.castView(view, R.id.shipping_check_box, "field 'checkBox'");
        view = finder.findRequiredView(source, R.id.icon_more, "field 'more'");
        target.more = finder.castView(view, R.id.icon_more, "field 'more'");
        view = finder.findRequiredView(source, R.id.checkout_shipping_address_header_top_divider, "field 'divider'");
        // The divider field is a plain View, so no cast is needed.
        target.divider = view;
    }

    /**
     * Clears every bound field so the holder stops referencing the row's views.
     */
    @Override public void unbind(T target) {
        target.name = null;
        target.address = null;
        target.checkBox = null;
        target.more = null;
        target.divider = null;
    }
}
