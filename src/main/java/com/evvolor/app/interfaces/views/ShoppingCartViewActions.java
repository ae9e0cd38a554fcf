package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;

import java.util.List;

public interface ShoppingCartViewActions extends BaseViewActions {
  void showPrice(List<ProductPrice> prices);

  void showCart(List<PreOrder> preOrder);

  void renewAdapter();

  /**
   * The pre-order arrives as its String id here, not an int position.
   */
  void showDeleteDialog(String preOrderId);

  void goCheckout(boolean has8x8, float amount, int size, String currency);
}
