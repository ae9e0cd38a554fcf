/*
 * Queries ProductPrice rows for album products and exposes them as an Observable delivered on the
 * Android main thread.
 */
package com.evvolor.app.models;

import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.models.AlbumTypesModelActions;
import com.evvolor.app.interfaces.presenters.AlbumTypesPresenterActions;
import com.evvolor.app.utils.AbstractMainApplication;

import io.realm.RealmResults;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AlbumTypesModelController extends BaseModelController<AlbumTypesPresenterActions.ModelActions> implements AlbumTypesModelActions {

  public AlbumTypesModelController(AlbumTypesPresenterActions.ModelActions presenter) {
    super(presenter);
  }

  @Override
  public Observable<RealmResults<ProductPrice>> loadActualAlbums() {
    // Rows match the upper-cased country-for-size region, group_type 1 and product_type of 50 or
    // more, sorted by order; the filter drops emissions before the async query has loaded, so
    // subscribers see only finished results.
    return realm.where(ProductPrice.class)
      .equalTo("region", AbstractMainApplication.getCountryForSize().toUpperCase())
      .equalTo("group_type", 1)
      .greaterThanOrEqualTo("product_type", 50)
      .findAllSortedAsync("order").asObservable()
      .filter(results -> results.isLoaded())
      .observeOn(AndroidSchedulers.mainThread());
  }
}
