package com.evvolor.app.interfaces.presenters;

/**
 * Cover Page Presenter Actions
 */
public interface CoverPagePresenterActions {

    /**
     * Inherits only gotCount and onError, and declares nothing else.
     */
    interface ModelActions extends BasePresenterActions.ModelActions{
    }
}
