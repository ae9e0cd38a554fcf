package com.evvolor.app.interfaces.views;

public interface ShippingAddressViewActions extends BaseViewActions {

  void showAddressBlock(boolean show);

  void fillData(String firstName, String lastName, String country, String state, String address1, String address2, String city, String zipCode);

  /**
   * Takes the state field code of the country rather than a boolean, unlike showAddressBlock.
   */
  void showState(int stateCode);

  void finish();

  boolean is8x8Size();

  void showNextButton(boolean show);

  void showCountryError();

  /**
   * Boxed Long, so the returned id can be null.
   */
  Long getAddressId();

  boolean isFirstAddress();

  void goNext(boolean isFirstAddress, boolean is8x8Size, String email, String firstName, String country);

  void goBack(boolean is8x8Size);
}
