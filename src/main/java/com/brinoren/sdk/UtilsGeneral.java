package com.brinoren.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Checks shared by the SDK.
 */
final class UtilsGeneral {

    private static final String LOG_TAG = UtilsGeneral.class.getSimpleName();

    /**
     * True once ManagerBrinoren.initialize has saved an API key. The key is read from storage, so
     * this also holds in a process started only to handle a push; logMsg names the caller in the
     * log when it is false.
     */
    static boolean isBrinorenInitialized(Context context, String logMsg) {
        FactoryManager.getInstance().init(context);
        boolean isInitialized = !TextUtils.isEmpty(FactoryManager.getInstance().getManager(ManagerData.class).loadBrinorenApiKey());
        if (!isInitialized) {
            UtilsLogger.w(LOG_TAG, logMsg + ": Brinoren SDK is not initialized");
        }
        return isInitialized;
    }

    static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    static boolean isEmpty(ModelSettings settings) {
        return settings == null;
    }

    static boolean isEmpty(ModelEvent event) {
        return event == null;
    }
}
