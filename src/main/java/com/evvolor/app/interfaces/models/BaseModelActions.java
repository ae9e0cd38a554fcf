/*
 * Common model contract, extended by each model interface in this package, covering teardown,
 * pre-order fetch and delete, a count request and image deletion.
 */
package com.evvolor.app.interfaces.models;

import com.evvolor.app.beans.PreOrder;

import rx.Observable;

public interface BaseModelActions {
    void onDestroy();

    Observable<PreOrder> getPreOrder(String preOrderId);
    void deletePreOrder(String preOrderId);

    /**
     * Returns void, so the count is not handed back from this call itself.
     */
    void getPreOrdersCount();

    void deleteImages();
}
