package com.brinoren.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores SDK state in SharedPreferences. All reads go through mSPData and all writes through the
 * one shared mSPEditor. Each save ends in apply(), which updates the in-memory values at once and
 * writes to disk in the background.
 */
class ManagerSharedPreferences extends ModelManager {
    private final static String LOG_TAG =
            ManagerSharedPreferences.class.getSimpleName();

    // Shared preferences keys
    private final static String SHARED_PREFERENCES_KEY_IS_FIRST_RUN		= "shared_preferences_key_is_first_run";
    private final static String SHARED_PREFERENCES_KEY_IS_APP_DESTROYED	= "shared_preferences_key_is_app_destroyed";
    private final static String SHARED_PREFERENCES_KEY_CONFIG_URL		= "shared_preferences_key_config_url";
    private final static String SHARED_PREFERENCES_KEY_SETTINGS         = "shared_preferences_key_settings";
    private final static String SHARED_PREFERENCES_KEY_DATABASE         = "shared_preferences_key_database";
    private final static String SHARED_PREFERENCES_KEY_DATABASE_USAGE   = "shared_preferences_key_database_usage";
    private final static String SHARED_PREFERENCES_KEY_APP_PERMISSIONS  = "shared_preferences_key_app_permissions";
    private final static String SHARED_PREFERENCES_KEY_APP_PACKAGE_NAME	= "shared_preferences_key_app_package_name";
    private final static String SHARED_PREFERENCES_KEY_APP_PACKAGE_ID	= "shared_preferences_key_app_package_id";
    private final static String SHARED_PREFERENCES_KEY_BRINOREN_API_KEY = "shared_preferences_key_brinoren_api_key";
    private final static String SHARED_PREFERENCES_KEY_SENDER_ID		= "SHARED_PREFERENCES_KEY_SENDER_ID";
    private final static String SHARED_PREFERENCES_KEY_CUSTOMER_USER_ID = "shared_preferences_key_customer_user_id";
    private final static String SHARED_PREFERENCES_KEY_CUSTOMER_DEVICE_ID = "shared_preferences_key_customer_device_id";
    private final static String SHARED_PREFERENCES_KEY_SDK_VERSION_TYPE = "shared_preferences_key_sdk_version_type";
    private final static String SHARED_PREFERENCES_KEY_ADVERTISING_ID	= "shared_preferences_key_advertising_id";
    private final static String SHARED_PREFERENCES_KEY_REGISTRATION_ID	= "shared_preferences_key_registration_id";
    private final static String SHARED_PREFERENCES_KEY_APP_VERSION		= "shared_preferences_key_app_version";
    private final static String SHARED_PREFERENCES_KEY_NOTIFICATION_ID	= "shared_preferences_key_notification_id";
    private final static String SHARED_PREFERENCES_KEY_ON_SERVER_EXPIRATION_TIME_MS	= "shared_preferences_key_on_server_expiration_time_ms";
    private final static String SHARED_PREFERENCES_KEY_COMMUNICATION_CHANNELS_ATTRIBUTION = "shared_preferences_key_communication_channels_attribution";
    private final static String SHARED_PREFERENCES_KEY_APP_SESSION_TIME    = "shared_preferences_key_app_session_time";
    private final static String SHARED_PREFERENCES_KEY_SERVICE_SESSION_TIME = "shared_preferences_key_service_session_time";

    // Data
    private SharedPreferences mSPData;
    private SharedPreferences.Editor mSPEditor;

    /**
     * Save first run state.
     *
     * @param isFirstRun - first run state.
     */
    public void saveFirstRun(final boolean isFirstRun) {
        mSPEditor.putBoolean(SHARED_PREFERENCES_KEY_IS_FIRST_RUN, isFirstRun);
        mSPEditor.apply();
    }

    /**
     * Load first run state.
     *
     * @return true if this is a first run, false otherwise.
     */
    public boolean isFirstRun() {
        // Defaults to true, so a run where nothing has been saved yet counts as the first run.
        return mSPData.getBoolean(SHARED_PREFERENCES_KEY_IS_FIRST_RUN, true);
    }

    /**
     * Save app destroyed state.
     *
     * @param isAppDestroyed - app destroyed state.
     */
    public void saveAppDestroyedState(final boolean isAppDestroyed) {
        mSPEditor.putBoolean(SHARED_PREFERENCES_KEY_IS_APP_DESTROYED, isAppDestroyed);
        mSPEditor.apply();
    }

