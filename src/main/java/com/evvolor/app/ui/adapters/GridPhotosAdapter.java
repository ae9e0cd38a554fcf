/*
 * Photo grid for DeviceImage entries that loads each tile with Picasso from a file URI built from
 * the image's local path.
 */
package com.evvolor.app.ui.adapters;

import android.widget.ImageView;

import com.photo.fly.app.R;
import com.evvolor.app.beans.DeviceImage;
import com.evvolor.app.interfaces.ImageActions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridPhotosAdapter extends BasePhotoAdapter {
    public GridPhotosAdapter(int size, List<ImageActions> album, BasePhotoAdapter.Listener listener) {
        super(size, album, listener);
    }

    public String getThumbnailUrl(int position) {
        DeviceImage deviceImage = (DeviceImage) album.get(position);
        String thumb = deviceImage.getThumbnailData();
        return thumb != null ? "file://" + thumb : "file://" + deviceImage.getImageData();
    }

    @Override
    public void loadImage(ImageView container, int position) {
        // Loads from the URI string rather than from a File, scaling to the view and showing the
        // placeholder in the meantime.
        Picasso.with(container.getContext())
                .load(getThumbnailUrl(position))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.db_gallery_placeholder)
                .into(container);
    }
}
