package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.ShippingAddress;

import java.util.List;

/**
 * View for picking a shipping address; is8x8Size is read from the view rather than passed in by
 * callers.
 */
public interface CheckoutViewActions extends BaseViewActions {
  void showAddresses(boolean not);

  void showNextButton(boolean show);

  void showCountryError();

  void goEdit(long id, boolean isFirst);

  void goAddAddress(boolean first, boolean eight);

  void fillData(String firstName, String lastName, String currency, List<ShippingAddress> addresses, boolean isFirstAddress);

  void goOrderReview(String preOrderId, String country, String currency);

  void sendStat(Boolean newUser, Boolean shippingEdit, Boolean firstEdit);

  boolean is8x8Size();
}