    /**
     * Load app destroyed state.
     *
     * @return true if app destroyed, false otherwise.
     */
    public boolean isAppDestroyed() {
        // Defaults to true, so when nothing has been saved the app is treated as destroyed.
        return mSPData.getBoolean(SHARED_PREFERENCES_KEY_IS_APP_DESTROYED, true);
    }

    /**
     * Save config url.
     *
     * @param configUrlJson - config url json.
     */
    public void saveConfigUrl(final String configUrlJson) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_CONFIG_URL, configUrlJson);
        mSPEditor.apply();
    }

    /**
     * Update config url.
     */
    public void updateConfigUrl() {
        // Nothing changes unless both stored entries parse to non-null models.
        if (!isSettingsExists() || !isConfigUrlExists()) {
            return;
        }

        ModelSettings loadedSettings = this.loadSettings();
        ModelConfigUrl loadedConfigUrl = this.loadConfigUrl();

        String configUrlNew  = loadedSettings.getConfigUrl();
        String configUrlCurr = ConfigGeneral.STR_EMPTY;
        String configUrlPrev = ConfigGeneral.STR_EMPTY;

        boolean isUpdateNeeded = false;

        // An empty config url in the settings leaves the stored pair untouched.
        if (!TextUtils.isEmpty(configUrlNew)) {
            configUrlCurr = loadedConfigUrl.getConfigUrlCurr();
            configUrlPrev = loadedConfigUrl.getConfigUrlPrev();
        } else {
            return;
        }

        // With no current url stored, the new url fills both slots. Otherwise the old current url
        // moves to prev, e.g. curr "a" and new "b" give curr "b" and prev "a". An equal url saves
        // nothing.
        if (!TextUtils.isEmpty(configUrlCurr)) {
            if (configUrlNew.compareTo(configUrlCurr) != 0) {
                configUrlPrev  = configUrlCurr;
                configUrlCurr = configUrlNew;
                isUpdateNeeded   = true;
            }
        } else {
            configUrlCurr = configUrlNew;
            configUrlPrev = configUrlNew;
            isUpdateNeeded  = true;
        }

        if (isUpdateNeeded) {
            // Update config server url
            try {
                // This is the shape written under the config url key and read back through
                // loadConfigUrl. If building the JSON throws, nothing is saved.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("config_server_url_curr", configUrlCurr);
                jsonObject.put("config_server_url_prev", configUrlPrev);

                String configUrlJson = jsonObject.toString();
                this.saveConfigUrl(configUrlJson);
            } catch (JSONException e) {
                // Do nothing
            }
        }
    }

    /**
     * Load config url.
     *
     * @return - config url model.
     */
    public ModelConfigUrl loadConfigUrl() {
        // A missing entry is passed on as an empty string. What the parser returns for that
        // decides isConfigUrlExists.
        String configUrlJson = mSPData.getString(SHARED_PREFERENCES_KEY_CONFIG_URL, ConfigGeneral.STR_EMPTY);
        ManagerSettings managerSettings = FactoryManager.getInstance().getManager(ManagerSettings.class);
        ModelConfigUrl configUrl = managerSettings.parseConfigUrlJson(configUrlJson);

        return configUrl;
    }

    /**
     * Check if config url exists.

     * @return - true if exists, false otherwise.
     */
    public boolean isConfigUrlExists() {
        // The config url counts as present only when parsing gives a non-null model.
        boolean result = true;
        ModelConfigUrl configUrl = this.loadConfigUrl();

        if (configUrl == null) {
            return false;
        }

        return result;
    }

    /**
     * Save settings.
     *
     * @param settingsJson - settings json.
     */
    public void saveSettings(final String settingsJson) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_SETTINGS, settingsJson);
        mSPEditor.apply();
    }

    /**
     * Load settings.
     *
     * @return - settings model.
     */
    public ModelSettings loadSettings() {
        String settingsJson = mSPData.getString(SHARED_PREFERENCES_KEY_SETTINGS, ConfigGeneral.STR_EMPTY);
        ManagerSettings managerSettings = FactoryManager.getInstance().getManager(ManagerSettings.class);
        ModelSettings settings = managerSettings.parseSettingsJson(settingsJson);

        return settings;
    }

    /**
     * Check if settings exists.

     * @return - true if exists, false otherwise.
     */
    public boolean isSettingsExists() {
        // Settings count as present only when parsing gives a non-null model.
        boolean result = true;
        ModelSettings settings = this.loadSettings();

        if (settings == null) {
            return false;
        }

        return result;
    }

    /**
     * Save database.
     *
     * @param databaseJson - database json.
     */
    public void saveDatabase(final String databaseJson) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_DATABASE, databaseJson);
        mSPEditor.apply();
    }

    /**
     * Load database.
     *
     * @return - database model.
     */
    public PersistentDataModelDatabase loadDatabase() {
        String databaseJson = mSPData.getString(SHARED_PREFERENCES_KEY_DATABASE, ConfigGeneral.STR_EMPTY);
        PersistentDataModelDatabase database = PersistentDataModelDatabase.fromJson(databaseJson);

        return database;
    }

    /**
     * Check if database exists.

     * @return - true if exists, false otherwise.
     */
    public boolean isDatabaseExists() {
        // The database counts as present only when fromJson gives a non-null model.
        boolean result = true;
        PersistentDataModelDatabase database = this.loadDatabase();

        if (database == null) {
            return false;
        }

        return result;
    }

    /**
     * Save database usage size.
     *
     * @param databaseUsageSize - database usage size in bytes to save.
     */
    public void saveDatabaseUsageSize(final float databaseUsageSize) {
        mSPEditor.putFloat(SHARED_PREFERENCES_KEY_DATABASE_USAGE, databaseUsageSize);
        mSPEditor.apply();
    }

    /**
     * Load database usage size.
     *
     * @return - loaded database usage size in bytes.
     */
    public float loadDatabaseUsageSize() {
        // Defaults to 0 when nothing has been saved yet.
        float databaseUsageSize = mSPData.getFloat(SHARED_PREFERENCES_KEY_DATABASE_USAGE, 0);

        return databaseUsageSize;
    }

    /**
     * Update database usage size.
     *
     * @param databaseUsageSizeToAdd - database usage size in bytes to add.
     */
    public void updateDatabaseUsageSize(final float databaseUsageSizeToAdd) {
        // Read, add, then write back. For example, stored 1024 plus 512 saves 1536, and a negative
        // amount lowers the total.
        float databaseUsageSize = this.loadDatabaseUsageSize();

        databaseUsageSize += databaseUsageSizeToAdd;
        this.saveDatabaseUsageSize(databaseUsageSize);
    }

    /**
     * Delete database usage size.
     */
    public void deleteDatabaseUsageSize() {
        mSPEditor.remove(SHARED_PREFERENCES_KEY_DATABASE_USAGE);
        mSPEditor.apply();
    }

    /**
     * Save app permissions.
     *
     * @param appPermissions - app permissions json.
     */
    public void saveAppPermissions(final String appPermissions) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_APP_PERMISSIONS, appPermissions);
        mSPEditor.apply();
    }

    /**
     * Load app permissions.
     *
     * @return - app permissions or empty string otherwise.
     */
    public String loadAppPermissions() {
        String appPermissionsJson = mSPData.getString(SHARED_PREFERENCES_KEY_APP_PERMISSIONS, ConfigGeneral.STR_EMPTY);

        return appPermissionsJson;
    }

    /**
     * Check if app permission exists.
     *
     * @param appPermissionName - app permission name to check.
     * @return - true if app permission exists, false otherwise.
     */
    public boolean isAppPermissionNameExists(final String appPermissionName) {
        // Check if app permissions exists
        if (!isAppPermissionsExists()) {
            return false;
        }

        // Expected to be a JSON object that may hold the lists "declaredPermissions" and
        // "requestedPermissions".
        String appPermissionsJson = loadAppPermissions();

        Map<String, Object> appPermissionsMap = UtilsJSON.jsonObjectStringToMap(appPermissionsJson);

        // Check if app permissions parsed well
        if (UtilsGeneral.isEmpty(appPermissionsMap)) {
            return false;
        }

        // These values must be ArrayList instances, or the cast throws ClassCastException. A
        // missing key gives null, which the check below skips.
        ArrayList<String> appDeclaredPermList  = (ArrayList<String>) appPermissionsMap.get("declaredPermissions");
        ArrayList<String> appRequestedPermList = (ArrayList<String>) appPermissionsMap.get("requestedPermissions");

        // A name listed in either list is enough.
        if ((!UtilsGeneral.isEmpty(appDeclaredPermList) && appDeclaredPermList.contains(appPermissionName)) ||
                (!UtilsGeneral.isEmpty(appRequestedPermList) && appRequestedPermList.contains(appPermissionName))) {
            return true;
        }

        return false;
    }

    /**
     * Check if app permissions exists.

     * @return - true if exists, false otherwise.
     */
    public boolean isAppPermissionsExists() {
        boolean result = true;
        String appPermissions = this.loadAppPermissions();

        // Both null and an empty string count as absent.
        if (TextUtils.isEmpty(appPermissions)) {
            return false;
        }

        return result;
    }

    /**
     * Save app package name.
     *
     * @param appPackageName - app package name.
     */
    public void saveAppPackageName(final String appPackageName) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_APP_PACKAGE_NAME, appPackageName);
        mSPEditor.apply();
    }

    /**
     * Load app package name.
     *
     * @return - app package name.
     */
    public String loadAppPackageName() {
        String appPackageName = mSPData.getString(SHARED_PREFERENCES_KEY_APP_PACKAGE_NAME, ConfigGeneral.STR_EMPTY);

        return appPackageName;
    }

    /**
     * Save app package id.
     *
     * @param appPackageId - app package id.
     */
    public void saveAppPackageId(final String appPackageId) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_APP_PACKAGE_ID, appPackageId);
        mSPEditor.apply();
    }

    /**
     * Load app package id.
     *
     * @return - app package id.
     */
    public String loadAppPackageId() {
        String appPackageId = mSPData.getString(SHARED_PREFERENCES_KEY_APP_PACKAGE_ID, ConfigGeneral.STR_EMPTY);

        return appPackageId;
    }

    /**
     * Save Brinoren Api key.
     *
     * @param apiKey - Brinoren api key.
     */
    public void saveBrinorenApiKey(final String apiKey) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_BRINOREN_API_KEY, apiKey);
        mSPEditor.apply();
    }

    /**
     * Load Brinoren api key.
     *
     * @return - Brinoren api key.
     */
    public String loadBrinorenApiKey() {
        String apiKey = mSPData.getString(SHARED_PREFERENCES_KEY_BRINOREN_API_KEY, ConfigGeneral.STR_EMPTY);

        return apiKey;
    }

    /**
     * Save sender id.
     *
     * @param senderId - sender id.
     */
    public void saveSenderId(final String senderId) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_SENDER_ID, senderId);
        mSPEditor.apply();
    }

    /**
     * Load sender id.
     *
     * @return - sender id.
     */
    public String loadSenderId() {
        String senderId = mSPData.getString(SHARED_PREFERENCES_KEY_SENDER_ID, ConfigGeneral.STR_EMPTY);

        return senderId;
    }

    /**
     * Load customer user id.
     *
     * @return - customer user id.
     */
    public String loadCustomerUserId() {
        String customerUserId = mSPData.getString(SHARED_PREFERENCES_KEY_CUSTOMER_USER_ID, ConfigGeneral.STR_EMPTY);

        return customerUserId;
    }

    /**
     * Load customer device id.
     *
     * @return - customer device id.
     */
    public String loadCustomerDeviceId() {
        String customerDeviceId = mSPData.getString(SHARED_PREFERENCES_KEY_CUSTOMER_DEVICE_ID, ConfigGeneral.STR_EMPTY);

        return customerDeviceId;
    }

    /**
     * Load sdk version type.
     *
     * @return - sdk type.
     */
    public String loadSdkVersionType() {
        String sdkVersionType= mSPData.getString(SHARED_PREFERENCES_KEY_SDK_VERSION_TYPE, ConfigGeneral.STR_EMPTY);

        return sdkVersionType;
    }

    /**
     * Save advertising id.
     * @param advertisingId
     */
    public void saveAdvertisingId(final String advertisingId) {
        mSPEditor.putString(SHARED_PREFERENCES_KEY_ADVERTISING_ID, advertisingId);
        mSPEditor.apply();
    }

    /**
     * Update advertising id; creates a temporary one if none is given and none exists.
     * @param advertisingId
     */
    public void updateAdvertisingId(final String advertisingId) {
        if (!TextUtils.isEmpty(advertisingId)) {
            this.saveAdvertisingId(advertisingId);
        } else {
            if (!isAdvertisingIdExists()) {
                // The suffix marks the id as generated here rather than supplied.
                String temporaryAdvertisingId = UtilsData.createGuid() + "_tBsDk";
                this.saveAdvertisingId(temporaryAdvertisingId);
            }
        }
    }

    /**
     * Load advertising id.
     * @return
     */
    public String loadAdvertisingId() {
        String advertisingId = mSPData.getString(SHARED_PREFERENCES_KEY_ADVERTISING_ID, ConfigGeneral.STR_EMPTY);
        return advertisingId;
    }

    /**
     * Check if a temporary advertising id exists.
     * @return
     */
    public boolean isAdvertisingIdExists() {
        String advertisingId = loadAdvertisingId();
        // Only an id ending in the temporary suffix counts. A stored supplied id gives false.
        boolean result = !TextUtils.isEmpty(advertisingId) && advertisingId.endsWith("_tBsDk");
        return result;
    }

    /**
     * Saves regId and app version in shared settings
     * @param context
     * @param regId
     */
    public void saveRegistrationId(final Context context, final String regId) {
        // The version code is stored together with the id, so loadRegistrationId can reject an id
        // saved under another app version.
        int appVersion = UtilsData.getApplicationVersionCode(context);
        UtilsLogger.i(LOG_TAG, "Saving regId on app version " + appVersion);

        mSPEditor.putString(SHARED_PREFERENCES_KEY_REGISTRATION_ID, regId);
        mSPEditor.putInt(SHARED_PREFERENCES_KEY_APP_VERSION, appVersion);

        // Registration expires after one week
        long expirationTime = System.currentTimeMillis() + 604800000L;
        UtilsLogger.v(LOG_TAG, "Setting registration expiry time to " + new Timestamp(expirationTime));
        // 604800000 ms = 7 × 24 × 3600 × 1000, one week from now. The id, version and expiry go
        // out in a single apply.
        mSPEditor.putLong(SHARED_PREFERENCES_KEY_ON_SERVER_EXPIRATION_TIME_MS, expirationTime);
        mSPEditor.apply();
    }

    /**
     * Returns stored regId, or empty string if not found, app version changed or it expired.
     * @param context
     * @return
     */
    public String loadRegistrationId(final Context context) {
        // An empty return means there is no usable registration: none stored, a different app
        // version, or an expired one.
        String regId = mSPData.getString(SHARED_PREFERENCES_KEY_REGISTRATION_ID, ConfigGeneral.STR_EMPTY);

        if (regId.isEmpty()) {
            UtilsLogger.i(LOG_TAG, "Registration not found.");
            return ConfigGeneral.STR_EMPTY;
        }

        // If no version was stored, the default Integer.MIN_VALUE cannot equal a positive version
        // code, so this counts as a version change.
        int registeredVersion = mSPData.getInt(SHARED_PREFERENCES_KEY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = UtilsData.getApplicationVersionCode(context);
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            UtilsLogger.i(LOG_TAG, "App version changed or registration expired.");
            return ConfigGeneral.STR_EMPTY;
        }

        return regId;
    }

    /**
     * Check if registration expired.
     * @return
     */
    private boolean isRegistrationExpired() {
        // If no expiry was stored, the default -1 is always in the past, so the registration
        // counts as expired.
        final long expirationTime = this.mSPData.getLong(SHARED_PREFERENCES_KEY_ON_SERVER_EXPIRATION_TIME_MS, -1);
        return System.currentTimeMillis() > expirationTime;
    }

    public void saveNotificationId(final int notificationId) {
        mSPEditor.putInt(SHARED_PREFERENCES_KEY_NOTIFICATION_ID, notificationId);
        mSPEditor.apply();
    }

    /**
     * Save communication channels attribution data
     *
     * @param data
     *				- communication channels attribution data
     */
    public void saveCommunicationChannelsAttribution(final Map<String, Object> data) {
        // All three keys must be present. Once an attribution is stored, later calls keep it, so
        // the first attribution wins.
        if (data.containsKey("campaign_id") &&
                data.containsKey("variant_id") &&
                data.containsKey("experiment_id")) {
            // Check if communication channels attribution data is already exist.
            // If it doesn't exist follow the code.
            // If it exists do nothing.
            if (!isCommunicationChannelsAttributionExists()) {
                // An id that is not a valid int stays -1. For example, "12", "x", "3" give
                // campaign 12, variant -1, experiment 3. Non-String values fail the cast.
                int campaignId = -1;
                int experimentId = -1;
                int variantId = -1;

                if (UtilsFormat.isValidNumber(Integer.class, (String) data.get("campaign_id"))) {
                    campaignId = Integer.parseInt((String) data.get("campaign_id"));
                }

                if (UtilsFormat.isValidNumber(Integer.class, (String) data.get("experiment_id"))) {
                    experimentId = Integer.parseInt((String) data.get("experiment_id"));
                }

                if (UtilsFormat.isValidNumber(Integer.class, (String) data.get("variant_id"))) {
                    variantId = Integer.parseInt((String) data.get("variant_id"));
                }

                ModelCommunicationChannelsAttribution communicationChannelsAttribution = new ModelCommunicationChannelsAttribution(campaignId, experimentId, variantId);

                // Stored under camelCase keys, unlike the snake_case keys of the incoming map.
                mSPEditor.putString(SHARED_PREFERENCES_KEY_COMMUNICATION_CHANNELS_ATTRIBUTION, communicationChannelsAttribution.toJson());
                mSPEditor.apply();
            }
        }
    }

    /**
     * Load communication channels attribution data
     *
     * @return - communication channels attribution data
     */
    public ModelCommunicationChannelsAttribution loadCommunicationChannelsAttribution() {
        String json = mSPData.getString(SHARED_PREFERENCES_KEY_COMMUNICATION_CHANNELS_ATTRIBUTION, ConfigGeneral.STR_EMPTY);
        ModelCommunicationChannelsAttribution communicationChannelsAttribution =
                ModelCommunicationChannelsAttribution.fromJson(json);

        return communicationChannelsAttribution;
    }

    /**
     * Check if communication channels attribution data is already exist.
     *
     * @return
     *			- true - if communication channels attribution data is exist
     *			- false - otherwise
     */
    public boolean isCommunicationChannelsAttributionExists() {
        // Any non-empty stored string counts as existing, since fromJson returns an object even
        // when parsing fails partway.
        ModelCommunicationChannelsAttribution communicationChannelsAttribution = this.loadCommunicationChannelsAttribution();

        if (communicationChannelsAttribution == null) {
            return false;
        }

        return true;
    }

    /**
     * Delete communication channels attribution data.
     */
    public void deleteCommunicationChannelsAttribution() {
        // Removes the entry so a later save can store a new attribution.
        if (isCommunicationChannelsAttributionExists()) {
            mSPEditor.remove(SHARED_PREFERENCES_KEY_COMMUNICATION_CHANNELS_ATTRIBUTION);
            mSPEditor.apply();
        }
    }

    /**
     * Save app session time
     *
     * @param appSessionTime
     *			- app session time that identifies the time state
     */
    public void saveAppSessionTime(final long appSessionTime) {
        mSPEditor.putLong(SHARED_PREFERENCES_KEY_APP_SESSION_TIME, appSessionTime);
        mSPEditor.apply();
    }

    /**
     * Load app session time
     *
     * @return - app session time that identifies the time state
     */
    public long loadAppSessionTime() {
        // Defaults to 0 when no app session time has been saved.
        long appSessionTime = mSPData.getLong(SHARED_PREFERENCES_KEY_APP_SESSION_TIME, 0);
        return appSessionTime;
    }

    /**
     * Save service session time
     *
     * @param serviceSessionTime
     *			- service session time that identifies the time state
     */
    public void saveServiceSessionTime(final long serviceSessionTime) {
        mSPEditor.putLong(SHARED_PREFERENCES_KEY_SERVICE_SESSION_TIME, serviceSessionTime);
        mSPEditor.apply();
    }

    /**
     * Load service session time
     *
     * @return - service session time that identifies the time state
     */
    public long loadServiceSessionTime() {
        // Defaults to 0 when no service session time has been saved.
        long serviceSessionTime = mSPData.getLong(SHARED_PREFERENCES_KEY_SERVICE_SESSION_TIME, 0);
        return serviceSessionTime;
    }
}
