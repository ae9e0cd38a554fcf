/*
 * Base for album grids: it inflates one card per album, sizes the cover to a square of side size,
 * and shows the album's display name and image count. Subclasses decide how the cover loads and
 * what a tap does, through loadImage and getOnClickListener, and both are called on every bind.
 * Each bound view is tagged with its position, so a subclass's click listener can map the tapped
 * card back into albums.
 */
package com.evvolor.app.ui.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.utils.FontUtils;

import java.util.List;

public abstract class BaseAlbumAdapter extends RecyclerView.Adapter<BaseAlbumAdapter.ViewHolder> {

    protected List<AlbumActions> albums;
    /**
     * Side length, applied to both the width and the height of the cover image.
     */
    private int size;
    protected Listener listener;

    public interface Listener {
        void onAlbumClick(AlbumActions album);
    }

    public BaseAlbumAdapter(int size, List<AlbumActions> albums, Listener listener) {
        this.albums = albums;
        this.size = size;
        this.listener = listener;
    }

    @Override
    public BaseAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getResId(), parent, false);
        return new BaseAlbumAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseAlbumAdapter.ViewHolder holder, int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.albumImage.getLayoutParams();
        params.height = size;
        params.width = size;
        holder.albumImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.albumImage.setTag(position);
        holder.albumName.setTag(position);
        holder.albumImagesCount.setTag(position);
        // Only cardAlbum gets a click listener here, and subclass listeners read the position from
        // its tag.
        holder.cardAlbum.setTag(position);
        holder.albumName.setText(albums.get(position).getDisplayName());
        // The count is the size of the album's image list; an album with 12 images shows "12".
        holder.albumImagesCount.setText(String.valueOf(albums.get(position).getImages().size()));
        loadImage(holder.albumImage, position);
        // Requested again on every bind, so a subclass that returns a new object attaches a fresh
        // listener each time.
        holder.cardAlbum.setOnClickListener(getOnClickListener());
    }

    /**
     * Public and not final, so a subclass can swap the item layout; that layout must still contain
     * the four ids that ViewHolder looks up.
     */
    public int getResId() {
        return R.layout.grid_item_card;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid instead of throwing.
        return albums != null ? albums.size() : 0;
    }

    public abstract View.OnClickListener getOnClickListener();

    public abstract void loadImage(ImageView albumImage, int position);

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView albumImage;
        private CardView cardAlbum;
        private TextView albumName;
        private TextView albumImagesCount;

        ViewHolder(View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.albumGridItemImage);
            cardAlbum = (CardView) itemView.findViewById(R.id.card_album);
            albumName = (TextView) itemView.findViewById(R.id.albumsListAlbumName);
            albumImagesCount = (TextView) itemView.findViewById(R.id.albumsListImagesCount);

            albumName.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", albumName.getContext()));
            albumImagesCount.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", albumImagesCount.getContext()));
        }
    }
}
