/*
 * Looks up three views by id in the source and assigns them to the fragment's package-private
 * fields; unbind clears the same fields, so the fragment must not touch them afterwards.
 */
package com.evvolor.app.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

/**
 * Binds the album list, empty text and progress bar by id; each is required.
 */
public class AlbumsGridFragment$$ViewBinder<T extends AlbumsGridFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.album_list, "field 'albums'");
        target.albums = finder.castView(view, R.id.album_list, "field 'albums'");
        view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
        target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
        view = finder.findRequiredView(source, R.id.load_progress, "field 'progress'");
        // Stored as a plain View, so no cast is needed.
        target.progress = view;
    }

    @Override
    public void unbind(T target) {
        target.albums = null;
        target.textEmpty = null;
        target.progress = null;
    }
}
