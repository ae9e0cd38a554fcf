/*
 * Reads and edits saved shipping addresses for checkout through the inherited Realm. loadAddresses
 * streams the whole address list, while setAddressChecked and deleteAddress run as background
 * transactions that look up an address by id and do nothing if it is absent.
 */
package com.evvolor.app.models;

import com.evvolor.app.beans.ShippingAddress;
import com.evvolor.app.interfaces.models.CheckoutModelActions;
import com.evvolor.app.interfaces.presenters.CheckoutPresenterActions;

import io.realm.RealmResults;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CheckoutModelController extends BaseModelController<CheckoutPresenterActions.ModelActions> implements CheckoutModelActions {

    public CheckoutModelController(CheckoutPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public Observable<RealmResults<ShippingAddress>> loadAddresses() {
        // Sorted ascending by id; once loaded it re-emits the full list on the main thread after
        // each change, including edits made by the methods below.
        return realm.where(ShippingAddress.class)
                .findAllSortedAsync("id")
                .asObservable()
                .filter(addresses -> addresses.isLoaded())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setAddressChecked(long addressId, boolean isChecked) {
        // No callbacks are attached, so failures and unknown ids are not reported to the
        // presenter.
        realm.executeTransactionAsync(realm -> {
            ShippingAddress shippingAddress = realm.where(ShippingAddress.class).equalTo("id", addressId).findFirst();
            if (shippingAddress != null) {
                shippingAddress.setChecked(isChecked);
            }
        });
    }

    @Override
    public void deleteAddress(long addressId) {
        realm.executeTransactionAsync(realm -> {
            ShippingAddress shippingAddress = realm.where(ShippingAddress.class).equalTo("id", addressId).findFirst();
            if (shippingAddress != null) {
                shippingAddress.deleteFromRealm();
            }
        }, error -> {
            if (getPresenter() != null) {
                getPresenter().onError(error);
            }
        });
    }
}
