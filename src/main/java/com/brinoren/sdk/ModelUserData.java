/*
 * Collects identity values for the SDK user when built with a Context. init asks the ManagerData
 * instance from FactoryManager for the stored API key, the customer user and device ids and the
 * SDK version type, and sets a fixed vendor string. The no-argument constructor leaves every field
 * null.
 */
package com.brinoren.sdk;

import android.content.Context;

class ModelUserData {

	/* Fields */
	private static final String LOG_TAG = ModelUserData.class
			.getSimpleName();
	
	private String mBrinorenApiKey;
	private String mCustomerUserId;
	private String mCustomerDeviceId;	
	private String mSdkVersionType;
	private String mVendor;

	/* Constructor */
	public ModelUserData() {
	}

	public ModelUserData(Context context) {
		init(context);
	}

	/* Private */
	private void init(Context context) {
		mBrinorenApiKey = FactoryManager.getInstance().getManager(ManagerData.class).loadBrinorenApiKey();
		mCustomerUserId = FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerUserId();
		mCustomerDeviceId = FactoryManager.getInstance().getManager(ManagerData.class).loadCustomerDeviceId();
		mSdkVersionType = FactoryManager.getInstance().getManager(ManagerData.class).loadSdkVersionType();
		// Constant, not loaded from ManagerData.
		mVendor = "examplevendor";
	}

	/* Public */
	public String getBrinorenApiKey() {
		return mBrinorenApiKey;
	}

	public String getCustomerUserId() {
		return mCustomerUserId;
	}

	public String getCustomerDeviceId() {
		return mCustomerDeviceId;
	}

	public String getSdkVersionType() {
		return mSdkVersionType;
	}

	public String getVendor() {
		return mVendor;
	}	
	
}
