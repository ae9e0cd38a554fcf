package com.evvolor.app.interfaces.views;

import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;

import java.util.List;

public interface ShoppingCartViewActions extends BaseViewActions {
  void showPrice(List<ProductPrice> prices);

  void showCart(List<PreOrder> preOrder);

  void renewAdapter();

  /**
   * The position arrives as a String here, not an int.
   */
  void showDeleteDialog(String position);

  void goCheckout(boolean fromCart, float amount, int currencyIndex, String country);
}
