/*
 * Persists shipping addresses in Realm and reads them back as Rx streams for the shipping-address
 * presenter. saveAddress writes every field in one asynchronous transaction on a background Realm,
 * then reports success or failure to the presenter if it is still attached. getAddress queries by
 * id and emits the matching records on the Android main thread. Both use the realm field inherited
 * from BaseModelController.
 */
package com.evvolor.app.models;

import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.interfaces.models.ShippingAddressModelActions;
import com.evvolor.app.interfaces.presenters.ShippingAddressPresenterActions;

import io.realm.Realm;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ShippingAddressModelController extends BaseModelController<ShippingAddressPresenterActions.ModelActions>
        implements ShippingAddressModelActions {

    public ShippingAddressModelController(ShippingAddressPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public void saveAddress(final Long addressId, final String firstName, final String lastName, final String country, final String state, final String street_a, final String street_b, final String city, final String zip, final boolean checked) {
        realm.executeTransactionAsync((Realm bgRealm) -> {
            ShippingAddress address;
            // A null id means a new address, and its primary key is the current time in
            // milliseconds.
            if (addressId == null) {
                address = bgRealm.createObject(ShippingAddress.class, System.currentTimeMillis());
            } else {
                // For an existing id, findFirst yields null when no record matches; the writes
                // below are then skipped, but the success callback still runs.
                address = bgRealm.where(ShippingAddress.class).equalTo("id", addressId).findFirst();
            }
            if (address != null) {
                address.setName(firstName);
                address.setLastName(lastName);
                address.setCountry(country);
                address.setCity(city);
                address.setState(state);
                address.setStreet_a(street_a);
                address.setStreet_b(street_b);
                address.setZip(zip);
                address.setChecked(checked);
            }
        }, () -> {
            // This runs on the caller's thread once the transaction has committed.
            if (getPresenter() != null) {
                getPresenter().onAddressSaved();
            }
        }, error -> {
            // Errors thrown inside the background transaction reach the presenter only while one
            // is attached.
            if (getPresenter() != null) {
                getPresenter().onError(error);
            }
        });
    }

    @Override
    public rx.Observable<ShippingAddress> getAddress(Long addressId) {
        // findAllAsync first emits results that are not yet loaded, and the filter drops that
        // emission. flatMap splits each loaded result set into single addresses, and observeOn
        // moves delivery to the main thread.
        return realm.where(ShippingAddress.class).equalTo("id", addressId).findAllAsync()
                .asObservable()
                .filter(results -> results.isLoaded())
                .flatMap(Observable::from)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
