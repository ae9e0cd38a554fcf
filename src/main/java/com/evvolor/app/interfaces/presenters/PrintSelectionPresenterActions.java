package com.evvolor.app.interfaces.presenters;

/**
 * Print Selection Presenter Actions
 */
public interface PrintSelectionPresenterActions {

    /**
     * Declares no callbacks beyond the base gotCount and onError.
     */
    interface ModelActions extends BasePresenterActions.ModelActions{
    }
}
