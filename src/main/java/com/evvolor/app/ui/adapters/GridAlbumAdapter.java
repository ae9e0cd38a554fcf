/*
 * Album grid whose cover is the first image of each album, read from a local file path, and whose
 * taps pass the AlbumActions to the Listener. getThumbnailUrl prefers the first image's thumbnail
 * data over its image data and returns null when the album is empty. loadImage turns that path
 * into a File for Picasso.
 */
package com.evvolor.app.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class GridAlbumAdapter extends BaseAlbumAdapter {
    public GridAlbumAdapter(int size, List<AlbumActions> albums, BaseAlbumAdapter.Listener listener) {
        super(size, albums, listener);
    }

    @Override
    public void loadImage(ImageView container, int position) {
        // For an empty album the path is null, so new File(null) throws NullPointerException, and
        // the catch below shows the placeholder instead.
        try {
            Picasso.with(container.getContext())
                    .load(new File(getThumbnailUrl(position)))
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.db_gallery_placeholder)
                    .into(container);
        } catch (Exception e) {
            // The placeholder shows as the background, with no cover and no load left pending on the
            // view from an earlier album.
            container.setBackgroundResource(R.drawable.db_gallery_placeholder);
            Picasso.with(container.getContext()).cancelRequest(container);
            container.setImageDrawable(null);
        }
    }

    public String getThumbnailUrl(int position) {
        String s = null;
        try {
            // Only the first image is read; an empty image list throws IndexOutOfBoundsException
            // and leaves s null.
            ImageActions image = albums.get(position).getImages().get(0);
            s = image.getThumbnailData() != null ? image.getThumbnailData() : image.getImageData();
        } catch (IndexOutOfBoundsException e) {
            // album has no images
        }
        return s;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the position tag that BaseAlbumAdapter.onBindViewHolder set on the card.
                int position = (Integer) v.getTag();
                AlbumActions selectedAlbum = albums.get(position);
                if (listener != null) {
                    listener.onAlbumClick(selectedAlbum);
                }
            }
        };
    }
}
