/*
 * Connects the four layout views of a BaseTemplateActivity to its fields and clears them again:
 * bind looks up each id in the given source and casts it to the field's type, and unbind sets the
 * same fields back to null.
 */
package com.evvolor.app.ui.activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class BaseTemplateActivity$$ViewBinder<T extends com.evvolor.app.ui.activities.BaseTemplateActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is optional, so a layout without one of these ids leaves that field null
        // instead of failing.
        view = finder.findOptionalView(source, R.id.my_toolbar, null);
        target.toolbar = finder.castView(view, R.id.my_toolbar, "field 'toolbar'");
        view = finder.findOptionalView(source, R.id.my_coordinator, null);
        target.coordinator = finder.castView(view, R.id.my_coordinator, "field 'coordinator'");
        view = finder.findOptionalView(source, R.id.nav_view, null);
        target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
        view = finder.findOptionalView(source, R.id.drawer_layout, null);
        target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    }

    /**
     * Nulls exactly the four fields bind set, so the target keeps no view references afterwards.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.coordinator = null;
        target.navigationView = null;
        target.drawer = null;
    }
}
