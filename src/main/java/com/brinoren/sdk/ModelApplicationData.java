/*
 * Builds a one-time snapshot of the host app's package name, version, install times, stored
 * package id and registration token when constructed with a Context. init pulls each value from
 * UtilsData or from the ManagerData that FactoryManager supplies, then derives zero-padded
 * comparable forms of the app and SDK version strings. The no-argument constructor skips all of
 * this and leaves every field null or zero.
 */
package com.brinoren.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Data model of the application.

 */
class ModelApplicationData {
    private static final String LOG_TAG =
            ModelApplicationData.class.getSimpleName();

    private String mAppPackageName;
    private long mAppPackageId;
    private String mAppPackageVersion;
    private String mAppPackageComparableVersion;
    private String mSDKVersion;
    private String mSDKComparableVersion;

    /**
     * Both install timestamps are kept in whole seconds because init converts the millisecond
     * values and truncates, so 1500999 ms becomes 1500.
     */
    private long mAppFirstInstallTime;
    private long mAppLastUpdateTime;

    private String mToken;

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public long getAppPackageId() {
        return mAppPackageId;
    }

    public String getAppPackageVersion() {
        return mAppPackageVersion;
    }

    public String getAppPackageComparableVersion() {
        return mAppPackageComparableVersion;
    }

    public String getSDKVersion() {
        return mSDKVersion;
    }

    public String getSDKComparableVersion() {
        return mSDKComparableVersion;
    }

    public long getAppFirstInstallTime() {
        return mAppFirstInstallTime;
    }

    public String getToken() {
        return mToken;
    }

    public ModelApplicationData() { super(); }

    public ModelApplicationData(final Context context) {
        super();
        init(context);
    }

    /**
     * Model initialization.

     *
     * @param context - context of an app.
     */
    private void init(final Context context) {
        mAppPackageName = UtilsData.getAppPackageName(context);
        // The package id comes from stored data through ManagerData, not from the Context. A
        // stored value that is not a valid long becomes 0.
        mAppPackageId = parseAppPackageId();
        mAppPackageVersion = UtilsData.getAppPackageVersion(context);
        // This must run after mAppPackageVersion is assigned, because the helper pads the field's
        // current value.
        mAppPackageComparableVersion = getVersionWithLeadingZeros(mAppPackageVersion);
        mSDKVersion = "1.0.23.192";
        mSDKComparableVersion = getVersionWithLeadingZeros(mSDKVersion);

        mAppFirstInstallTime = UtilsData.getAppFirstInstallTime(context);
        mAppFirstInstallTime = TimeUnit.MILLISECONDS.toSeconds(mAppFirstInstallTime);

        mAppLastUpdateTime = UtilsData.getAppLastUpdateTime(context);
        mAppLastUpdateTime = TimeUnit.MILLISECONDS.toSeconds(mAppLastUpdateTime);

        FactoryManager managerFactory = FactoryManager.getInstance();
        ManagerData managerData = managerFactory.getManager(ManagerData.class);
        mToken = managerData.loadRegistrationId(context);
    }

    /**
     * Method returns Brinoren App Package ID as long, or 0 if it is not a valid number.

     *
     */
    private long parseAppPackageId() {
        long appPackageId = 0;
        FactoryManager managerFactory = FactoryManager.getInstance();
        ManagerData managerData = managerFactory.getManager(ManagerData.class);
        String appPackageIdString = managerData.loadAppPackageId();

        // The isValidNumber guard keeps Long.parseLong from throwing on an empty or malformed
        // stored id, so an empty string simply leaves 0.
        if (UtilsFormat.isValidNumber(Long.class, appPackageIdString)) {
            appPackageId = Long.parseLong(appPackageIdString);
        }

        return appPackageId;
    }

    /**
     * Format specified version, padding each numeric part to 8 digits.
     *
     */
    private String getVersionWithLeadingZeros(final String version) {
        String resultVersion = version;

        if (!TextUtils.isEmpty(version)) {
            StringBuilder formattedVersionBuilder = new StringBuilder();
            // The split is on literal dots, and limit 0 drops trailing empty parts, so "3.1."
            // yields two parts.
            String[] numberSplit = version.split("\\.", 0);
            int sizeVersionArray = numberSplit.length;

            for (int i = 0; i < sizeVersionArray; i++) {
                // Parts that isValidNumber rejects are skipped entirely, so "2.x.7" becomes
                // "00000002.00000007" and loses its middle part.
                if (UtilsFormat.isValidNumber(Integer.class, numberSplit[i])) {
                    // Each accepted part is padded to at least eight digits, for example 23
                    // becomes 00000023. Versions with the same part count and parts of at most
                    // eight digits then order correctly under plain string comparison.
                    String localFormattedVersion = String.format(Locale.US, "%08d", Integer.parseInt(numberSplit[i]));
                    formattedVersionBuilder.append(localFormattedVersion).append(".");
                }
            }

            // Strip the trailing dot, if any part was appended
            if (formattedVersionBuilder.length() > 0) {
                resultVersion =  formattedVersionBuilder.toString().substring(0, formattedVersionBuilder.toString().length() - 1);
            }
        }

        // If no part was accepted, the builder stays empty and the original string, including null
        // or empty, is returned unchanged.
        return resultVersion;
    }
}
