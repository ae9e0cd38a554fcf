/*
 * Exposes the shopping cart's Realm data as Rx streams: every stored pre-order, and the product
 * prices of group type 1 for the app's region. Both queries run asynchronously, and each loaded
 * result set is delivered on the Android main thread.
 */
package com.evvolor.app.models;

import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.models.ShoppingCartModelActions;
import com.evvolor.app.interfaces.presenters.ShoppingCartPresenterActions;
import com.evvolor.app.utils.AbstractMainApplication;

import io.realm.RealmResults;

import rx.android.schedulers.AndroidSchedulers;

public class ShoppingCartModelController extends BaseModelController<ShoppingCartPresenterActions.ModelActions>
        implements ShoppingCartModelActions {

    public ShoppingCartModelController(ShoppingCartPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public rx.Observable<RealmResults<PreOrder>> getPreOrders() {
        // The isLoaded filter skips the placeholder that findAllAsync emits before the query
        // completes.
        return realm.where(PreOrder.class).findAllAsync().asObservable()
                .filter(results -> results.isLoaded())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public rx.Observable<RealmResults<ProductPrice>> loadActualPrices() {
        // The region is upper-cased before matching, so a country value of "us" matches only
        // records stored as "US".
        return realm.where(ProductPrice.class)
                .equalTo("region", AbstractMainApplication.getCountryForSize().toUpperCase())
                .equalTo("group_type", 1)
                .findAllAsync().asObservable()
                .filter(results -> results.isLoaded())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
