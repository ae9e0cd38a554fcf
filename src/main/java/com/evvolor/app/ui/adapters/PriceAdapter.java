/*
 * Shows the available print sizes as cards, each with a preview drawable picked by product type, a
 * title, and a price formatted for the currency's locale. Binding stores the row position in the
 * card's tag, and one shared click listener reads it back to pass the matching ProductPrice to the
 * Listener. A zero price swaps the price text for the free label and description.
 */
package com.evvolor.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photo.fly.app.R;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.utils.CountryUtils;
import com.evvolor.app.utils.FontUtils;
import com.evvolor.app.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {

    /**
     * Read again at click time, so a stored tag indexes whatever this list holds at that moment.
     */
    private List<ProductPrice> sizes;
    private Listener listener;
    private Context ctx;
    /**
     * Item width in pixels, used to derive the height of the image area.
     */
    private int width;

    public PriceAdapter(Context ctx, int width, List<ProductPrice> sizes, Listener listener) {
        this.ctx = ctx;
        this.sizes = sizes;
        this.listener = listener;
        this.width = width;
    }

    @Override
    public PriceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(getResId(), parent, false);
        return new ViewHolder(v);
    }

    private int getResId() {
        return  R.layout.grid_item_price;
    }

    @Override
    public void onBindViewHolder(PriceAdapter.ViewHolder holder, int position) {
        ProductPrice product = sizes.get(position);
        // Keeps a 1.4 width-to-height ratio, e.g. width 280 gives a height of 200; the int cast
        // drops any fraction.
        double requiredHeight = width / 1.4;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.imageWrapper.getLayoutParams();
        // Edits the wrapper's existing params object in place rather than setting new params.
        p.height = (int) requiredHeight;
        // The position saved here is what clickedListener uses to find the ProductPrice.
        holder.cardSize.setTag(position);
        holder.name.setText(StringUtils.getTitle(product.getProductType()));
        holder.image.setImageResource(getImageResource(product.getProductType()));
        // The locale comes from the product's currency code, so the symbol and separators follow
        // that currency.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(CountryUtils.getLocale(product.getCurrency()));
        String completedPrice = currencyFormatter.format(product.getPrice());
        holder.price.setText(completedPrice);
        // A zero price means free: the free label and description show and the formatted price is
        // hidden; any other price does the reverse.
        holder.freeDesc.setVisibility(product.getPrice() == 0 ? View.VISIBLE : View.GONE );
        holder.priceFree.setVisibility(product.getPrice() == 0 ? View.VISIBLE : View.GONE );
        holder.price.setVisibility(product.getPrice() == 0 ? View.GONE : View.VISIBLE );
        holder.cardSize.setOnClickListener(clickedListener);
    }

    // Maps a product type code to its size preview drawable
    private int getImageResource(int productType) {
        //default value
        int resId = R.drawable.d4x6;
        // Types 2 to 6 have their own drawables; any other code, such as 1 or 0, falls back to the
        // 4x6 preview.
        switch (productType) {
            case 2:
                resId = R.drawable.d5x7;
                break;
            case 3:
                resId = R.drawable.d8x10;
                break;
            case 4:
                resId = R.drawable.d4x4;
                break;
            case 5:
                resId = R.drawable.d5x5;
                break;
            case 6:
                resId = R.drawable.d8x8;
                break;
            default:
                break;
        }
        return resId;
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    /**
     * Non-static because its constructor reads the adapter's ctx; fonts are set once per created
     * holder, not on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private CardView cardSize;
        private TextView name;
        private TextView price;
        private TextView priceFree;
        private TextView freeDesc;
        private RelativeLayout imageWrapper;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.sizeImage);
            cardSize = (CardView) itemView.findViewById(R.id.card_size);
            name = (TextView) itemView.findViewById(R.id.sizeTitle);
            price = (TextView) itemView.findViewById(R.id.sizePrice);
            priceFree = (TextView) itemView.findViewById(R.id.sizeFree);
            freeDesc = (TextView) itemView.findViewById(R.id.free_desc);
            imageWrapper = (RelativeLayout) itemView.findViewById(R.id.image_wrapper);

            name.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
            price.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
            priceFree.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
            freeDesc.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
        }
    }

    /**
     * Shared by all cards; the tag must be an Integer position within sizes, or the unboxing or
     * lookup throws.
     */
    private final View.OnClickListener clickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            ProductPrice selected = sizes.get(position);
            if (listener != null) listener.onSizeClick(selected);
        }
    };

    public interface Listener {
        void onSizeClick(ProductPrice size);
    }
}
