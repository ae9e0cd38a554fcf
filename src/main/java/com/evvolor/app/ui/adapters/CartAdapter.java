package com.evvolor.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.photo.fly.app.R;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.utils.CountryUtils;
import com.evvolor.app.utils.FontUtils;
import com.evvolor.app.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One row per pre-order (first photo, title, photo count, line price, edit and delete) and an
 * "add more" row at the end. Line prices and the total appear once showPrice has run.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ORDER = 0;
    private static final int TYPE_ADD_MORE = 1;

    private Context ctx;
    private List<PreOrder> preOrders;
    private Listener listener;
    /**
     * Null until prices arrive; rows show no price before that.
     */
    private Locale locale;

    public interface Listener {
        void onEditTap(String orderNumber);

        void onDeleteTap(String orderNumber);

        void setSum(float sum, Locale locale);

        void onAddMoreTap();
    }

    public CartAdapter(Context ctx, List<PreOrder> preOrders, Listener listener) {
        this.ctx = ctx;
        this.preOrders = preOrders;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < preOrders.size() ? TYPE_ORDER : TYPE_ADD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ORDER) {
            return new OrderHolder(inflater.inflate(R.layout.cart_item, parent, false));
        }
        return new AddMoreHolder(inflater.inflate(R.layout.cart_item_add_more, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AddMoreHolder) {
            viewHolder.itemView.setOnClickListener(CartAdapterAddMoreClickListener.getInstance(this));
            return;
        }
        OrderHolder holder = (OrderHolder) viewHolder;
        PreOrder order = preOrders.get(position);
        // Prints use the cart titles; album types (50 and above) have only their product titles.
        holder.title.setText(order.getProductType() < 50
                ? StringUtils.getTitleCart(order.getProductType())
                : StringUtils.getTitle(order.getProductType()));
        holder.count.setText(String.format(ctx.getString(R.string.cart_item_count), order.getImagesCount()));
        holder.price.setText(locale != null ? NumberFormat.getCurrencyInstance(locale).format(order.getPrice()) : "");
        if (order.getImages().size() > 0) {
            DbImage image = order.getImages().get(0);
            Picasso.with(ctx)
                    .load("file://" + image.getImageFileForUpload())
                    .centerCrop().fit()
                    .placeholder(R.drawable.db_gallery_placeholder)
                    .into(holder.photo);
        }
        holder.edit.setOnClickListener(CartAdapterEditClickListener.getInstance(this, order));
        holder.delete.setOnClickListener(CartAdapterDeleteClickListener.getInstance(this, order));
        holder.photo.setOnClickListener(CartAdapterPhotoClickListener.getInstance(this, order));
    }

    @Override
    public int getItemCount() {
        return preOrders.size() + 1;
    }

    /**
     * Prices every pre-order by its quantity tier, the way Order prices prints: with one price for
     * the type, each photo costs that price; with several, the cheapest price covers photos up to
     * its quantityPricing, counted across the whole cart in list order (the list is sorted by
     * product type, as Order goes through the types), and the rest cost the highest price. Albums
     * (types 50 and above) are priced as AlbumTypesPresenter reads their rows (see getAlbumPrice).
     * Then reports the sum in the currency of the prices.
     */
    public void showPrice(List<ProductPrice> prices) {
        locale = CountryUtils.getLocale(prices.size() > 0 ? prices.get(0).getCurrency() : "none");
        float sum = 0;
        int usedQuota = 0;
        for (PreOrder order : preOrders) {
            List<ProductPrice> current = new ArrayList<>();
            for (ProductPrice one : prices) {
                if (one.getProductType() == order.getProductType()) {
                    current.add(one);
                }
            }
            int quantity = order.getImagesCount();
            float linePrice = 0;
            if (order.getProductType() >= 50) {
                linePrice = getAlbumPrice(current, quantity);
            } else if (current.size() == 1) {
                linePrice = quantity * current.get(0).getPrice();
            } else if (current.size() > 1) {
                ProductPrice low = getLowPrice(current);
                int atLowPrice = Math.min(quantity, Math.max(low.getQuantityPricing() - usedQuota, 0));
                linePrice = atLowPrice * low.getPrice() + (quantity - atLowPrice) * getHighPrice(current).getPrice();
                usedQuota = Math.min(usedQuota + atLowPrice, low.getQuantityPricing());
            }
            order.setPrice(linePrice);
            sum += linePrice;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.setSum(sum, locale);
        }
    }

    /**
     * The row for up to 20 photos is the album's price with that many photos; a higher row gives
     * the price of each further photo.
     */
    private float getAlbumPrice(List<ProductPrice> current, int quantity) {
        float price = 0;
        float extraPrice = 0;
        int included = 0;
        for (ProductPrice one : current) {
            if (one.getQuantityPricing() <= 20) {
                price = one.getPrice();
                included = one.getQuantityPricing();
            } else {
                extraPrice = one.getPrice();
            }
        }
        return price + Math.max(quantity - included, 0) * extraPrice;
    }

    /**
     * Sorts current in place, descending by price; getLowPrice sorts ascending.
     */
    private ProductPrice getHighPrice(List<ProductPrice> current) {
        Collections.sort(current, CartAdapterHighPriceComparator.getInstance());
        return current.get(0);
    }

    private ProductPrice getLowPrice(List<ProductPrice> current) {
        Collections.sort(current, CartAdapterLowPriceComparator.getInstance());
        return current.get(0);
    }

    // Bodies of the row listeners and comparators, which live in their own classes in this package

    static void onEditClick(CartAdapter adapter, PreOrder order, View view) {
        if (adapter.listener != null) {
            adapter.listener.onEditTap(order.getId());
        }
    }

    static void onDeleteClick(CartAdapter adapter, PreOrder order, View view) {
        if (adapter.listener != null) {
            adapter.listener.onDeleteTap(order.getId());
        }
    }

    static void onPhotoClick(CartAdapter adapter, PreOrder order, View view) {
        if (adapter.listener != null) {
            adapter.listener.onEditTap(order.getId());
        }
    }

    static void onAddMoreClick(CartAdapter adapter, View view) {
        if (adapter.listener != null) {
            adapter.listener.onAddMoreTap();
        }
    }

    static int compareHighPriceFirst(ProductPrice o1, ProductPrice o2) {
        Float price1 = o1.getPrice();
        Float price2 = o2.getPrice();
        return price2.compareTo(price1);
    }

    static int compareLowPriceFirst(ProductPrice o1, ProductPrice o2) {
        Float price1 = o1.getPrice();
        Float price2 = o2.getPrice();
        return price1.compareTo(price2);
    }

    class OrderHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private TextView title;
        private TextView count;
        private TextView price;
        private TextView edit;
        private ImageButton delete;

        OrderHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.cart_photo);
            title = (TextView) itemView.findViewById(R.id.cart_title);
            count = (TextView) itemView.findViewById(R.id.cart_count);
            price = (TextView) itemView.findViewById(R.id.cart_price);
            edit = (TextView) itemView.findViewById(R.id.cart_edit);
            delete = (ImageButton) itemView.findViewById(R.id.cart_delete);
            title.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
            count.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
            price.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
            edit.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
        }
    }

    class AddMoreHolder extends RecyclerView.ViewHolder {
        AddMoreHolder(View itemView) {
            super(itemView);
            ((TextView) itemView.findViewById(R.id.cart_add_more))
                    .setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
        }
    }
}
