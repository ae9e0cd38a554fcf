/*
 * Shopping cart model contract that adds Observables of Realm query results for pre-orders and for
 * product prices to the base operations.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;

import io.realm.RealmResults;

import rx.Observable;

public interface ShoppingCartModelActions extends BaseModelActions {

    Observable<RealmResults<PreOrder>> getPreOrders();
    Observable<RealmResults<ProductPrice>> loadActualPrices();
}
