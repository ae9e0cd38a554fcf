/*
 * Shows a list of AlbumType price entries as cards in a RecyclerView, one card per entry, and
 * reports a tapped card to the Listener. Binding sizes the image area from the width passed in and
 * picks a drawable and a title from the product type. It formats the price and the additional
 * price in the locale that CountryUtils gives for the entry's currency. Each card carries its
 * adapter position as a tag, which the single shared click listener reads back to find the tapped
 * entry.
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
import com.evvolor.app.beans.AlbumType;
import com.evvolor.app.utils.CountryUtils;
import com.evvolor.app.utils.FontUtils;
import com.evvolor.app.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Backs both getItemCount and the click lookup, so the position stored in a card's tag indexes
     * into this list.
     */
    private List<AlbumType> albums;
    private Listener listener;
    private Context ctx;
    /**
     * Width that onBindViewHolder uses to derive the image height; its unit is whatever the caller
     * passes in.
     */
    private int width;

    public interface Listener {
        void onAlbumClick(AlbumType album);
    }

    public AlbumAdapter(Context ctx, List<AlbumType> albums, int width, Listener listener) {
        this.ctx = ctx;
        this.albums = albums;
        this.width = width;
        this.listener = listener;
    }

    public AlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getResId(), parent, false);
        return new AlbumAdapter.ViewHolder(view);
    }

    private int getResId() {
        return R.layout.linear_item_price;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlbumType album = albums.get(position);
        // The image height keeps a fixed ratio to the width: a width of 1080 gives about 380.28,
        // which the cast below truncates to 380.
        double requiredHeight = width / 2.84;

        // The cast requires the image wrapper's params to be RelativeLayout params, so the layout
        // must place it inside a RelativeLayout; the height is written into this existing params
        // object.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.imageWrapper.getLayoutParams();
        p.height = (int) requiredHeight;

        // clickedListener reads this position tag to look up the entry.
        holder.cardSize.setTag(position);
        holder.name.setText(StringUtils.getTitle(album.getProductType()));
        holder.image.setImageResource(getImageResource(album.getProductType()));

        // One formatter serves both amounts, so the price and the additional price share the same
        // currency symbol and grouping.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(CountryUtils.getLocale(album.getCurrency()));
        String completedPrice = currencyFormat.format(album.getPrice());
        String completedAddPrice = currencyFormat.format(album.getAdditionalPrice());

        holder.price.setText(completedPrice);
        // The arguments follow the template's placeholder order: quantity pricing first, then the
        // formatted additional price.
        holder.desc.setText(String.format(ctx.getString(R.string.album_desc_template), album.getQuantityPricing(), completedAddPrice));

        holder.cardSize.setOnClickListener(clickedListener);
    }

    /**
     * Product types 1 to 6 each have their own drawable; any other value, such as 0, falls back to
     * the type 1 image.
     */
    private int getImageResource(int productType) {
        switch (productType) {
            case 1:
                return R.drawable.d4x6;
            case 2:
                return R.drawable.d5x7;
            case 3:
                return R.drawable.d8x10;
            case 4:
                return R.drawable.d4x4;
            case 5:
                return R.drawable.d5x5;
            case 6:
                return R.drawable.d8x8;
        }

        return R.drawable.d4x6;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Created once and attached to every card, so it finds the entry only through the view's
     * position tag; with no Listener set, a tap does nothing.
     */
    private final View.OnClickListener clickedListener = new View.OnClickListener() {
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            AlbumType selected = albums.get(position);
            if (listener != null) {
                listener.onAlbumClick(selected);
            }
        }
    };

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private CardView cardSize;
        private TextView name;
        private TextView price;
        private TextView desc;
        private RelativeLayout imageWrapper;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.sizeImage);
            cardSize = (CardView) itemView.findViewById(R.id.card_size);
            name = (TextView) itemView.findViewById(R.id.sizeTitle);
            price = (TextView) itemView.findViewById(R.id.sizePrice);
            desc = (TextView) itemView.findViewById(R.id.sizeDesc);
            imageWrapper = (RelativeLayout) itemView.findViewById(R.id.image_wrapper);

            // ViewHolder is an inner class, so it can reach the adapter's ctx to load typefaces.
            name.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
            price.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", ctx));
            desc.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
        }
    }
}
