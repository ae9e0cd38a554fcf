/*
 * Tracks GPS state from platform callbacks. Status events set whether GPS is on and has a fix and
 * recount satellites, while location updates store the last position and feed a ten-sample rolling
 * average of accuracy. getGpsQuality turns that state into a label. One shared instance is created
 * lazily, and the status callback acts only while the location manager field is set.
 */
package com.brinoren.sdk;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ManagerGPSData implements GpsStatus.Listener,
		LocationListener {

	private static final String LOG_TAG = ManagerGPSData.class
			.getSimpleName();

	private static volatile ManagerGPSData sInstance = null;

	private boolean mIsGpsEnabled;
	private double mLatitude;
	private double mLongitude;
	private int mSatellitesUsed;
	private int mSatellitesTotal;
	private boolean mIsGpsFix;
	private long mLocationTime = 0L;
	private float mAccuracy;

	private LocationManager mLocationManager;
	private Context mContext;

	/**
	 * Holds the last ten accuracy readings at most, oldest first.
	 */
	private List<Float> mRollingAverageData = new LinkedList<Float>();

	private ManagerGPSData(Context context) {
		mContext = context;

	}

	public boolean isGpsEnabled() {
		return mIsGpsEnabled;
	}

	public double getLatitude() {

		return mLatitude;
	}

	public double getLongitude() {

		return mLongitude;
	}

	public int getSatellitesTotal() {
		return mSatellitesTotal;
	}

	public int getSatellitesUsed() {
		return mSatellitesUsed;
	}

	/*
	 * DCL double-checked locking.
	 */
	public static ManagerGPSData getInstance(Context context) {

		// The context is used only by the call that creates the instance; later calls return the
		// existing instance and ignore their argument.
		if (sInstance == null) {
			synchronized (ManagerLocationData.class) {
				if (sInstance == null) {
					sInstance = new ManagerGPSData(context);
				}
			}
		}
		return sInstance;

	}

	@Override
	public void onGpsStatusChanged(int event) {

		if (mLocationManager != null) {

			GpsStatus status = mLocationManager.getGpsStatus(null);

			switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				mIsGpsEnabled = true;
				mIsGpsFix = false; // Waiting for a fix
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				mIsGpsEnabled = false;
				mIsGpsFix = false;
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				mIsGpsEnabled = true;
				mIsGpsFix = true;
				break;

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

				mIsGpsEnabled = true;

				// Counts as a fix only if the last location is under 10 seconds old; for example,
				// a location from 12 s ago gives false. Location.getTime() is UTC milliseconds, so
				// it is comparable with currentTimeMillis.
				mIsGpsFix = (System.currentTimeMillis() - mLocationTime) < 10000; // 10000=
																					// 10seconds.
				break;
			default:
				UtilsLogger.w(LOG_TAG, "Unknown GpsStatus event type. " + event);
				// Returns before the satellite recount, so the counts keep their previous values.
				return;
			}
			initSatellitesData(status);

		}

	}

	@Override
	public void onLocationChanged(Location location) {

		mLocationTime = location.getTime();
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();

		if (location.hasAccuracy()) {
			updateRollingAverage(location.getAccuracy());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public String getGpsQuality() {
		if (!mIsGpsEnabled)
			return "Disabled";
		if (!mIsGpsFix)
			return "Waiting for Fix";
		// For example, an average accuracy of 25 m fails the 10 m check and passes the 30 m one,
		// giving "Fair".
		if (mAccuracy <= 10.0f)
			return "Good";
		else if (mAccuracy <= 30.0f)
			return "Fair";
		else if(mAccuracy <= 100.0f)
			return "Bad";
		else
			return "Unusable";
	}

	private void initSatellitesData(GpsStatus status) {

		int tempTotal = 0;
		int tempUsed = 0;

		// Total counts every satellite the status reports; used counts only those flagged as used
		// in the fix.
		Iterator<GpsSatellite> it = status.getSatellites().iterator();
		while (it.hasNext()) {
			GpsSatellite sat = it.next();
			++tempTotal;
			if (sat.usedInFix()) {
				++tempUsed;
			}

		}

		mSatellitesTotal = tempTotal;
		mSatellitesUsed = tempUsed;
	}

	/**
	 * The list is never empty at the division because a reading is added first. For example,
	 * readings 5 and 15 average 10.0, which rates "Good"; the 11th reading evicts the first.
	 */
	private void updateRollingAverage(float thisAccuracy) {
		mRollingAverageData.add(thisAccuracy);
		if (mRollingAverageData.size() > 10) {
			mRollingAverageData.remove(0);
		}
		float floatAverage = 0.0f;
		int numItems = mRollingAverageData.size();
		for (Float anItem : mRollingAverageData) {
			floatAverage += anItem;
		}
		floatAverage /= numItems;
		mAccuracy = floatAverage;
	}
}
