/*
 * View contract that marks the selected currency, identified by an int.
 */
package com.evvolor.app.interfaces.views;

public interface CurrencySettingsViewActions extends BaseViewActions {
  void setCheckedCurrency(int currency);
}
