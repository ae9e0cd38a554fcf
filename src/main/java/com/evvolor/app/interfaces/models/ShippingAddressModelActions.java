/*
 * Shipping address model contract that fetches one address by id as an Observable and saves an
 * address given its id, separate name and location fields, and a default flag.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.ShippingAddress;

import rx.Observable;

public interface ShippingAddressModelActions extends BaseModelActions {

    Observable<ShippingAddress> getAddress(Long addressId);
    void saveAddress(Long addressId, String firstName, String lastName,
            String country, String state,
            String address, String addressExtra, String city, String zip,
            boolean isDefault);
}
