/*
 * Shows country names in a spinner, one string per row, in Roboto Light. A row view is inflated
 * and given a tagged holder only when no recycled view is supplied. Later calls reuse the holder
 * and only set the text for the requested position.
 */
package com.evvolor.app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.photo.fly.app.R;
import com.evvolor.app.utils.FontUtils;

public class ShippingCountrySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Kept so getView can read the string for a position directly.
     */
    private String[] countries;

    public ShippingCountrySpinnerAdapter(Activity context, String[] countries) {
        super(context, R.layout.item_shipping_adress_country, countries);
        this.countries = countries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // The layout is inflated and the typeface set only once per row view; recycled views keep
        // their holder in the tag.
        if(rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipping_adress_country, parent, false);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) rowView.findViewById(R.id.shipping_country_spinner_item);
            viewHolder.textView.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // The position must be a valid index into the array passed to the constructor.
        String country = countries[position];
        holder.textView.setText(country);

        return rowView;
    }

    static class ViewHolder {
        TextView textView;
    }
}
