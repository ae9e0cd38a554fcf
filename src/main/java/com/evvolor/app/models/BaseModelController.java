/*
 * Gives each screen's model a Realm instance and a presenter to report to, plus shared pre-order
 * and image database operations. The Realm is opened on construction and closed in onDestroy,
 * which also drops the presenter and cancels the tracked count transaction, so every callback
 * checks the presenter for null before reporting. Writes and counts run as Realm async
 * transactions off the calling thread, while reads return Rx observables delivered on the Android
 * main thread.
 */
package com.evvolor.app.models;

import android.text.TextUtils;

import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.bus.RxBus;
import com.evvolor.app.bus.events.CartEvent;
import com.evvolor.app.interfaces.models.BaseModelActions;
import com.evvolor.app.interfaces.presenters.BasePresenterActions;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class BaseModelController<T extends BasePresenterActions.ModelActions> implements BaseModelActions {

    /**
     * Opened in the constructor on the creating thread and shared with subclasses; queries on it
     * fail once onDestroy has closed it.
     */
    Realm realm;
    private T presenter;
    /**
     * Only the transaction started by getPreOrdersCount is stored here, so it is the only one that
     * cancelAsyncTransaction or onDestroy can cancel.
     */
    private RealmAsyncTask asyncTransaction;

    BaseModelController(T presenter) {
        this.presenter = presenter;
        this.realm = Realm.getDefaultInstance();
    }

    protected T getPresenter() {
        return presenter;
    }

    protected void cancelAsyncTransaction() {
        if (asyncTransaction != null && !asyncTransaction.isCancelled()) {
            asyncTransaction.cancel();
            asyncTransaction = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so that async callbacks finishing later see null and skip reporting.
        presenter = null;
        cancelAsyncTransaction();
        realm.close();
    }

    /**
     * Retrieve object from database and check if it's loaded
     *
     * @param id - pre order id to get
     * @return Observable with PreOrder object
     */
    @Override
    public Observable<PreOrder> getPreOrder(String id) {
        // findAllAsync emits an unloaded result first and then emits again on every change; the
        // filter drops unloaded emissions and flatMap emits each matching PreOrder as a separate
        // item.
        return realm.where(PreOrder.class)
                .equalTo("id", id)
                .findAllAsync()
                .asObservable()
                .filter(preOrder -> preOrder.isLoaded())
                .flatMap(preOrder -> Observable.from(preOrder))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void deletePreOrder(String id) {
        // Runs on a Realm background thread; a missing id ends the transaction with no changes,
        // which still counts as success and posts a CartEvent.
        realm.executeTransactionAsync(realm -> {
            PreOrder order = realm.where(PreOrder.class).equalTo("id", id).findFirst();
            if (order == null) {
                return;
            }
            for (DbImage dbImage : order.getImages()) {
                // For network images the imageData string is used as a local file path; any
                // exception while deleting is ignored so the order is still removed.
                if (dbImage.isNetwork()) {
                    try {
                        new File(dbImage.getImageData()).delete();
                    } catch (Exception ignored) {
                    }
                }

                if (!TextUtils.isEmpty(dbImage.getCroppedImageData())) {
                    try {
                        new File(dbImage.getCroppedImageData()).delete();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Removes only the order object; its DbImage objects stay in the database until
            // deleteImages clears them.
            order.deleteFromRealm();
        }, () -> RxBus.getInstance().send(new CartEvent()), (error) -> {
            if (getPresenter() != null) {
                getPresenter().onError(error);
            }
        });
    }

    /**
     * Request count of all pre orders in the DB
     */
    @Override
    public void getPreOrdersCount() {
        // Skipped after onDestroy has closed the Realm, so the presenter then receives no count.
        if (realm != null && !realm.isClosed()) {
            asyncTransaction = realm.executeTransactionAsync(bgRealm -> {
                final int count = (int) bgRealm.where(PreOrder.class).count();
                // Called inside the background transaction, so gotCount runs off the main thread.
                if (getPresenter() != null) {
                    getPresenter().gotCount(count);
                }
            }, null, null);
        }
    }

    /**
     * Delete all image records from the DB
     */
    @Override
    public void deleteImages() {
        // Removes every DbImage object but leaves any image files on disk; no success or error
        // callback is attached.
        realm.executeTransactionAsync(realm -> {
            RealmResults<DbImage> dbImages = realm.where(DbImage.class).findAll();
            dbImages.deleteAllFromRealm();
        }, null, null);
    }

}
