/*
 * Common view contract extended by each other interface here: cart navigation, count display,
 * error reporting, Context.
 */
package com.evvolor.app.interfaces.views;

import android.content.Context;

public interface BaseViewActions {
  void goShoppingCart();

  void showCount(int count);

  void showError(Throwable t);

  Context getContext();
}
