/*
 * Lays out the order's images for review as rows of a fixed width, each photo sized by the order's
 * product type and loaded from its local file. Every row has an edit control and plus and minus
 * buttons that only report the position and the desired count to the Listener; the adapter itself
 * never changes the count, so the shown number moves only after the order changes and the row is
 * bound again.
 */
package com.evvolor.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photo.fly.app.R;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.utils.FontUtils;
import com.evvolor.app.utils.ImageUtils;
import com.squareup.picasso.Picasso;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

    private PreOrder order;
    /**
     * Width in pixels for each photo and its panel; the photo height is derived from it.
     */
    private int size;
    private Listener listener;
    private Context ctx;

    public ReviewAdapter(Context ctx, PreOrder order, int size, Listener listener) {
        this.ctx = ctx;
        this.order = order;
        this.size = size;
        this.listener = listener;
    }

    @Override
    public ReviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(getResId(), parent, false);
        return new ViewHolder(v);
    }

    private int getResId() {
        return  R.layout.review_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the first row omits the top divider, so rows are separated but the list does not
        // begin with a line.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.photo.getLayoutParams();
        // Height comes from ImageUtils using this width and the order's product type; the photo
        // width and the panel below take the same size.
        params.height = ImageUtils.getHeightByWidthAndType(size, order.getProductType());
        params.width = size;
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.panel.getLayoutParams();
        params1.width = size;

        holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        DbImage image = order.getImages().get(position);
        // Listeners are reassigned on every bind, since holders are recycled and each lambda
        // captures this row's position and image.
        holder.edit.setOnClickListener(v -> {
            if (listener != null) listener.onEditClick(position);
        });
        holder.count.setText(String.valueOf(image.getCount()));
        holder.plus.setOnClickListener(v -> {
            // Asks for count plus one only while below 98, so the highest count requested is 98;
            // at 97 it asks for 98, at 98 nothing is sent.
            if (image.getCount() < 98 && listener != null)
                listener.onCountEditClick(position, image.getCount() + 1);
        });
        holder.minus.setOnClickListener(v -> {
            // Never asks for a count below 0; at 1 it asks for 0, at 0 nothing is sent.
            if (image.getCount() > 0 && listener != null)
                listener.onCountEditClick(position, image.getCount() - 1);
        });
        // Prefixing the file scheme makes Picasso read the upload file path as a local file.
        String data = "file://" + image.getImageFileForUpload();
        Picasso.with(ctx)
                .load(data)
                .centerCrop().fit()
                .placeholder(R.drawable.db_gallery_placeholder)
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return order.getImages().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private RelativeLayout panel;
        private TextView edit;
        private TextView count;
        private ImageButton minus;
        private ImageButton plus;
        private View divider;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView)itemView.findViewById(R.id.photo);
            panel = (RelativeLayout)itemView.findViewById(R.id.panel_wrapper);
            minus = (ImageButton)itemView.findViewById(R.id.count_minus);
            plus = (ImageButton)itemView.findViewById(R.id.count_plus);
            edit = (TextView) itemView.findViewById(R.id.edit_button);
            count = (TextView) itemView.findViewById(R.id.text_count);
            divider = itemView.findViewById(R.id.top_divider);
            edit.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
            count.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", ctx));
        }
    }

    public interface Listener {
        void onEditClick(int position);
        void onCountEditClick(int position, int count);
    }
}
