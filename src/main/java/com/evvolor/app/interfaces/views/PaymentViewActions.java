/*
 * View contract for card payment: colours the CVV, date and card fields by validity, toggles the
 * pay button and progress, fills card, amount and expiry data, and exposes user and order details
 * through getters.
 */
package com.evvolor.app.interfaces.views;

public interface PaymentViewActions extends BaseViewActions {

  void colorCVV(boolean correct);

  void colorDate(boolean correct);

  void colorCard(boolean correct);

  void changeButtonPayState(boolean enable);

  void showProgress(boolean show);

  void proceed();

  void analyticTrigger(float total, String currencyCode);

  void cancelPayment();

  void showPaymentError(String message);

  void fillData(String card, String cvv, String currencyCode, float total, int month, int year);

  String getUserEmail();

  String getUserFirstName();

  String getUserLastName();

  String getOrderUIID();

  String getCurrencyCode();

  float getAmount();
}
