/*
 * Checkout model contract that lists shipping addresses as an Observable of Realm results, and
 * deletes an address or sets its checked flag by its id.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.ShippingAddress;

import io.realm.RealmResults;

import rx.Observable;

public interface CheckoutModelActions extends BaseModelActions {

    void deleteAddress(long id);
    Observable<RealmResults<ShippingAddress>> loadAddresses();
    void setAddressChecked(long id, boolean checked);
}
