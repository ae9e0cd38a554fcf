/*
 * Adds one callback reporting through a boolean whether an Instagram token was saved.
 */
package com.evvolor.app.interfaces.presenters;

public interface SocialPresenterActions {

    interface ModelActions extends BasePresenterActions.ModelActions{
        void onInstagramTokenSaved(boolean success);
    }
}
