/*
 * Declares a callback set identical to the base one, with no additions.
 */
package com.evvolor.app.interfaces.presenters;

public interface CurrencySettingsPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
    }
}
