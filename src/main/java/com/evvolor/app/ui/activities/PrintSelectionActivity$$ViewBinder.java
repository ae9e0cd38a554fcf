/*
 * Attaches the print list, empty-state text and loading indicator of the print selection screen to
 * the activity's fields after the base bindings, and clears them on unbind.
 */
package com.evvolor.app.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class PrintSelectionActivity$$ViewBinder<T extends PrintSelectionActivity>
    extends BaseTemplateActivity$$ViewBinder<T> {
  /**
   * Each id is required; the progress view is kept as a plain View, so no cast is made for it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_prints, "field 'listPrints'");
    target.listPrints = finder.castView(view, R.id.list_prints, "field 'listPrints'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
    target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
    view = finder.findRequiredView(source, R.id.load_progress, "field 'progress'");
    target.progress = view;
  }

  /**
   * Clears the three fields set in bind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.listPrints = null;
    target.textEmpty = null;
    target.progress = null;
  }
}
