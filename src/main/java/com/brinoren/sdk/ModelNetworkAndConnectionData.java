/*
 * Takes a one-time snapshot of the operator name, MCC, MNC, current connection, Wi-Fi and mobile
 * availability and connection, roaming state and MAC address when constructed with a Context. Each
 * value comes from one UtilsData call in init and is not refreshed afterward. The no-argument
 * constructor leaves the strings null and the flags 0.
 */
package com.brinoren.sdk;

import android.content.Context;

/**
 * Contains network and connection data.

 */
class ModelNetworkAndConnectionData {
    private static final String LOG_TAG =
            ModelNetworkAndConnectionData.class.getSimpleName();

    private String mOperator;

    private String mMCC;

    private String mMNC;

    private String mCurrentConnection;

    /**
     * Each flag holds 1 for true and 0 for false, and the is-prefixed getters return it as an int
     * in that form.
     */
    private int mIsWifiAvailable;

    private int mIsWifiConnected;

    private int mIsMobileAvailable;

    private int mIsMobileConnected;

    private int mIsRoaming;

    private String mMACAddress;

    public String getOperator() {
        return mOperator;
    }

    public String getMCC() {
        return mMCC;
    }

    public String getMNC() {
        return mMNC;
    }

    public String getCurrentConnection() {
        return mCurrentConnection;
    }

    public int isWifiAvailable() {
        return mIsWifiAvailable;
    }

    public int isMobileAvailable() {
        return mIsMobileAvailable;
    }

    public int isRoaming() {
        return mIsRoaming;
    }

    public String getMACAddress() {
        return mMACAddress;
    }

    public ModelNetworkAndConnectionData() { super(); }

    public ModelNetworkAndConnectionData(final Context context) {
        super();
        init(context);
    }

    /**
     * Load information about network and connection.
     *
     * @param context
     * 			- context
     */
    private void init(final Context context) {
        mOperator = UtilsData.getNetworkOperatorName(context);
        mMCC = UtilsData.getMCC(context);
        mMNC = UtilsData.getMNC(context);
        mCurrentConnection = UtilsData.getCurrentConnection(context);
        mIsWifiAvailable = (UtilsData.isWifiAvailable(context)) ? 1 : 0;
        mIsWifiConnected = (UtilsData.isWifiConnected(context)) ? 1 : 0;
        mIsMobileAvailable = (UtilsData.isMobileAvailable(context)) ? 1 : 0;
        mIsMobileConnected = (UtilsData.isMobileConnected(context)) ? 1 : 0;
        mIsRoaming = (UtilsData.isRoaming(context)) ? 1 : 0;
        mMACAddress = UtilsData.getMACAddress(context);
    }
}
