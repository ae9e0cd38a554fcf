/*
 * Adds callbacks for processing success with an integer order id, or failure with an Exception.
 */
package com.evvolor.app.interfaces.presenters;

public interface OrderReviewPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
        void processingOk(int orderId);
        void processingError(Exception e);
    }
}
