/*
 * Bundles the five per-area data models into one profile. The Context constructor builds each of
 * them in turn from the same Context, so all their loading happens during construction. The
 * no-argument constructor leaves every part null.
 */
package com.brinoren.sdk;

import android.content.Context;

class ModelUserProfile {

	/* Fields */
	private static final String LOG_TAG = ModelUserProfile.class
			.getSimpleName();

	private ModelUserData mPUserData;
	private ModelPhysicalData mPhysicalData;
	private ModelLocationData mLocationData;
	private ModelNetworkAndConnectionData mNetworkAndConnectionData;
	private ModelApplicationData mApplicationData;

	/* Constructor */
	public ModelUserProfile() {
	}

	public ModelUserProfile(Context context) {
		init(context);
	}

	/* Private */
	private void init(Context context) {
		// Each constructor here reads device or stored state at once, so this line order is the
		// order in which that work runs.
		mPUserData = new ModelUserData(context);
		mPhysicalData = new ModelPhysicalData(context);
		mLocationData = new ModelLocationData(context);
		mNetworkAndConnectionData = new ModelNetworkAndConnectionData(context);
		mApplicationData = new ModelApplicationData(context);
	}

	/* Public */
	public ModelUserData getPUserData() {
		return mPUserData;
	}

	public ModelPhysicalData getPhysicalData() {
		return mPhysicalData;
	}

	public ModelLocationData getLocationData() {
		return mLocationData;
	}

	public ModelNetworkAndConnectionData getNetworkAndConnectionData() {
		return mNetworkAndConnectionData;
	}
	
	public ModelApplicationData getApplicationData() {
		return mApplicationData;
	}
}
