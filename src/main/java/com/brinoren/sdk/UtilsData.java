/*
 * Stateless helpers that read values from the platform. Package data comes from PackageManager,
 * radio and network state from TelephonyManager and ConnectivityManager, and device facts from
 * Build, Settings.Secure, the resources and the file system. Every call queries the system again,
 * and nothing is cached. The package readers go through getPackageInfo, which turns a missing own
 * package into an IllegalStateException. The IMEI and SIM serial readers turn a SecurityException
 * into an empty string.
 */
package com.brinoren.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Reads application, device and network data. Values a device does not have come back empty,
 * false or null, as the platform gives them.
 */
final class UtilsData {

    static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    static String getApplicationLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * A random UUID that differs on every call, which is what gives each ModelEvent its own id.
     */
    static String createGuid() {
        return UUID.randomUUID().toString();
    }

    static int getApplicationVersionCode(Context context) {
        // The four package readers each fetch a new PackageInfo with flags 0 and read a single
        // field from it.
        return getPackageInfo(context).versionCode;
    }

    static String getAppPackageVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    static long getAppFirstInstallTime(Context context) {
        return getPackageInfo(context).firstInstallTime;
    }

    static long getAppLastUpdateTime(Context context) {
        return getPackageInfo(context).lastUpdateTime;
    }

    static boolean isBluetoothAvailable() {
        // A null default adapter means the device has no Bluetooth hardware. It says nothing about
        // whether Bluetooth is switched on.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    static String getNetworkOperatorName(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    /**
     * The mobile country code: the first three digits of the network operator.
     */
    static String getMCC(Context context) {
        // Example: the operator "310260" gives the MCC "310".
        String operator = getTelephonyManager(context).getNetworkOperator();
        // Only a string longer than three characters is split. A null, empty or exactly
        // three-character operator gives the empty string.
        return operator != null && operator.length() > 3 ? operator.substring(0, 3) : ConfigGeneral.STR_EMPTY;
    }

    /**
     * The mobile network code: the network operator after its first three digits.
     */
    static String getMNC(Context context) {
        String operator = getTelephonyManager(context).getNetworkOperator();
        // Example: the operator "310260" gives the MNC "260", the remainder after the first three
        // characters, whatever its length.
        return operator != null && operator.length() > 3 ? operator.substring(3) : ConfigGeneral.STR_EMPTY;
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or empty when offline.
     */
    static String getCurrentConnection(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        // Only the active network is reported, so the empty string means no active connection.
        return info != null ? info.getTypeName() : ConfigGeneral.STR_EMPTY;
    }

    static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // isAvailable means a connection is possible, while the isWifiConnected reader below
        // requires an established connection.
        return info != null && info.isAvailable();
    }

    static boolean isWifiConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    static boolean isMobileAvailable(Context context) {
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    static boolean isMobileConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    static boolean isRoaming(Context context) {
        // Reflects only the active network, so the result is false when offline.
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.isRoaming();
    }

    static String getMACAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Read from the current Wi-Fi connection info each time.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A UUID made from the Android id, so it stays the same for the device.
     */
    static String getDeviceUUID(Context context) {
        // String.valueOf turns a null id into "null", so a UUID is still produced.
        // nameUUIDFromBytes is deterministic, so the same input always yields the same UUID.
        // getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(String.valueOf(getAndroidId(context)).getBytes()).toString();
    }

    /**
     * Empty when the app may not read it (Android 10 and later).
     */
    static String getIMEI(Context context) {
        try {
            return getTelephonyManager(context).getDeviceId();
        } catch (SecurityException e) {
            return ConfigGeneral.STR_EMPTY;
        }
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Empty when the app may not read it (Android 10 and later).
     */
    static String getSimSerialNumber(Context context) {
        try {
            return getTelephonyManager(context).getSimSerialNumber();
        } catch (SecurityException e) {
            return ConfigGeneral.STR_EMPTY;
        }
    }

    static String getHardwareSerialNumber() {
        return Build.SERIAL;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getScreenWidth(Context context) {
        // Width and height are pixel counts from the resources' display metrics, returned as
        // decimal strings.
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    static String getScreenHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    static String getDeviceLanguage(Context context) {
        // Example: the locale en_US gives the language "en", and getDeviceIsoCode gives the
        // country "US".
        return getLocale(context).getLanguage();
    }

    /**
     * The country code of the device's locale.
     */
    static String getDeviceIsoCode(Context context) {
        return getLocale(context).getCountry();
    }

    /**
     * True when an su binary is installed.
     */
    static boolean isRooted() {
        // Checks only these two fixed paths for an su binary.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request the basic PackageInfo, which is enough for the version, name and
            // install times read above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped in an unchecked exception so the package readers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static Locale getLocale(Context context) {
        // Configuration.locale is the configuration's primary locale.
        return context.getResources().getConfiguration().locale;
    }
}
