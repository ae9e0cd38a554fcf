/*
 * View contract with one extra navigation method beyond the shared base.
 */
package com.evvolor.app.interfaces.views;

public interface DoneViewActions extends BaseViewActions {
  void goAppPlayMarketPage();
}
