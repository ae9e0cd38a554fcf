/*
 * Variant of the shipping-address list for the order screen. It uses its own row layout and always
 * opens the popup in order mode. After the normal bind it hides the overflow button when the list
 * has a single address and hides the divider under the last row.
 */
package com.evvolor.app.ui.adapters;

import android.view.View;

import com.photo.fly.app.R;
import com.evvolor.app.beans.ShippingAddress;

import java.util.List;

public class ShippingAddressOrderAdapter extends ShippingAddressAdapter {

    public ShippingAddressOrderAdapter(List<ShippingAddress> list, Listener listener) {
        super(list, listener);
    }

    @Override
    protected int getResId() {
        return R.layout.layout_shipping_address_list_item_order;
    }

    @Override
    protected void showPopupMenu(final View itemView, PopupAdapter.Listener listener, boolean order) {
        // The caller's flag is ignored and true is always passed on.
        super.showPopupMenu(itemView, listener, true);
    }

    @Override
    public void onBindViewHolder(ShippingAddressHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // INVISIBLE, not GONE, so the button keeps its space in the row layout.
        if(list.size() == 1) {
            holder.more.setVisibility(View.INVISIBLE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
        }

        // The last row has no divider; every row is reset on each bind because holders are
        // recycled.
        if(position == list.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }
}
