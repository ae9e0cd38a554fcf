/*
 * Attaches the order review screen's views to the activity's fields after the base class binds its
 * own, and clears them again on unbind. Each id is looked up as required and cast to the field's
 * declared type, except the bottom block, which stays a plain View.
 */
package com.evvolor.app.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class OrderReviewActivity$$ViewBinder<T extends OrderReviewActivity>
    extends BaseTemplateActivity$$ViewBinder<T> {
  /**
   * The super call runs first so the base template's views are bound before this screen's; a
   * missing id fails the lookup, and the description string names the field in that error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_addresses, "field 'addresses'");
    target.addresses = finder.castView(view, R.id.list_addresses, "field 'addresses'");
    view = finder.findRequiredView(source, R.id.list_price, "field 'price'");
    target.price = finder.castView(view, R.id.list_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.checkout, "field 'textCheckout'");
    target.textCheckout = finder.castView(view, R.id.checkout, "field 'textCheckout'");
    view = finder.findRequiredView(source, R.id.total_text, "field 'totalText'");
    target.totalText = finder.castView(view, R.id.total_text, "field 'totalText'");
    view = finder.findRequiredView(source, R.id.total_price, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.total_price, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.bottom_block, "field 'bottomBlock'");
    target.bottomBlock = view;
  }

  /**
   * Nulls the six fields bound above so the activity stops holding those views after unbinding.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.addresses = null;
    target.price = null;
    target.textCheckout = null;
    target.totalText = null;
    target.totalPrice = null;
    target.bottomBlock = null;
  }
}
