/*
 * Loads a Picasso thumbnail for each photo of one album into the grid, fitting and center-cropping
 * it to the view with no placeholder.
 */
package com.evvolor.app.ui.adapters;

import android.widget.ImageView;

import com.evvolor.app.beans.NetworkImage;
import com.evvolor.app.interfaces.ImageActions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InstagramPhotoAdapter extends BasePhotoAdapter{

    public InstagramPhotoAdapter(int width, List<ImageActions> album, Listener listener) {
        super(width, album, listener);
    }

    public String getThumbnailUrl(int position) {
        // Each element must be a NetworkImage, or this cast throws ClassCastException.
        NetworkImage networkImage = (NetworkImage) album.get(position);
        return  networkImage.getThumbnailData();
    }

    @Override
    public void loadImage(ImageView container, int position) {
        Picasso.with(container.getContext())
                .load(getThumbnailUrl(position))
                .fit().centerCrop()
                .into(container);
    }
}
