/*
 * Supplies the print selection screen with current product prices from Realm. An asynchronous
 * query is emitted on the Android main thread once its results are loaded.
 */
package com.evvolor.app.models;

import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.models.PrintSelectionModelActions;
import com.evvolor.app.interfaces.presenters.PrintSelectionPresenterActions;
import com.evvolor.app.utils.AbstractMainApplication;

import io.realm.RealmResults;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PrintSelectionModelController extends BaseModelController<PrintSelectionPresenterActions.ModelActions> implements PrintSelectionModelActions {
    public PrintSelectionModelController(PrintSelectionPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public Observable<RealmResults<ProductPrice>> loadActualPrices() {
        // Keeps prices for the upper-cased country with group_type 1 and product_type below 50. It
        // then drops those whose type is 1 or 4 and whose price is non-zero, sorted by "order".
        // For example, type 4 at 0 is kept, type 4 at 2.5 is dropped, and type 7 at 2.5 is kept.
        return realm.where(ProductPrice.class)
                .equalTo("region", AbstractMainApplication.getCountryForSize().toUpperCase())
                .equalTo("group_type", 1)
                .lessThan("product_type", 50)
                .not()
                .beginGroup()
                .in("product_type", new Integer[]{1, 4})
                .notEqualTo("price", 0f)
                .endGroup()
                .findAllSortedAsync("order").asObservable().filter(prices -> prices.isLoaded()).observeOn(AndroidSchedulers.mainThread());
    }
}
