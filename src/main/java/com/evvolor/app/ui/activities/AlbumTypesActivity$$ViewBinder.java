/*
 * Binds AlbumTypesActivity's list, empty-text and progress views after the superclass binds its
 * own, and unbind clears the same three fields after the superclass clears its. findRequiredView
 * names the quoted field if an id is missing, castView gives each field its declared type, and
 * progress stays a plain View.
 */
package com.evvolor.app.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class AlbumTypesActivity$$ViewBinder<T extends AlbumTypesActivity>
    extends BaseTemplateActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_albums, "field 'listAlbums'");
    target.listAlbums = finder.castView(view, R.id.list_albums, "field 'listAlbums'");
    view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
    target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
    view = finder.findRequiredView(source, R.id.load_progress, "field 'progress'");
    target.progress = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listAlbums = null;
    target.textEmpty = null;
    target.progress = null;
  }
}
