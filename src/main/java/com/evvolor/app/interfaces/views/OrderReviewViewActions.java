package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.Order;

/**
 * Has two exits: fullBack, and goBack with an 8x8 flag.
 */
public interface OrderReviewViewActions extends BaseViewActions {
  void showProgress(boolean show);

  void fillData(Order order, boolean update);

  void goBack(boolean is8x8Size);

  void fullBack();

  void goUpload();

  void goPay(Order order);
}
