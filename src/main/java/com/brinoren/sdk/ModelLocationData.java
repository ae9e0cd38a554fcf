/*
 * Captures a snapshot of GPS state and quality, position, satellite counts, GMT offset, local time
 * and Bluetooth availability when constructed with a Context. init reads the GPS values from
 * ManagerGPSData.getInstance(context) and the rest from UtilsFormat and UtilsData. The no-argument
 * constructor leaves every field zero or null.
 */
package com.brinoren.sdk;

import android.content.Context;

/**
 * Location data model.

 */
class ModelLocationData {
    private static final String LOG_TAG =
            ModelLocationData.class.getSimpleName();

    /**
     * Boolean states are stored as ints, 1 for true and 0 for false. isGpsEnabled and
     * isBluetoothAvailable return them in that form.
     */
    private int mIsGpsEnabled;
    private String mGPSQuality;

    private double mLatitude;
    private double mLongitude;

    private String mSatellitesTotal;
    private String mSatellitesUsed;

    private int mGMTOffset;
    private long mLocalTime;

    private int mIsBluetoothAvailable;

    public int isGpsEnabled() {
        return mIsGpsEnabled;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getGMTOffset() {
        return mGMTOffset;
    }

    public int isBluetoothAvailable() {
        return mIsBluetoothAvailable;
    }

    public ModelLocationData() { super(); }

    public ModelLocationData(final Context context) {
        super();
        init(context);
    }

    /**
     * Method sets location data (GPS state, quality and coordinates, satellites, time and bluetooth state).

     *
     * @param context
     *			- context
     */
    private void init(final Context context) {
        mIsGpsEnabled = (ManagerGPSData.getInstance(context).isGpsEnabled()) ? 1 : 0;
        mGPSQuality = ManagerGPSData.getInstance(context).getGpsQuality();

        mLatitude = ManagerGPSData.getInstance(context).getLatitude();
        mLongitude = ManagerGPSData.getInstance(context).getLongitude();

        // Satellite counts are kept as decimal strings, so 7 becomes "7".
        mSatellitesTotal = Integer.toString(ManagerGPSData.getInstance(context).getSatellitesTotal());
        mSatellitesUsed = Integer.toString(ManagerGPSData.getInstance(context).getSatellitesUsed());

        mGMTOffset = UtilsFormat.getGMTOffset();
        mLocalTime = UtilsFormat.getEpochLocalTime("yyyy-MM-dd'T'HH:mm:ss'Z'");

        mIsBluetoothAvailable = (UtilsData.isBluetoothAvailable()) ? 1 : 0;
    }
}
