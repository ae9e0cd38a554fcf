/*
 * View contract for checkout: toggles the address list and next button, fills name, email and
 * ShippingAddress data, and routes to edit, add-address or order review, with edit and add-address
 * also passing the is8x8 flag.
 */
package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.ShippingAddress;

import java.util.List;

public interface CheckoutViewActions extends BaseViewActions {
  void showAddresses(boolean show);

  void showNextButton(boolean show);

  void showCountryError();

  void goEdit(long id, boolean is8x8);

  void goAddAddress(boolean isFirstAddress, boolean is8x8);

  void fillData(String firstName, String lastName, String email, List<ShippingAddress> addresses, boolean firstTime);

  void goOrderReview(String firstName, String email, String country);

  void sendStat(Boolean isNameSet, Boolean isSurNameSet, Boolean isEmailSet);

  boolean is8x8Size();
}
