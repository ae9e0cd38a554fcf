package com.brinoren.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Logs exceptions the SDK catches.
 */
class UtilsExceptionLogger {

    private static final String LOG_TAG = UtilsExceptionLogger.class.getSimpleName();

    /**
     * Logs the exception under the description of what failed when isLogged is set. context,
     * isReported and extraData are not used.
     */
    public void Log(Context context, Exception exception, String description, boolean isLogged, boolean isReported, Object extraData) {
        if (isLogged) {
            Log.e(LOG_TAG, description, exception);
        }
    }
}
