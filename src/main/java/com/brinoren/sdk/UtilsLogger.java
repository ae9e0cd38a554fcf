package com.brinoren.sdk;

import android.util.Log;

/**
 * The SDK's log; a null message is logged as "null".
 */
final class UtilsLogger {

    static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
