/*
 * Adds one callback signalling that an address was saved.
 */
package com.evvolor.app.interfaces.presenters;

public interface ShippingAddressPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{

        void onAddressSaved();
    }
}
