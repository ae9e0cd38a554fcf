/*
 * Extends the base model with one method that emits Realm query results of ProductPrice records
 * through an RxJava Observable.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.ProductPrice;

import io.realm.RealmResults;

import rx.Observable;

public interface AlbumTypesModelActions extends BaseModelActions {

    Observable<RealmResults<ProductPrice>> loadActualAlbums();
}
