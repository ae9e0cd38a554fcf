/*
 * Binds the clickable store bar (id click_store) into DoneActivity's bottomBar field after the
 * base template's views, failing during bind if the layout lacks it, and clears the field again on
 * unbind.
 */
package com.evvolor.app.ui.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class DoneActivity$$ViewBinder<T extends DoneActivity> extends BaseTemplateActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.click_store, "field 'bottomBar'");
        target.bottomBar = finder.castView(view, R.id.click_store, "field 'bottomBar'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.bottomBar = null;
    }
}
