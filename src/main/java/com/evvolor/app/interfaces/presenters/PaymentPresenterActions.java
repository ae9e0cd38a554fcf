/*
 * Adds callbacks for processing success, or for failure with an Exception and an integer status.
 */
package com.evvolor.app.interfaces.presenters;

public interface PaymentPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
        void processingOk();
        void processingError(Exception e, int status);
    }
}
