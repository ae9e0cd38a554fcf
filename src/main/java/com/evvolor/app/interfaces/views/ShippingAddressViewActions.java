package com.evvolor.app.interfaces.views;

public interface ShippingAddressViewActions extends BaseViewActions {

  void showAddressBlock(boolean show);

  void fillData(String firstName, String lastName, String country, String address1, String address2, String state, String city, String zipCode);

  /**
   * Takes a visibility int rather than a boolean, unlike showAddressBlock.
   */
  void showState(int visibility);

  void finish();

  boolean is8x8Size();

  void showNextButton(boolean show);

  void showCountryError();

  /**
   * Boxed Long, so the returned id can be null.
   */
  Long getAddressId();

  boolean isFirstAddress();

  void goNext(boolean isNew, boolean not, String firstName, String lastName, String country);

  void goBack(boolean isFirst);
}
