/*
 * Copies the crop screen's views into CropImageActivity's package-private fields through
 * ButterKnife's Finder. bind first lets the BaseTemplateActivity binder fill its own fields, then
 * looks up twelve ids and casts each view to its field's type. unbind calls the parent and then
 * nulls the same twelve fields.
 */
package com.evvolor.app.ui.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;
import com.evvolor.app.ui.BlurWindowView;
import com.evvolor.app.ui.gestureview.GestureImageView;

/**
 * The type parameter lets any CropImageActivity subclass reuse this binder. Fields are assigned
 * directly, so they must not be private in the activity.
 */
public class CropImageActivity$$ViewBinder<T extends CropImageActivity> extends BaseTemplateActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base activity's views are bound first, then this screen's views.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails when the id is missing from source, and the quoted field name
        // appears in that failure. castView then casts to the field's declared type, for example
        // GestureImageView for photoLayer.
        view = finder.findRequiredView(source, R.id.crop_image_original_photo_layer, "field 'photoLayer'");
        target.photoLayer = finder.castView(view, R.id.crop_image_original_photo_layer, "field 'photoLayer'");
        view = finder.findRequiredView(source, R.id.crop_image_blur_window, "field 'blurLayer'");
        target.blurLayer = finder.castView(view, R.id.crop_image_blur_window, "field 'blurLayer'");
        view = finder.findRequiredView(source, R.id.crop_image_crop_container, "field 'cropLayer'");
        target.cropLayer = finder.castView(view, R.id.crop_image_crop_container, "field 'cropLayer'");
        view = finder.findRequiredView(source, R.id.crop_image_button_cancel, "field 'btnReset'");
        target.btnReset = finder.castView(view, R.id.crop_image_button_cancel, "field 'btnReset'");
        view = finder.findRequiredView(source, R.id.crop_image_button_done, "field 'btnDone'");
        target.btnDone = finder.castView(view, R.id.crop_image_button_done, "field 'btnDone'");
        view = finder.findRequiredView(source, R.id.crop_image_bottom_right, "field 'cropBottomRight'");
        target.cropBottomRight = finder.castView(view, R.id.crop_image_bottom_right, "field 'cropBottomRight'");
        view = finder.findRequiredView(source, R.id.crop_image_bottom_left, "field 'cropBottomLeft'");
        target.cropBottomLeft = finder.castView(view, R.id.crop_image_bottom_left, "field 'cropBottomLeft'");
        view = finder.findRequiredView(source, R.id.crop_image_top_right, "field 'cropTopRight'");
        target.cropTopRight = finder.castView(view, R.id.crop_image_top_right, "field 'cropTopRight'");
        view = finder.findRequiredView(source, R.id.crop_image_top_left, "field 'cropTopLeft'");
        target.cropTopLeft = finder.castView(view, R.id.crop_image_top_left, "field 'cropTopLeft'");
        view = finder.findRequiredView(source, R.id.crop_image_rotate, "field 'btnRotate'");
        target.btnRotate = finder.castView(view, R.id.crop_image_rotate, "field 'btnRotate'");
        view = finder.findRequiredView(source, R.id.crop_image_flip, "field 'btnFlip'");
        target.btnFlip = finder.castView(view, R.id.crop_image_flip, "field 'btnFlip'");
        view = finder.findRequiredView(source, R.id.crop_image_scene, "field 'scene'");
        target.scene = finder.castView(view, R.id.crop_image_scene, "field 'scene'");
    }

    @Override
    public void unbind(T target) {
        // Once these are cleared, the activity no longer holds the view references.
        super.unbind(target);

        target.photoLayer = null;
        target.blurLayer = null;
        target.cropLayer = null;
        target.btnReset = null;
        target.btnDone = null;
        target.cropBottomRight = null;
        target.cropBottomLeft = null;
        target.cropTopRight = null;
        target.cropTopLeft = null;
        target.btnRotate = null;
        target.btnFlip = null;
        target.scene = null;
    }
}
