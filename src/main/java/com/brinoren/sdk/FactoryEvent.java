/*
 * Turns one ModelEvent and the ModelUserProfile into JSON strings for an event report.
 * buildEventJson writes the fields that belong to the event, followed by a location and network
 * snapshot. buildCommonEventJson writes the user, device and application fields, plus the stored
 * channel attribution fetched through FactoryManager, so FactoryManager.init must have run before
 * it. buildReportForm then joins the already serialised strings by plain concatenation, without
 * parsing them again, so every input must already be a valid JSON object.
 */
package com.brinoren.sdk;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the JSON of event reports: one object per event with the data that may change between
 * events, one common object with the user, device and application data, and the report holding both.
 */
final class FactoryEvent {

    /**
     * The LinkedHashMap passes its entries to JSONObject in the order they are put below, so the
     * keys come out in that order.
     */
    static String buildEventJson(ModelEvent event, ModelUserProfile userProfile) {
        // Location and network are read from the profile once and used without null checks, so the
        // profile must supply both.
        ModelLocationData location = userProfile.getLocationData();
        ModelNetworkAndConnectionData network = userProfile.getNetworkAndConnectionData();
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("event_name", event.getEventName());
        // Both dates are longs that stay 0 until setDate or setSendingDate is called on the event.
        json.put("event_date", event.getDate());
        json.put("sending_date", event.getSendingDate());
        json.put("reason_for_batching", event.getReasonForBatching());
        // The event's own map, holding meta_data and operable_data for SDK events, is added as one
        // nested value under "data".
        json.put("data", event.getData());
        json.put("gps_enabled", location.isGpsEnabled());
        json.put("latitude", location.getLatitude());
        json.put("longitude", location.getLongitude());
        json.put("gmt_offset", location.getGMTOffset());
        json.put("bluetooth_available", location.isBluetoothAvailable());
        json.put("operator", network.getOperator());
        json.put("mcc", network.getMCC());
        json.put("mnc", network.getMNC());
        json.put("current_connection", network.getCurrentConnection());
        json.put("wifi_available", network.isWifiAvailable());
        json.put("mobile_available", network.isMobileAvailable());
        json.put("roaming", network.isRoaming());
        json.put("mac_address", network.getMACAddress());
        return new JSONObject(json).toString();
    }

    /**
     * These fields are the same for every event in a report, so buildReportForm writes them once
     * under "common" and not inside each event.
     */
    static String buildCommonEventJson(ModelUserProfile userProfile) {
        ModelUserData user = userProfile.getPUserData();
        ModelPhysicalData device = userProfile.getPhysicalData();
        ModelApplicationData application = userProfile.getApplicationData();
        // The attribution comes from ManagerData through the shared factory and may be null when
        // none is stored.
        ModelCommunicationChannelsAttribution attribution = FactoryManager.getInstance().getManager(ManagerData.class).loadCommunicationChannelsAttribution();
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("api_key", user.getBrinorenApiKey());
        json.put("customer_user_id", user.getCustomerUserId());
        json.put("customer_device_id", user.getCustomerDeviceId());
        json.put("sdk_version_type", user.getSdkVersionType());
        json.put("vendor", user.getVendor());
        json.put("os_type", device.getDeviceOsType());
        json.put("os_version", device.getDeviceOsVersion());
        json.put("os_comparable_version", device.getDeviceOsComparableVersion());
        json.put("os_full_name", device.getDeviceOSFullName());
        json.put("advertising_id", device.getAdvertisingId());
        json.put("android_id", device.getAndroidId());
        json.put("manufacturer", device.getManufacturer());
        json.put("model", device.getDeviceModel());
        json.put("screen_width", device.getScreenWidth());
        json.put("screen_height", device.getScreenHeight());
        json.put("language", device.getDeviceLanguage());
        json.put("rooted", device.IsRooted());
        json.put("app_package_name", application.getAppPackageName());
        json.put("app_package_id", application.getAppPackageId());
        json.put("app_version", application.getAppPackageVersion());
        json.put("app_comparable_version", application.getAppPackageComparableVersion());
        json.put("sdk_version", application.getSDKVersion());
        json.put("sdk_comparable_version", application.getSDKComparableVersion());
        json.put("app_first_install_time", application.getAppFirstInstallTime());
        json.put("token", application.getToken());
        // With no stored attribution, the three attribution keys are left out entirely rather than
        // written as null.
        if (attribution != null) {
            json.put("campaign_id", attribution.getCampaignId());
            json.put("experiment_id", attribution.getExperimentId());
            json.put("variant_id", attribution.getVariantId());
        }
        return new JSONObject(json).toString();
    }

    /**
     * @return {"common": commonJson, "events": [each of eventsJsonList]}.
     */
    static String buildReportForm(ArrayList<String> eventsJsonList, String commonJson) {
        // Example: the events ["{\"a\":1}", "{\"b\":2}"] with common "{\"c\":3}" give
        // {"common":{"c":3},"events":[{"a":1},{"b":2}]}. An empty list gives "events":[].
        return "{\"common\":" + commonJson + ",\"events\":[" + TextUtils.join(",", eventsJsonList) + "]}";
    }
}
