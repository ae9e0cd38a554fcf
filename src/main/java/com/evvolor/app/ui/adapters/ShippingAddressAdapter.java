/*
 * Shows a list of shipping addresses in a RecyclerView, one row per address, with the full name,
 * the formatted address, an optional check box and an overflow button. Check changes and popup
 * menu picks go to the Listener together with the address ID. The popup is a ListPopupWindow
 * filled by a PopupAdapter, sized by measuring its widest item and kept in a field so the click
 * callback can dismiss it. A single adapter-wide flag lets only the first bind ever auto-check a
 * row. Subclasses change the row layout through getResId and the popup mode through showPopupMenu.
 */
package com.evvolor.app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.photo.fly.app.R;
import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.util.List;

public class ShippingAddressAdapter extends RecyclerView.Adapter<ShippingAddressAdapter.ShippingAddressHolder> {

    /**
     * Both callbacks receive the address ID; onMenuClick also gets the index of the item picked in
     * the popup.
     */
    public interface Listener {
        void onMenuClick(long shippingId, int clickPos);
        void onChecked(long shippingId, boolean isChecked);
    }

    /**
     * Fields are filled by the generated ViewBinder; checkBox stays null when the row layout has
     * no check box.
     */
    class ShippingAddressHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name)            TextView name;
        @Bind(R.id.address)         TextView address;
        @Bind(R.id.shipping_check_box) CheckBox checkBox;
        @Bind(R.id.icon_more)       ImageButton more;
        @Bind(R.id.checkout_shipping_address_header_top_divider) View divider;

        ShippingAddressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Kept as the reference the caller passed, and protected so subclasses can read its size.
     */
    protected List<ShippingAddress> list;
    private Listener listener;
    /**
     * Holds the most recently shown popup, which every row's menu callback dismisses.
     */
    private ListPopupWindow menu;

    /**
     * Set on the first bind of any position, so the auto-check is tried only once per adapter; if
     * that first bind is not position 0, it never happens.
     */
    private boolean firstTimeLoaded;

    public ShippingAddressAdapter(List<ShippingAddress> list, Listener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ShippingAddressHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getResId(), parent, false);
        return new ShippingAddressHolder(view);
    }

    @Override
    public void onBindViewHolder(ShippingAddressHolder holder, int position) {
        final ShippingAddress shippingAddress = list.get(position);

        holder.name.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", holder.name.getContext()));
        holder.address.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", holder.address.getContext()));

        holder.name.setText(String.format("%s %s", shippingAddress.getName(), shippingAddress.getLastName()));
        holder.address.setText(shippingAddress.displayShippingAddress());

        if(holder.checkBox != null) {
            // Detach the old listener first, so setting the state of a recycled row does not
            // report a change for this address.
            holder.checkBox.setOnCheckedChangeListener(null);

            holder.checkBox.setChecked(shippingAddress.isChecked());

            // The lambda captures this row's address, so the callback reports the ID of the
            // address currently shown.
            holder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (listener != null) {
                    listener.onChecked(shippingAddress.getID(), isChecked);
                }
            });
        }

        Drawable customMoreIcon = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_more_vert_black_24dp);
        customMoreIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.almost_black_blue_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        holder.more.setImageDrawable(customMoreIcon);
        // The popup listener gets the picked index; the menu is closed before the pick is
        // forwarded with this row's address ID.
        holder.more.setOnClickListener(view -> showPopupMenu(holder.more, pos -> {
            if (listener != null) {
                menu.dismiss();
                listener.onMenuClick(shippingAddress.getID(), pos);
            }
        }, false));

        // auto-check first checkbox.
        if(!firstTimeLoaded) {
            firstTimeLoaded = true;
            // Only when no address in the list is checked. The listener is already attached, so
            // this setChecked also fires onChecked with true for the first address.
            if(position == 0 && allIsUnchecked() && holder.checkBox != null) {
                holder.checkBox.setChecked(true);
            }
        }
    }

    /**
     * Row layout hook; the order adapter returns its own layout.
     */
    protected int getResId() {
        return R.layout.layout_shipping_address_list_item;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns true for a null or empty list as well.
     */
    private boolean allIsUnchecked() {
        boolean isUnchecked = true;
        if(list != null) {
            for(ShippingAddress address : list) {
                if(address.isChecked()) {
                    isUnchecked = false;
                    break;
                }
            }
        }
        return isUnchecked;
    }

    /**
     * The order flag is only passed on to PopupAdapter.
     */
    protected void showPopupMenu(final View itemView, PopupAdapter.Listener listener, boolean order) {
        PopupAdapter adapter = new PopupAdapter(itemView.getContext(), listener, order);

        // Negative, so the popup is lifted by the margin dimension plus 16dp; for example, a 20px
        // margin plus 32px gives -52.
        int verticalOffset = -((int) itemView.getContext().getResources().getDimension(R.dimen.shipping_popup_menu_margin_top) + (int) DisplayUtils.dpToPx(16));
        // Menu width minus 36dp, applied negated below so the popup shifts left; for example, a
        // 300px width minus 72px gives an offset of -228.
        int horizontalOffset = measureContentWidth(adapter, itemView.getContext()) - (int) DisplayUtils.dpToPx(36);

        menu = new ListPopupWindow(itemView.getContext());
        menu.setVerticalOffset(verticalOffset);
        menu.setAdapter(adapter);
        menu.setAnchorView(itemView);
        menu.setHorizontalOffset(-horizontalOffset);
        menu.setModal(false);
        // The content width is measured a second time with the same adapter.
        menu.setContentWidth(measureContentWidth(adapter, itemView.getContext()));
        menu.show();
    }

    /**
     * Returns the natural width of the widest popup item, or 0 when the adapter is empty, by
     * measuring each item with UNSPECIFIED specs inside a throwaway FrameLayout parent.
     */
    private int measureContentWidth(PopupAdapter listAdapter, Context context) {
        // Width of the widest popup menu item.
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        ViewGroup mMeasureParent = null;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // When the view type changes, drop the reused view so getView is not given a view of
            // another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }
}
