/*
 * Order review model contract that exposes Observables of Realm results for pre-orders, product
 * prices and checked shipping addresses, clears an address's checked flag by id, and uploads an
 * Order.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.Order;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.beans.ShippingAddress;

import io.realm.RealmResults;

import rx.Observable;

public interface OrderReviewModelActions extends BaseModelActions {

    Observable<RealmResults<PreOrder>> loadPriceItems();
    Observable<RealmResults<ProductPrice>> loadActualPrices();
    Observable<RealmResults<ShippingAddress>> loadCheckedAddresses();
    void setAddressUnchecked(long id);
    /**
     * Returns void, so the outcome of the upload is not reported by this call.
     */
    void uploadOrder(Order order);
}
