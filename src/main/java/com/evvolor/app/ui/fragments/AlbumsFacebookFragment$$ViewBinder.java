/*
 * Connects the fragment's four view fields to its layout. bind finds each required view by id,
 * casts it to the field type and assigns it; the quoted field name appears in the error when a
 * view is missing or of the wrong type. unbind sets every field back to null.
 */
package com.evvolor.app.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;
import com.photo.fly.app.R;

public class AlbumsFacebookFragment$$ViewBinder<T extends AlbumsFacebookFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.album_list, "field 'albums'");
        target.albums = finder.castView(view, R.id.album_list, "field 'albums'");
        view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
        target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
        view = finder.findRequiredView(source, R.id.load_progress, "field 'progress'");
        // progress needs no cast because its field is a plain View.
        target.progress = view;
        view = finder.findRequiredView(source, R.id.authButton, "field 'authButton'");
        target.authButton = finder.castView(view, R.id.authButton, "field 'authButton'");
    }

    @Override
    public void unbind(T target) {
        // After this any further use of the views throws a NullPointerException.
        target.albums = null;
        target.textEmpty = null;
        target.progress = null;
        target.authButton = null;
    }
}
