/*
 * Looks up the gallery's pager and tab views in the source and assigns them to the activity's
 * fields, and clears those fields on unbind. The parent binder's fields are handled first in both
 * directions.
 */
package com.evvolor.app.ui.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class GalleryActivityNew$$ViewBinder<T extends GalleryActivityNew> extends BaseTemplateActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the source. The quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.viewpager_gallery, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager_gallery, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.viewPager = null;
    target.tabs = null;
  }
}
