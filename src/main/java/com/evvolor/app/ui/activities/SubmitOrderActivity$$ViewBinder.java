/*
 * Binds the views that SubmitOrderActivity declares with @Bind, looking each one up by resource id
 * in the given source through the ButterKnife Finder, and clears them again on unbind. bind runs
 * the base class binding first, then assigns all seventeen fields in turn. unbind mirrors it by
 * nulling the same seventeen fields after the base fields. The activity's null checks on these
 * fields rely on unbind leaving them null.
 */
package com.evvolor.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;
import com.evvolor.app.ui.RotatedImageView;

/**
 * T is bounded by SubmitOrderActivity so the binder can write the target's fields directly, which
 * requires those fields to be visible from this package rather than private.
 */
public class SubmitOrderActivity$$ViewBinder<T extends SubmitOrderActivity> extends BaseTemplateActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base class views are bound before this screen's own views, so a missing base view fails
    // first.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an exception that carries the quoted field description when the
    // id is absent. castView then converts the view to the declared field type, reporting the same
    // description if the type does not match.
    view = finder.findRequiredView(source, R.id.submit_order_animation_circle_1, "field 'animCircle1'");
    target.animCircle1 = finder.castView(view, R.id.submit_order_animation_circle_1, "field 'animCircle1'");
    view = finder.findRequiredView(source, R.id.submit_order_animation_circle_2, "field 'animCircle2'");
    target.animCircle2 = finder.castView(view, R.id.submit_order_animation_circle_2, "field 'animCircle2'");
    view = finder.findRequiredView(source, R.id.submit_order_animation_circle_3, "field 'animCircle3'");
    target.animCircle3 = finder.castView(view, R.id.submit_order_animation_circle_3, "field 'animCircle3'");
    view = finder.findRequiredView(source, R.id.submit_order_animation_circle_4, "field 'animCircle4'");
    target.animCircle4 = finder.castView(view, R.id.submit_order_animation_circle_4, "field 'animCircle4'");
    view = finder.findRequiredView(source, R.id.submit_order_header_info, "field 'headerInfo'");
    target.headerInfo = finder.castView(view, R.id.submit_order_header_info, "field 'headerInfo'");
    view = finder.findRequiredView(source, R.id.submit_order_uploading_label, "field 'uploadingLabel'");
    target.uploadingLabel = finder.castView(view, R.id.submit_order_uploading_label, "field 'uploadingLabel'");
    view = finder.findRequiredView(source, R.id.submit_order_uploading_state, "field 'uploadingState'");
    target.uploadingState = finder.castView(view, R.id.submit_order_uploading_state, "field 'uploadingState'");
    view = finder.findRequiredView(source, R.id.submit_order_something_wrong, "field 'somethingWrong'");
    target.somethingWrong = finder.castView(view, R.id.submit_order_something_wrong, "field 'somethingWrong'");
    view = finder.findRequiredView(source, R.id.retry_button_text, "field 'textRetry'");
    target.textRetry = finder.castView(view, R.id.retry_button_text, "field 'textRetry'");
    // The pay_button id backs the btnRetry field. This field and bottomBar, animationContainer and
    // uploadingContainer are declared as plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.pay_button, "field 'btnRetry'");
    target.btnRetry = view;
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = view;
    view = finder.findRequiredView(source, R.id.submit_order_icon_fail, "field 'iconFail'");
    target.iconFail = finder.castView(view, R.id.submit_order_icon_fail, "field 'iconFail'");
    view = finder.findRequiredView(source, R.id.submit_order_animation_container, "field 'animationContainer'");
    target.animationContainer = view;
    view = finder.findRequiredView(source, R.id.submit_order_uploading_container, "field 'uploadingContainer'");
    target.uploadingContainer = view;
    view = finder.findRequiredView(source, R.id.submit_order_photofly_image, "field 'photoflyImageBox'");
    target.photoflyImageBox = finder.castView(view, R.id.submit_order_photofly_image, "field 'photoflyImageBox'");
    view = finder.findRequiredView(source, R.id.submit_order_photos_image, "field 'currentImage'");
    // The cast here yields the custom RotatedImageView type that the currentImage field declares.
    target.currentImage = finder.castView(view, R.id.submit_order_photos_image, "field 'currentImage'");
    view = finder.findRequiredView(source, R.id.submit_order_photos_image_back, "field 'currentImageBackground'");
    target.currentImageBackground = finder.castView(view, R.id.submit_order_photos_image_back, "field 'currentImageBackground'");
  }

  @Override public void unbind(T target) {
    // Base fields are released first, then every field bound above, so after unbind each reference
    // on the activity is null.
    super.unbind(target);

    target.animCircle1 = null;
    target.animCircle2 = null;
    target.animCircle3 = null;
    target.animCircle4 = null;
    target.headerInfo = null;
    target.uploadingLabel = null;
    target.uploadingState = null;
    target.somethingWrong = null;
    target.textRetry = null;
    target.btnRetry = null;
    target.bottomBar = null;
    target.iconFail = null;
    target.animationContainer = null;
    target.uploadingContainer = null;
    target.photoflyImageBox = null;
    target.currentImage = null;
    target.currentImageBackground = null;
  }
}
