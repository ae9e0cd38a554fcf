/*
 * Wires the product-choice screen's seven view fields. bind first lets the base binder fill its
 * own fields, then looks up each view by id through the finder and casts it into the matching
 * field on the target. unbind runs the base unbind and then nulls the same seven fields, so the
 * activity no longer holds those views.
 */
package com.evvolor.app.ui.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductChoiceActivity$$ViewBinder<T extends ProductChoiceActivity> extends BaseTemplateActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails rather than returning null when the id is absent; the quoted text
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.main_viewpager, "field 'pager'");
    target.pager = finder.castView(view, R.id.main_viewpager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.card_prints, "field 'prints'");
    target.prints = finder.castView(view, R.id.card_prints, "field 'prints'");
    view = finder.findRequiredView(source, R.id.card_albums, "field 'albums'");
    target.albums = finder.castView(view, R.id.card_albums, "field 'albums'");
    view = finder.findRequiredView(source, R.id.text_albums, "field 'textAlbums'");
    target.textAlbums = finder.castView(view, R.id.text_albums, "field 'textAlbums'");
    view = finder.findRequiredView(source, R.id.text_prints, "field 'textPrints'");
    target.textPrints = finder.castView(view, R.id.text_prints, "field 'textPrints'");
    view = finder.findRequiredView(source, R.id.banner_container, "field 'bannerContainer'");
    target.bannerContainer = finder.castView(view, R.id.banner_container, "field 'bannerContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clears exactly the fields bound above, so a field added to bind must also be cleared here.
    target.pager = null;
    target.indicator = null;
    target.prints = null;
    target.albums = null;
    target.textAlbums = null;
    target.textPrints = null;
    target.bannerContainer = null;
  }
}
