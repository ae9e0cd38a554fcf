/*
 * Declares a callback set equal to the base one, adding nothing.
 */
package com.evvolor.app.interfaces.presenters;

public interface CheckoutPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
    }
}
