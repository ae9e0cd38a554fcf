package com.brinoren.sdk;

/**
 * The host application's callback, set with ManagerBrinoren.setListener. Called on the main thread.
 */
public interface IBrinorenListener {

    /**
     * An in-app message arrived, or a push notification was clicked while the app was in front.
     */
    void onBrinorenMessage(BrinorenInAppMessage message);
}
