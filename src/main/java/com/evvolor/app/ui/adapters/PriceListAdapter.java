/*
 * Lists price lines for an order, each title with its price formatted in the locale of one shared
 * currency, followed by one extra final row about recipients. The final row is always present, but
 * its text stays blank unless there is more than one address.
 */
package com.evvolor.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.photo.fly.app.R;
import com.evvolor.app.beans.PriceString;
import com.evvolor.app.utils.CountryUtils;
import com.evvolor.app.utils.FontUtils;

import java.text.NumberFormat;
import java.util.List;

public class PriceListAdapter extends RecyclerView.Adapter<PriceListAdapter.ViewHolder> {

    private List<PriceString> priceList;
    private Context ctx;
    /**
     * Number of recipient addresses; only values above 1 fill the last row.
     */
    private int addresses;
    private String currency;

    public PriceListAdapter(Context ctx, List<PriceString> priceList, int addresses, String currency) {
        this.priceList = priceList;
        this.ctx = ctx;
        this.addresses = addresses;
        this.currency = currency;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(getResId(), parent, false);
        return new ViewHolder(v);
    }

    private int getResId() {
        return  R.layout.list_item_price;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row one past the end of the list; with three prices, position 3 lands here.
        if (position == priceList.size()){
            holder.name.setText( addresses > 1 ?  ctx.getString(R.string.recipients) :  "");
            // Both texts are set on every bind so a recycled row never keeps old values; one or
            // zero addresses leaves them empty.
            holder.price.setText( addresses > 1 ? String.format(ctx.getString(R.string.recipients_pattern), addresses) : "");
        } else {
            holder.name.setText(priceList.get(position).getTitle());
            // A new formatter is built on each bind from the adapter-wide currency, not from a
            // per-item one.
            NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(CountryUtils.getLocale(currency));
            String completedPrice = currencyFormatter.format(priceList.get(position).getPrice());
            holder.price.setText(completedPrice);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the recipients row; an empty list still yields that single
        // row.
        return priceList.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView price;
        private TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.price_name);
            price = (TextView) itemView.findViewById(R.id.price_value);
            name.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
            price.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
        }
    }
}
