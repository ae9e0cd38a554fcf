package com.brinoren.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * The SDK's entry point for the host application, and the handler of the events and messages that
 * the receivers and BrinorenGcmIntentService pass on.
 */
public class ManagerBrinoren extends ModelManager {

    private static final String LOG_TAG = ManagerBrinoren.class.getSimpleName();

    private static volatile IBrinorenListener sListener;

    private Context mContext;

    /**
     * Answers the SDK's own requests: a GCM registration saves the registration id, a flush removes
     * the sent events from storage and a settings download saves the settings when they parse.
     */
    private final INetworkRequestListener mRequestListener = new INetworkRequestListener() {
        @Override
        public void onResponseFail(Map<String, Object> extraData, EnumRequestType requestType, int responseCode, String errorMessage) {
            UtilsLogger.w(LOG_TAG, requestType + " request failed: " + errorMessage);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResponseSuccess(Map<String, Object> extraData, EnumRequestType requestType, Object response) {
            ManagerData managerData = FactoryManager.getInstance().getManager(ManagerData.class);
            if (requestType == EnumRequestType.REGISTER) {
                managerData.saveRegistrationId((Context) extraData.get("context"), (String) extraData.get("regId"));
            } else if (requestType == EnumRequestType.FLUSH) {
                FactoryManager.getInstance().getManager(ManagerPersistentData.class).deleteEvents((List<ModelEvent>) extraData.get("sented_events"));
            } else if (FactoryManager.getInstance().getManager(ManagerSettings.class).parseSettingsJson((String) response) != null) {
                managerData.saveSettings((String) response);
            }
        }
    };

    /**
     * Starts the SDK; called by the application's onCreate on the main thread. Saves the package
     * name, API key and sender id, then registers with GCM (unless a valid registration id is
     * stored) and downloads the settings from configUrl, both in the background.
     */
    public static void initialize(Context context, String apiKey, String senderId, String configUrl) {
        FactoryManager.getInstance().init(context);
        InfraAppLifeCycle.get(context);
        ManagerData managerData = FactoryManager.getInstance().getManager(ManagerData.class);
        managerData.saveAppPackageName(UtilsData.getAppPackageName(context));
        managerData.saveBrinorenApiKey(apiKey);
        managerData.saveSenderId(senderId);

        INetworkRequestListener listener = FactoryManager.getInstance().getManager(ManagerBrinoren.class).mRequestListener;
        if (TextUtils.isEmpty(managerData.loadRegistrationId(context))) {
            new ManagerGcm(context, senderId, null, listener);
        }
        FactoryManager.getInstance().getManager(ManagerRequest.class).executeRequest(NetworkRequestFactory.buildSettingsRequest(configUrl), listener);
    }

    /**
     * Sets the host's listener for in-app messages and for notifications clicked while the app is
     * in front.
     */
    public static void setListener(IBrinorenListener listener) {
        sListener = listener;
    }

    /**
     * Reports an SDK event named after its type; extraData holds "meta_data" and "operable_data".
     */
    public void reportSdkEventByType(EnumEventType eventType, Map<String, Object> extraData) {
        FactoryManager.getInstance().getManager(ManagerEvent.class).handleEvent(ManagerEvent.ReportType.REGULAR, new ModelEvent(eventType.name(), extraData), mRequestListener);
    }

    /**
     * Sends the stored events; called when the device comes back online.
     */
    public void flushEvents() {
        FactoryManager.getInstance().getManager(ManagerEvent.class).handleEvent(ManagerEvent.ReportType.CONNECTIVITY_CHANGES, null, mRequestListener);
    }

    /**
     * Hands the operable data of a notification clicked while the app is in front to the host.
     */
    public void handleBrinorenMessage(Map<String, Object> operableData) {
        handToListener(operableData, EnumIAMType.PUSH);
    }

    /**
     * Hands the operable data of an in-app message to the host.
     */
    public void handleBrinorenInAppMessage(Map<String, Object> operableData) {
        handToListener(operableData, EnumIAMType.IN_APP);
    }

    /**
     * The application's icon.
     */
    public int getNotificationSmallIconResource() {
        return mContext.getApplicationInfo().icon;
    }

    /**
     * The activity the application's launcher intent starts, or null when it cannot be loaded.
     */
    public Class<?> getLauncherActivity() {
        try {
            return Class.forName(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The listener is called on the main thread. Without a listener the message is dropped.
     */
    private void handToListener(Map<String, Object> operableData, EnumIAMType iamType) {
        final IBrinorenListener listener = sListener;
        if (listener != null) {
            final BrinorenInAppMessage message = new BrinorenInAppMessage(new ModelInAppMessage(mContext, operableData, iamType, listener));
            new Handler(Looper.getMainLooper()).post(() -> listener.onBrinorenMessage(message));
        }
    }
}
