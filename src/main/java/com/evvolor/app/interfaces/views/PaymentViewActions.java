package com.evvolor.app.interfaces.views;

/**
 * Card form view: field validity, pay button and progress are pushed in, while user, order and
 * amount are read back.
 */
public interface PaymentViewActions extends BaseViewActions {

  void colorCVV(boolean correct);

  void colorDate(boolean correct);

  void colorCard(boolean correct);

  void changeButtonPayState(boolean enable);

  void showProgress(boolean show);

  void proceed();

  void analyticTrigger(float total, String mixpanelEventCheckoutPayClickUk);

  void cancelPayment();

  void showPaymentError(String message);

  void fillData(String email, String firstName, String lastName, float total, int companyInitials, int maskPairs);

  String getUserEmail();

  String getUserFirstName();

  String getUserLastName();

  String getOrderUIID();

  String getCurrencyCode();

  float getAmount();
}
