/*
 * Butter Knife binder for AlbumActivity. bind first runs the parent binder, then looks up each
 * required view by id in source and assigns it to the matching activity field, casting it when the
 * field has a specific type. progress and bottomBar are plain Views, so they are assigned without
 * a cast. The quoted field names are used in the error raised when a view is missing. unbind calls
 * the parent and then nulls the same seven fields.
 */
package com.evvolor.app.ui.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class AlbumActivity$$ViewBinder<T extends com.evvolor.app.ui.activities.AlbumActivity> extends BaseTemplateActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_photos, "field 'tiles'");
    target.tiles = finder.castView(view, R.id.list_photos, "field 'tiles'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
    target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
    view = finder.findRequiredView(source, R.id.text_subtitle, "field 'textSubtitle'");
    target.textSubtitle = finder.castView(view, R.id.text_subtitle, "field 'textSubtitle'");
    view = finder.findRequiredView(source, R.id.selected_count, "field 'textCount'");
    target.textCount = finder.castView(view, R.id.selected_count, "field 'textCount'");
    view = finder.findRequiredView(source, R.id.fab, "field 'next'");
    target.next = finder.castView(view, R.id.fab, "field 'next'");
    view = finder.findRequiredView(source, R.id.load_progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tiles = null;
    target.textEmpty = null;
    target.textSubtitle = null;
    target.textCount = null;
    target.next = null;
    target.progress = null;
    target.bottomBar = null;
  }
}
