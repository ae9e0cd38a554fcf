/*
 * Connects ShippingAddressActivity's view fields to the views of its layout and releases them
 * again. bind runs the superclass binding first. It then looks up each required view by resource
 * ID and assigns it, cast to the field's declared type, onto the target. unbind reverses this by
 * setting each of those fields to null after the superclass clears its own. The IDs and field
 * names here must match the @Bind annotations in the activity, and any of these fields read before
 * bind is null.
 */
package com.evvolor.app.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.photo.fly.app.R;

public class ShippingAddressActivity$$ViewBinder<T extends ShippingAddressActivity> extends BaseTemplateActivity$$ViewBinder<T> {
  /**
   * The superclass call comes first so views declared by the base template are bound too. Every
   * lookup after it searches the same source object for its ID.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws an exception naming the quoted field when the ID is not found, and
    // castView throws when the view is not of the field's type. A layout that drops or retypes one
    // of these views therefore fails at bind time rather than later as a null.
    view = finder.findRequiredView(source, R.id.et_first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.et_first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.et_last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.et_last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.et_address_line_1, "field 'addressLine1'");
    target.addressLine1 = finder.castView(view, R.id.et_address_line_1, "field 'addressLine1'");
    view = finder.findRequiredView(source, R.id.et_address_line_2, "field 'addressLine2'");
    target.addressLine2 = finder.castView(view, R.id.et_address_line_2, "field 'addressLine2'");
    view = finder.findRequiredView(source, R.id.et_postal_code, "field 'postalCode'");
    target.postalCode = finder.castView(view, R.id.et_postal_code, "field 'postalCode'");
    view = finder.findRequiredView(source, R.id.et_city, "field 'etCity'");
    target.etCity = finder.castView(view, R.id.et_city, "field 'etCity'");
    view = finder.findRequiredView(source, R.id.et_state, "field 'etState'");
    target.etState = finder.castView(view, R.id.et_state, "field 'etState'");
    // The view with ID fab goes into btnNext, the field the activity uses for its next action.
    view = finder.findRequiredView(source, R.id.fab, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.fab, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.shipping_address_tv_country, "field 'tvCountry'");
    target.tvCountry = finder.castView(view, R.id.shipping_address_tv_country, "field 'tvCountry'");
    view = finder.findRequiredView(source, R.id.shipping_address_tv_state, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.shipping_address_tv_state, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.shipping_et_layout_first_name, "field 'firstNameLayout'");
    target.firstNameLayout = finder.castView(view, R.id.shipping_et_layout_first_name, "field 'firstNameLayout'");
    view = finder.findRequiredView(source, R.id.shipping_et_layout_last_name, "field 'lastNameLayout'");
    target.lastNameLayout = finder.castView(view, R.id.shipping_et_layout_last_name, "field 'lastNameLayout'");
    view = finder.findRequiredView(source, R.id.shipping_et_layout_address_line_1, "field 'addressLineLayout1'");
    target.addressLineLayout1 = finder.castView(view, R.id.shipping_et_layout_address_line_1, "field 'addressLineLayout1'");
    view = finder.findRequiredView(source, R.id.shipping_et_layout_address_line_2, "field 'addressLineLayout2'");
    target.addressLineLayout2 = finder.castView(view, R.id.shipping_et_layout_address_line_2, "field 'addressLineLayout2'");
    view = finder.findRequiredView(source, R.id.shipping_et_layout_city, "field 'cityLayout'");
    target.cityLayout = finder.castView(view, R.id.shipping_et_layout_city, "field 'cityLayout'");
    view = finder.findRequiredView(source, R.id.shipping_et_layout_state, "field 'stateLayout'");
    target.stateLayout = finder.castView(view, R.id.shipping_et_layout_state, "field 'stateLayout'");
    view = finder.findRequiredView(source, R.id.shipping_et_layout_postal_code, "field 'postalCodeLayout'");
    target.postalCodeLayout = finder.castView(view, R.id.shipping_et_layout_postal_code, "field 'postalCodeLayout'");
    // These three are assigned without castView because their fields are declared as plain View,
    // so any view type found under the ID is accepted.
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = view;
    view = finder.findRequiredView(source, R.id.address_block, "field 'addressBlock'");
    target.addressBlock = view;
    view = finder.findRequiredView(source, R.id.shipping_address_tv_state_underline, "field 'stateUnderline'");
    target.stateUnderline = view;
  }

  /**
   * Every field assigned in bind is cleared here, so the target stops holding its views after
   * unbinding, and later reads of them see null.
   */
  @Override public void unbind(final T target) {
    super.unbind(target);

    target.firstName = null;
    target.lastName = null;
    target.addressLine1 = null;
    target.addressLine2 = null;
    target.postalCode = null;
    target.etCity = null;
    target.etState = null;
    target.btnNext = null;
    target.tvCountry = null;
    target.tvState = null;
    target.firstNameLayout = null;
    target.lastNameLayout = null;
    target.addressLineLayout1 = null;
    target.addressLineLayout2 = null;
    target.cityLayout = null;
    target.stateLayout = null;
    target.postalCodeLayout = null;
    target.bottomBar = null;
    target.addressBlock = null;
    target.stateUnderline = null;
  }
}
