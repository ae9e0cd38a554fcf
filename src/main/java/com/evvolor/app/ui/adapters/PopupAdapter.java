/*
 * Supplies the text rows of a small popup list from one of two fixed string arrays, chosen once in
 * the constructor, and turns a tap on a row into a listener call with that row's position.
 */
package com.evvolor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.photo.fly.app.R;
import com.evvolor.app.utils.FontUtils;

/**
 * Items of an address row's popup menu. The plain menu offers edit (0) and delete (1), the order
 * menu only remove (0). Each row reports its own tap, as the popup has no item click listener.
 */
public class PopupAdapter extends BaseAdapter {

    public interface Listener {
        void onItemClick(int position);
    }

    private static final int[] ITEMS = {R.string.review_edit, R.string.dialog_delete};
    private static final int[] ORDER_ITEMS = {R.string.popup_remove};

    private Context ctx;
    private Listener listener;
    private int[] items;

    public PopupAdapter(Context ctx, Listener listener, boolean order) {
        this.ctx = ctx;
        this.listener = listener;
        // The flag fixes the array for the adapter's lifetime; getCount, getItem and getView all
        // index into it, so valid positions run from 0 to its length minus one.
        this.items = order ? ORDER_ITEMS : ITEMS;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return ctx.getString(items[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its typeface, so the font is set only on inflate. Text and click
        // handler are reset on every call, because the row may have shown another position.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(ctx).inflate(R.layout.popup_item, parent, false);
            view.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
        }
        view.setText(items[position]);
        view.setOnClickListener(v -> {
            // With no listener, a tap does nothing.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return view;
    }
}
