/*
 * Connects the fragment's four view fields to its inflated layout. bind looks up each required
 * view by id, casts it to the field's type and stores it; the quoted field name is used in the
 * error if a view is missing or has the wrong type. unbind clears the same fields to null.
 */
package com.evvolor.app.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class AlbumInstagramFragment$$ViewBinder<T extends AlbumInstagramFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.album_list, "field 'albums'");
        target.albums = finder.castView(view, R.id.album_list, "field 'albums'");
        view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
        target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
        // progress is stored without a cast because the field is declared as a plain View.
        view = finder.findRequiredView(source, R.id.load_progress, "field 'progress'");
        target.progress = view;
        view = finder.findRequiredView(source, R.id.instagram_login_page, "field 'instagramLoginPage'");
        target.instagramLoginPage = finder.castView(view, R.id.instagram_login_page, "field 'instagramLoginPage'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field means any use of these views after unbind throws a
        // NullPointerException.
        target.albums = null;
        target.textEmpty = null;
        target.progress = null;
        target.instagramLoginPage = null;
    }
}
