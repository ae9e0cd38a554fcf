/*
 * Supplies the album grid with one thumbnail per album, loaded through Picasso from the first
 * image of each album, and reports taps to the listener with the tapped album.
 */
package com.evvolor.app.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.AlbumActions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InstagramAlbumAdapter extends BaseAlbumAdapter {

    public InstagramAlbumAdapter(int width, List<AlbumActions> albums, Listener listener) {
        super(width, albums, listener);
    }

    @Override
    public void loadImage(ImageView container, int position) {
        // The placeholder shows until the download finishes; fit with centerCrop scales the image
        // to fill the view's measured size.
        Picasso.with(container.getContext())
                .load(getThumbnailUrl(position))
                .centerCrop().fit()
                .placeholder(R.drawable.db_gallery_placeholder)
                .into(container);
    }

    /**
     * Requires the album at position to have at least one image, and that image must implement
     * ImageActions.
     */
    public String getThumbnailUrl(int position){
        return albums.get(position).getImages().get(0).getThumbnailData();
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return v -> {
            // The view's tag must hold the album's Integer position; otherwise the cast or
            // unboxing throws.
            AlbumActions album = albums.get((Integer) v.getTag());
            if (listener != null) listener.onAlbumClick(album);
        };
    }

}
