package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.Order;

/**
 * Has two exits: fullBack, and goBack with a retakePay flag.
 */
public interface OrderReviewViewActions extends BaseViewActions {
  void showProgress(boolean show);

  void fillData(Order order, boolean show);

  void goBack(boolean retakePay);

  void fullBack();

  void goUpload();

  void goPay(Order order);
}
