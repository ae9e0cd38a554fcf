/*
 * Declares no methods of its own; only the base model operations apply.
 */
package com.evvolor.app.interfaces.models;

public interface CurrencySettingsModelActions extends BaseModelActions {
}
