/*
 * Handles broadcasts about notifications built by the SDK, and connectivity changes. onReceive
 * first checks through isBrinorenInitialized that the SDK is ready. For notification actions it
 * matches the brinoren_identifier extra against the app's package name and loads the stored
 * ModelPushMessage by notification_id. Clicks, action clicks and deletions each report or act on
 * that message, and every branch except a click with the app in the background then deletes it. A
 * connectivity broadcast without a brinoren_identifier reaches flushEvents, where the shared
 * sIsFlushBlocked flag limits flushing to once per return to a connection. registerTBSdkReceiver
 * must be called on the instance from getInstance for LocalBroadcastManager to deliver these
 * actions.
 */
package com.brinoren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class BrinorenBroadcastReceiver extends BroadcastReceiver
{
    @NonNull
    private static final String LOG_TAG = BrinorenBroadcastReceiver.class.getSimpleName();

    /**
     * Shared instance created lazily by getInstance; volatile so that a thread seeing it non-null
     * also sees it fully constructed.
     */
    @Nullable
    private static volatile BrinorenBroadcastReceiver sInstance = null;
    /**
     * Set once the shared instance has registered with LocalBroadcastManager, so later
     * registerTBSdkReceiver calls add no second registration.
     */
    private static boolean sIsRegistered = false;
    /**
     * True after a flush on a connected network and cleared when the network drops, so repeated
     * connected broadcasts trigger one flush. Example: connected, connected, disconnected,
     * connected flushes on the first and fourth broadcast only.
     */
    private static boolean sIsFlushBlocked = false;

    public BrinorenBroadcastReceiver ()
    {
    }

    @NonNull
    public static BrinorenBroadcastReceiver getInstance ()
    {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (sInstance == null)
        {
            synchronized (BrinorenBroadcastReceiver.class)
            {
                if (sInstance == null)
                {
                    sInstance = new BrinorenBroadcastReceiver();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onReceive (@NonNull final Context context, @Nullable final Intent intent)
    {
        try
        {
            if (intent != null)
            {
                final String action = intent.getAction();

                // Nothing is handled until the SDK reports itself initialized; the action only
                // selects the message that is logged when it is not.
                if (!TextUtils.isEmpty(action) && isBrinorenInitialized(context, action))
                {
                    final String brinorenIdentifier = intent.getStringExtra("brinoren_identifier");
                    final String packageName = UtilsData.getAppPackageName(context);

                    if (!TextUtils.isEmpty(brinorenIdentifier) && !TextUtils.isEmpty(packageName))
                    {
                        // Only intents whose brinoren_identifier equals this app's package name
                        // are acted on, so notifications tagged for another package are ignored.
                        if (brinorenIdentifier.compareTo(packageName) == 0)
                        {
                            // -1 is the fallback when notification_id is missing, and such intents
                            // are dropped.
                            final int notificationId = intent.getIntExtra("notification_id", -1);

                            if (notificationId != -1)
                            {
                                // The message was stored under this id when the notification was
                                // created; null means there is no record, for example after an
                                // earlier action deleted it, and nothing more happens.
                                final ModelPushMessage pushMessage = FactoryManager.getInstance().getManager(ManagerPersistentData.class).loadPushMessage(notificationId);

                                if (pushMessage != null)
                                {
                                    if (action.equals("com.brinoren.sdk.action_notification_clicked"))
                                    {
                                        UtilsLogger.i(LOG_TAG, "Notification clicked!");
                                        reportPushActionEvent(pushMessage);

                                        // In the foreground the message's operable data is handed
                                        // straight to ManagerBrinoren and the stored message is
                                        // discarded.
                                        if (InfraAppLifeCycle.get(context.getApplicationContext()).isForeground())
                                        {
                                            final Map<String, Object> operableDataExtras = UtilsJSON.jsonObjectStringToMap(pushMessage.getOperableData());
                                            FactoryManager.getInstance().getManager(ManagerBrinoren.class).handleBrinorenMessage(operableDataExtras);
                                            FactoryManager.getInstance().getManager(ManagerPersistentData.class).deletePushMessage(notificationId);
                                        }
                                        else
                                        {
                                            // In the background the app is started first, the
                                            // attribution data and notification id are saved
                                            // through ManagerData instead, and the stored message
                                            // is kept.
                                            launchApplication(context);
                                            reportPushLaunched(pushMessage);

                                            final Map<String, Object> operableDataExtras = UtilsJSON.jsonObjectStringToMap(pushMessage.getOperableData());
                                            FactoryManager.getInstance().getManager(ManagerData.class).saveCommunicationChannelsAttribution(operableDataExtras);
                                            FactoryManager.getInstance().getManager(ManagerData.class).saveNotificationId(notificationId);
                                        }
                                    }

                                    else if (action.equals("com.brinoren.sdk.action_notification_action_clicked"))
                                    {
                                        UtilsLogger.i(LOG_TAG, "Notification action clicked!");

                                        Toast.makeText(context, "PUSH NOTIFICATION ACTION CLICKED !", Toast.LENGTH_LONG).show();

                                        FactoryManager.getInstance().getManager(ManagerPersistentData.class).deletePushMessage(notificationId);
                                    }

                                    else if (action.equals("com.brinoren.sdk.action_notification_deleted"))
                                    {
                                        UtilsLogger.i(LOG_TAG, "Notification deleted!");
                                        reportPushDeleted(pushMessage);

                                        FactoryManager.getInstance().getManager(ManagerPersistentData.class).deletePushMessage(notificationId);
                                    }
                                }
                            }
                        }
                    }
                    else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                    {
                        // Reached only when brinoren_identifier or the package name is empty. An
                        // empty packageName here makes flushEvents do nothing.
                        flushEvents(context, packageName);
                    }
                }
            }
        }
        catch (final Exception e)
        {
            // An exception from any branch is logged through UtilsExceptionLogger instead of being
            // thrown back to the broadcast dispatcher.
            new UtilsExceptionLogger().Log(context, e, "Handle notification broadcast", true, false, null);
        }
    }

    /**
     * Chooses the message passed to UtilsGeneral.isBrinorenInitialized: one for the three
     * notification actions, one for connectivity, a generic one otherwise; the boolean result is
     * returned unchanged.
     */
    private boolean isBrinorenInitialized (@NonNull final Context context, @NonNull final String action)
    {
        String errorMsg = "Brinoren receiver unknown action";

        if (action.equals("com.brinoren.sdk.action_notification_clicked")
                || action.equals("com.brinoren.sdk.action_notification_action_clicked")
                || action.equals("com.brinoren.sdk.action_notification_deleted"))
        {
            errorMsg = "Brinoren receiver notification action";
        }

        else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            errorMsg = "Brinoren receiver no connectivity action";
        }

        return UtilsGeneral.isBrinorenInitialized(context, errorMsg);
    }

    private void reportPushActionEvent (@NonNull final ModelPushMessage pushMessage)
    {
        FactoryManager.getInstance().getManager(ManagerBrinoren.class).reportSdkEventByType(EnumEventType.PUSH_ACTION, initExtraData(pushMessage));
    }

    private void reportPushLaunched (@NonNull final ModelPushMessage pushMessage)
    {
        FactoryManager.getInstance().getManager(ManagerBrinoren.class).reportSdkEventByType(EnumEventType.PUSH_LAUNCHED, initExtraData(pushMessage));
    }

    private void reportPushDeleted (@NonNull final ModelPushMessage pushMessage)
    {
        FactoryManager.getInstance().getManager(ManagerBrinoren.class).reportSdkEventByType(EnumEventType.PUSH_DELETED, initExtraData(pushMessage));
    }

    /**
     * Builds the event payload shared by the three report methods: meta_data and operable_data,
     * each parsed from the stored JSON strings into maps.
     */
    @NonNull
    private Map<String, Object> initExtraData (@NonNull final ModelPushMessage pushMessage)
    {
        final Map<String, Object> extraData = new HashMap<>();
        extraData.put("meta_data", UtilsJSON.jsonObjectStringToMap(pushMessage.getMetaData()));
        extraData.put("operable_data", UtilsJSON.jsonObjectStringToMap(pushMessage.getOperableData()));

        return extraData;
    }

    private void launchApplication (@NonNull final Context context)
    {
        // The launcher activity class comes from ManagerBrinoren. NEW_TASK is needed because a
        // receiver's context is not an Activity, and REORDER_TO_FRONT brings an existing instance
        // forward instead of stacking a new one.
        final Class<?> launcherActivity = FactoryManager.getInstance().getManager(ManagerBrinoren.class).getLauncherActivity();

        final Intent launcher = new Intent(context, launcherActivity);
        launcher.setAction(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(launcher);
    }

    /**
     * Registers this instance with LocalBroadcastManager for the actions in
     * initializeReciverFilters; the static flag turns repeated calls, such as one per created
     * notification, into no-ops after the first.
     */
    public void registerTBSdkReceiver (@NonNull final Context context)
    {
        if (!sIsRegistered)
        {
            final IntentFilter filter = initializeReciverFilters();
            LocalBroadcastManager.getInstance(context).registerReceiver(this,filter);

            sIsRegistered = true;
        }
    }

    /**
     * These actions must stay in step with the strings compared in onReceive and
     * isBrinorenInitialized.
     */
    @NonNull
    private IntentFilter initializeReciverFilters ()
    {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinoren.sdk.action_notification_clicked");
        filter.addAction("com.brinoren.sdk.action_notification_action_clicked");
        filter.addAction("com.brinoren.sdk.action_notification_deleted");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        return filter;
    }

    /**
     * Flushes only when the package name saved in ManagerData matches the current one and the
     * device is connected; the flag then blocks further flushes until a disconnected broadcast
     * clears it.
     */
    private void flushEvents (@NonNull final Context context, @Nullable final String packageName)
    {
        final String savedAppPackgeName = FactoryManager.getInstance().getManager(ManagerData.class).loadAppPackageName();

        if (!TextUtils.isEmpty(savedAppPackgeName) && !TextUtils.isEmpty(packageName))
        {
            if (savedAppPackgeName.compareTo(packageName) == 0)
            {
                if (UtilsNetwork.isConnected(context))
                {
                    if (!sIsFlushBlocked)
                    {
                        UtilsLogger.i(LOG_TAG, "Device in On-Line!");
                        sIsFlushBlocked = true;
                        FactoryManager.getInstance().getManager(ManagerBrinoren.class).flushEvents();
                    }
                }
                else
                {
                    if (sIsFlushBlocked)
                    {
                        UtilsLogger.i(LOG_TAG, "Device in Off-Line!");
                        sIsFlushBlocked = false;
                    }
                }
            }
        }
    }
}
