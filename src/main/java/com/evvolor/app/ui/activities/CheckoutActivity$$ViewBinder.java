/*
 * Looks up eleven views of a CheckoutActivity by resource id and stores them in its fields, then
 * clears those same fields on unbind. bind first lets the parent binder fill the inherited fields,
 * then finds each required view and casts it to its field's type. unbind follows the same order,
 * releasing the parent's bindings before these. Both methods must stay in step with the @Bind
 * fields declared on CheckoutActivity.
 */
package com.evvolor.app.ui.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class CheckoutActivity$$ViewBinder<T extends com.evvolor.app.ui.activities.CheckoutActivity> extends com.evvolor.app.ui.activities.BaseTemplateActivity$$ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids makes findRequiredView fail;
   * the quoted text names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.et_first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.et_last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.et_last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'email'");
    target.email = finder.castView(view, R.id.et_email, "field 'email'");
    // The floating action button with id fab is stored as btnNext, so the field name and the id
    // differ here.
    view = finder.findRequiredView(source, R.id.fab, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.fab, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.add_address_text, "field 'btnAdd'");
    target.btnAdd = finder.castView(view, R.id.add_address_text, "field 'btnAdd'");
    view = finder.findRequiredView(source, R.id.address_recycler, "field 'recyclerAddress'");
    target.recyclerAddress = finder.castView(view, R.id.address_recycler, "field 'recyclerAddress'");
    view = finder.findRequiredView(source, R.id.checkout_first_name_layout, "field 'firstNameLayout'");
    target.firstNameLayout = finder.castView(view, R.id.checkout_first_name_layout, "field 'firstNameLayout'");
    view = finder.findRequiredView(source, R.id.checkout_last_name_layout, "field 'lastNameLayout'");
    target.lastNameLayout = finder.castView(view, R.id.checkout_last_name_layout, "field 'lastNameLayout'");
    view = finder.findRequiredView(source, R.id.checkout_email_layout, "field 'emailLayout'");
    target.emailLayout = finder.castView(view, R.id.checkout_email_layout, "field 'emailLayout'");
    // bottomBar and addressesTitle are plain View fields, so the found view is stored directly
    // without a cast.
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = view;
    view = finder.findRequiredView(source, R.id.shipping_address_block, "field 'addressesTitle'");
    target.addressesTitle = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling every field drops the activity's references to its views once they are unbound.
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.btnNext = null;
    target.btnAdd = null;
    target.recyclerAddress = null;
    target.firstNameLayout = null;
    target.lastNameLayout = null;
    target.emailLayout = null;
    target.bottomBar = null;
    target.addressesTitle = null;
  }
}
