/*
 * Adds to the base model one method that emits Realm query results of ProductPrice records as an
 * RxJava Observable.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.ProductPrice;

import io.realm.RealmResults;

import rx.Observable;

public interface PrintSelectionModelActions extends BaseModelActions {

    Observable<RealmResults<ProductPrice>> loadActualPrices();
}
