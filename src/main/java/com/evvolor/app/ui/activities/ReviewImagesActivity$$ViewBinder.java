/*
 * Binds the review screen's views into the activity's fields after the base binder has bound its
 * own, and clears them again on unbind. Each view is looked up by id as required and then cast to
 * the field's type, so a layout lacking one of these ids fails at bind time with the quoted field
 * description.
 */
package com.evvolor.app.ui.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class ReviewImagesActivity$$ViewBinder<T extends ReviewImagesActivity> extends BaseTemplateActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base-class views are bound first, so the subclass lookups run against the same source once
    // the inherited fields are already set.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_photos, "field 'images'");
    target.images = finder.castView(view, R.id.list_photos, "field 'images'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
    target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
    view = finder.findRequiredView(source, R.id.fab, "field 'next'");
    target.next = finder.castView(view, R.id.fab, "field 'next'");
    view = finder.findRequiredView(source, R.id.add_button, "field 'add'");
    target.add = finder.castView(view, R.id.add_button, "field 'add'");
    view = finder.findRequiredView(source, R.id.load_progress, "field 'progress'");
    // The progress field is a plain View, so the found view is assigned directly without a cast.
    target.progress = view;
  }

  @Override public void unbind(T target) {
    // The base class clears its own fields, and then each view bound above is nulled so the
    // activity keeps no references to the old layout.
    super.unbind(target);

    target.images = null;
    target.textEmpty = null;
    target.next = null;
    target.add = null;
    target.progress = null;
  }
}
