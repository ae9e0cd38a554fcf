/*
 * Base for photo grids in which the user toggles selection on each tile. Binding makes the photo,
 * the selection overlay and the click area the same square of side size. It then shows or hides
 * the overlay from the image's own selected flag, so selection survives view recycling. A tap
 * flips that flag, updates the overlay and then notifies the Listener; subclasses supply only
 * loadImage.
 */
package com.evvolor.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.ImageActions;

import java.util.List;

public abstract class BasePhotoAdapter extends RecyclerView.Adapter<BasePhotoAdapter.ViewHolder> {

    protected int size;
    protected List<ImageActions> album;
    protected Listener listener;

    public interface Listener {
        void onPhotoClick(ImageActions image);
    }

    /**
     * Package-private, so only subclasses in this package can construct it.
     */
    BasePhotoAdapter(int size, List<ImageActions> album, Listener listener) {
        this.album = album;
        this.size = size;
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView photo;
        protected RelativeLayout wrapperSelected;
        protected View click;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            wrapperSelected = (RelativeLayout) itemView.findViewById(R.id.wrapper_selected);
            click = itemView.findViewById(R.id.click);
        }
    }

    @Override
    public int getItemCount() {
        // Unlike BaseAlbumAdapter, this needs album to be non-null.
        return album.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
        params.height = size;
        params.width = size;
        // The photo's params object is reused for the overlay and the click view, so all three
        // share one square size.
        holder.wrapperSelected.setLayoutParams(params);
        holder.click.setLayoutParams(params);
        holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageActions deviceImage = album.get(position);
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection state lives on the image object, not on the holder; the listener is
                // called after the flip, so it sees the new state.
                deviceImage.setSelected(!deviceImage.isSelected());
                holder.wrapperSelected.setVisibility(deviceImage.isSelected() ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onPhotoClick(deviceImage);
                }
            }
        });
        // Set on every bind because a recycled holder may still show the previous item's overlay.
        holder.wrapperSelected.setVisibility(deviceImage.isSelected() ? View.VISIBLE : View.GONE);
        loadImage(holder.photo, position);
    }

    @Override
    public BasePhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getResId(), parent, false);
        return new BasePhotoAdapter.ViewHolder(view);
    }

    private int getResId() {
        return R.layout.grid_item_tile;
    }

    public abstract void loadImage(ImageView photo, int position);
}
