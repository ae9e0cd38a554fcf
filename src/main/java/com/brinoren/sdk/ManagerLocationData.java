/*
 * Keeps the latest location the platform reports and, when the GPS provider is enabled, asks again
 * for GPS updates with no minimum time or distance, passing itself as the listener.
 */
package com.brinoren.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class ManagerLocationData implements LocationListener {

	private static final String LOG_TAG = ManagerLocationData.class
			.getSimpleName();

	private Location mCurrentLocation;
	private LocationManager mLocationManager;
	private static volatile ManagerLocationData sInstance = null;

	@Override
	public void onLocationChanged(Location location) {
		mCurrentLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

		// Matches the provider name case-insensitively and ignores other providers; this calls the
		// location manager field, so that field has to be set before this callback fires.
		if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
