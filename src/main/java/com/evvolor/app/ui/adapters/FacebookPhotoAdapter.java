/*
 * Photo grid that loads each tile with Picasso, passing the NetworkImage's thumbnail data straight
 * to load; selection handling comes from BasePhotoAdapter.
 */
package com.evvolor.app.ui.adapters;

import android.widget.ImageView;

import com.photo.fly.app.R;
import com.evvolor.app.beans.NetworkImage;
import com.evvolor.app.interfaces.ImageActions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FacebookPhotoAdapter extends BasePhotoAdapter {

    public FacebookPhotoAdapter(int size, List<ImageActions> album, BasePhotoAdapter.Listener listener) {
        super(size, album, listener);
    }

    public String getThumbnailUrl(int position) {
        // Throws ClassCastException if the list holds any other ImageActions type.
        NetworkImage networkImage = (NetworkImage) album.get(position);
        return networkImage.getThumbnailData();
    }

    @Override
    public void loadImage(ImageView photo, int position) {
        Picasso.with(photo.getContext())
                .load(getThumbnailUrl(position))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.db_gallery_placeholder)
                .into(photo);
    }
}
