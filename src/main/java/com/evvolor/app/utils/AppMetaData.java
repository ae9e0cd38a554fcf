package com.evvolor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Facts about this installation: its own UUID, the device's Android id and the package's version
 * and install times.
 */
public class AppMetaData {

    private final Context context;

    public AppMetaData(Context context) {
        this.context = context;
    }

    /**
     * Made on first use and kept in "prefFile", so it stays the same for the life of the install.
     */
    public String getInstallationUUID() {
        synchronized (AppMetaData.class) {
            SharedPreferences prefs = context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            String uuid = prefs.getString("installationUUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("installationUUID", uuid).apply();
            }
            return uuid;
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public long getInstallTime() {
        return getPackageInfo().firstInstallTime;
    }

    public long apkUpdateTime() {
        return getPackageInfo().lastUpdateTime;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
