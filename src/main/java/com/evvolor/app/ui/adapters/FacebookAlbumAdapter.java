/*
 * Album grid that loads each cover with Picasso from the album's cover thumbnail data and reports
 * a tapped card's album to the Listener. Every entry in albums is cast to NewFacebookAlbum, so the
 * list must hold only that type.
 */
package com.evvolor.app.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import com.photo.fly.app.R;
import com.evvolor.app.beans.NewFacebookAlbum;
import com.evvolor.app.interfaces.AlbumActions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FacebookAlbumAdapter extends BaseAlbumAdapter {
    public FacebookAlbumAdapter(int size, List<AlbumActions> albums, BaseAlbumAdapter.Listener listener) {
        super(size, albums, listener);
    }

    @Override
    public void loadImage(ImageView container, int position) {
        // fit and centerCrop scale the loaded image to the view's measured size, and the
        // placeholder shows until the image arrives.
        Picasso.with(container.getContext())
                .load(getThumbnailUrl(position))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.db_gallery_placeholder)
                .into(container);
    }

    public String getThumbnailUrl(int position) {
        return ((NewFacebookAlbum) albums.get(position)).getCover().getThumbnailData();
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The position comes from the tag that BaseAlbumAdapter set on the card at bind
                // time.
                int position = (Integer) v.getTag();
                NewFacebookAlbum selectedAlbum = ((NewFacebookAlbum) albums.get(position));
                if (listener != null) {
                    listener.onAlbumClick(selectedAlbum);
                }
            }
        };
    }
}
