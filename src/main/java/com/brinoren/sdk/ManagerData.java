/*
 * Exposes the SDK's stored values (first-run and destroyed flags, config URL, settings, database
 * usage size, app identity strings, registration and advertising IDs, attribution extras and
 * session times) by handing each call straight to one shared-preferences manager. No method here
 * adds logic, so storage format, defaults and null handling are all decided by that delegate.
 * Other managers reach this class through the factory; for example, the event manager reads
 * settings here and raises, lowers or clears the tracked database usage size.
 */
package com.brinoren.sdk;

import android.content.Context;

import java.util.Map;

class ManagerData extends ModelManager {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = ManagerData.class.getSimpleName();
	/**
	 * Sole delegate for every method below; each method dereferences it, so it has to be set
	 * before any of them is called.
	 */
	private ManagerSharedPreferences mSharedPreferencesManager;

	public void saveFirstRun(boolean state) {
		mSharedPreferencesManager.saveFirstRun(state);
	}

	public boolean isFirstRun() {
		return mSharedPreferencesManager.isFirstRun();
	}

	public void saveAppDestroyedState(boolean state) {
		mSharedPreferencesManager.saveAppDestroyedState(state);
	}

	public boolean isAppDestroyed() {
		return mSharedPreferencesManager.isAppDestroyed();
	}

	/**
	 * Config URL and settings go in as raw JSON strings and come back from the load methods as
	 * models, so the conversion happens inside the delegate.
	 */
	public void saveConfigUrl(String jsonstr) {
		mSharedPreferencesManager.saveConfigUrl(jsonstr);
	}

	public ModelConfigUrl loadConfigUrl() {
		return mSharedPreferencesManager.loadConfigUrl();
	}

	public void updateConfigUrl() {
		mSharedPreferencesManager.updateConfigUrl();
	}

	public boolean isConfigUrlExists() {
		return mSharedPreferencesManager.isConfigUrlExists();
	}

	public void saveSettings(String jsonstr) {
		mSharedPreferencesManager.saveSettings(jsonstr);
	}
	
	/**
	 * The event manager treats an empty result here as having no limits, leaving its batch-size
	 * caps at Integer.MAX_VALUE.
	 */
	public ModelSettings loadSettings() {
		return mSharedPreferencesManager.loadSettings();
	}

	public boolean isSettingsExists() {
		return mSharedPreferencesManager.isSettingsExists();
	}

	/**
	 * Holds the running total of batched event JSON that the event manager maintains, in KB with
	 * two decimals.
	 */
	public float loadDatabaseUsageSize() {
		return mSharedPreferencesManager.loadDatabaseUsageSize();
	}

	/**
	 * The event manager passes a delta in KB: positive when it batches an event and negative, for
	 * example -1.23, when it drops the oldest stored event.
	 */
	public void updateDatabaseUsageSize(float byteCount) {
		mSharedPreferencesManager.updateDatabaseUsageSize(byteCount);
	}

	/**
	 * Called while a flush is being built, right after the current total is copied into the
	 * request extras, so the count restarts from zero.
	 */
	public void deleteDatabaseUsageSize() {
		mSharedPreferencesManager.deleteDatabaseUsageSize();
	}

	public void saveAppPermissions(String jsonstr) {
		mSharedPreferencesManager.saveAppPermissions(jsonstr);
	}

	public boolean isAppPermissionNameExists(String name) {
		return mSharedPreferencesManager.isAppPermissionNameExists(name);
	}
	
	public void saveAppPackageName(String packageName) {
		mSharedPreferencesManager.saveAppPackageName(packageName);
	}

	public String loadAppPackageName() {
		return mSharedPreferencesManager.loadAppPackageName();
	}
	public void saveAppPackageId(String appPackageId) {
		mSharedPreferencesManager.saveAppPackageId(appPackageId);
	}
	public String loadAppPackageId() {
		return mSharedPreferencesManager.loadAppPackageId();
	}
	public void saveBrinorenApiKey(String brinorenApiKey) {
		mSharedPreferencesManager.saveBrinorenApiKey(brinorenApiKey);
	}
	public String loadBrinorenApiKey() {
		return mSharedPreferencesManager.loadBrinorenApiKey();
	}
	public void saveSenderId(String senderId) {
		mSharedPreferencesManager.saveSenderId(senderId);
	}
	public String loadSenderId() {
		return mSharedPreferencesManager.loadSenderId();
	}

	public String loadCustomerUserId() {
		return mSharedPreferencesManager.loadCustomerUserId();
	}

	public String loadCustomerDeviceId() {
		return mSharedPreferencesManager.loadCustomerDeviceId();
	}
	public String loadSdkVersionType() {
		return mSharedPreferencesManager.loadSdkVersionType();
	}
	
	public void updateAdvertisingId(String advertisingId) {
		mSharedPreferencesManager.updateAdvertisingId(advertisingId);
	}
	
	public String loadAdvertisingId() {
		return mSharedPreferencesManager.loadAdvertisingId();
	}
	
	public void saveRegistrationId(Context context, String regId) {
		mSharedPreferencesManager.saveRegistrationId( context,  regId);
	}

	/**
	 * The context is passed through unchanged; this and saveRegistrationId are the only methods
	 * here that need one.
	 */
	public String loadRegistrationId(Context context) {
		return mSharedPreferencesManager.loadRegistrationId( context);
	}
	
	public void saveNotificationId(int notificationId) {
		mSharedPreferencesManager.saveNotificationId(notificationId);
	}
	
	/**
	 * The extras map is handed over as is; the matching load method returns it as a model built by
	 * the delegate.
	 */
	public void saveCommunicationChannelsAttribution(
			Map<String, Object> operableDataExtras) {
		mSharedPreferencesManager.saveCommunicationChannelsAttribution(operableDataExtras);
	}
	
	public ModelCommunicationChannelsAttribution loadCommunicationChannelsAttribution() {
		return mSharedPreferencesManager.loadCommunicationChannelsAttribution();
	}
	
	public boolean isCommunicationChannelsAttributionExists() {
		return mSharedPreferencesManager.isCommunicationChannelsAttributionExists();
	}

	public void deleteCommunicationChannelsAttribution() {
		mSharedPreferencesManager.deleteCommunicationChannelsAttribution();
	}
	
	public void saveAppSessionTime(long timeInMilis) {
		mSharedPreferencesManager.saveAppSessionTime(timeInMilis);
		
	}

	/**
	 * Reads the same stored value that saveAppSessionTime writes, despite the different name.
	 */
	public long loadAppSessionLength() {
		return mSharedPreferencesManager.loadAppSessionTime();
		
	}
	
	public void saveServiceSessionTime(long timeInMilis) {
		mSharedPreferencesManager.saveServiceSessionTime(timeInMilis);
		
	}
	
	public long loadServiceSessionTime() {
		return mSharedPreferencesManager.loadServiceSessionTime();
		
	}
}
