// Stand-in for Crashlytics (crash reporting, not available here): writes what it is given to the
// Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "userIdentifier: " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "userEmail: " + email);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "userName: " + name);
    }
}
