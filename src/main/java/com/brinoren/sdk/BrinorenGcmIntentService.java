/*
 * Processes GCM intents handed over by BrinorenGcmBroadcastReceiver on the IntentService worker
 * thread and releases their wake lock in finally. A data message with non-empty operable_data JSON
 * is parsed once, and its attribution is saved while the app is in the foreground. A push key then
 * reports PUSH_RECEIVED and builds a system notification, while an iam key reports an in-app event
 * and passes the data to ManagerBrinoren. createNotification stores a ModelPushMessage under a
 * clock-derived id and creates click, action and delete PendingIntents that carry that id and
 * brinoren_identifier, which BrinorenBroadcastReceiver later matches against the stored record.
 * The notification style comes from operable_data.push.notification_type, with Basic as the
 * fallback.
 */
package com.brinoren.sdk;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BrinorenGcmIntentService extends IntentService
{
    @NonNull
    private static final String LOG_TAG = BrinorenGcmIntentService.class.getSimpleName();

    public BrinorenGcmIntentService()
    {
        // The worker thread name given to IntentService is the simple class name.
        super(BrinorenGcmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent (@Nullable final Intent intent)
    {
        try
        {
            if (intent != null)
            {
                final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

                // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
                final Bundle extras = intent.getExtras();

                // Ignore any Intent without extras
                if (extras != null && !extras.isEmpty())
                {
                    // GCM sorts messages into send_error, deleted_messages and gcm; the first two
                    // are only logged.
                    final String messageType = gcm.getMessageType(intent);

                    if (!TextUtils.isEmpty(messageType))
                    {
                        if ("send_error".equals(messageType))
                        {
                            UtilsLogger.i(LOG_TAG, "GCM Notification\n, Message type: \"Send error\"\\nMessage: " + extras.toString());
                        }
                        else if ("deleted_messages".equals(messageType))
                        {
                            UtilsLogger.i(LOG_TAG, "GCM Notification\n, Message type: \"Deleted messages\"\\nMessage: " + extras.toString());
                        }
                        else if ("gcm".equals(messageType))
                        {
                            // Data messages are dropped unless the SDK is initialized.
                            if (UtilsGeneral.isBrinorenInitialized(getApplicationContext(), "Received notification"))
                            {
                                UtilsLogger.i(LOG_TAG, "GCM Notification\n, Message type: \"GCM\"\\nMessage: " + extras.toString());

                                // operable_data is expected as a JSON object string. A missing or
                                // empty value, or one that parses to an empty map, ends handling.
                                if (!TextUtils.isEmpty((String)extras.get("operable_data")))
                                {
                                    final Map<String, Object> operableDataExtras = UtilsJSON.jsonObjectStringToMap((String)extras.get("operable_data"));

                                    if (!UtilsGeneral.isEmpty(operableDataExtras))
                                    {
                                        saveCommunicationChannelsAttribution(operableDataExtras);

                                        // push is checked before iam, so a message carrying both
                                        // keys is shown only as a notification.
                                        if (operableDataExtras.containsKey("push"))
                                        {
                                            executePushAction(extras);
                                        }
                                        else if (operableDataExtras.containsKey("iam"))
                                        {
                                            executeInAppMessageAction(extras, operableDataExtras);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (final Exception e)
        {
            // Exceptions are logged rather than rethrown.
            new UtilsExceptionLogger().Log(getApplicationContext(), e, "Handle GCM message", true, false, null);
        }
        finally
        {
            // Release the wake lock provided by the WakefulBroadcastReceiver, also after an error.
            if (intent != null)
                BrinorenGcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * In the background, attribution is saved instead by BrinorenBroadcastReceiver when the
     * notification click launches the app.
     */
    private void saveCommunicationChannelsAttribution (@NonNull final Map<String, Object> operableDataExtras)
    {
        // Save only while the app is in foreground
        if (InfraAppLifeCycle.get(getApplicationContext()).isForeground())
        {
            FactoryManager.getInstance().getManager(ManagerData.class).saveCommunicationChannelsAttribution(operableDataExtras);
        }
    }

    /**
     * PUSH_RECEIVED is reported before the notification is built, so the event is still sent if
     * createNotification fails and logs the error in its own catch.
     */
    private void executePushAction (@NonNull final Bundle extras)
    {
        // Report the received push data
        FactoryManager.getInstance().getManager(ManagerBrinoren.class).reportSdkEventByType(EnumEventType.PUSH_RECEIVED, initExtraData(extras));

        // Create and push it to screen
        createNotification(extras);
    }

    /**
     * The event type records whether the in-app message arrived in the foreground (IAM_RECEIVED)
     * or the background (IAM_RCVD_IN_BG); ManagerBrinoren gets the message in both cases.
     */
    private void executeInAppMessageAction (@NonNull final Bundle extras, @NonNull final Map<String, Object> operableDataExtras)
    {
        // Report the received in-app message data
        if (InfraAppLifeCycle.get(getApplicationContext()).isForeground())
            FactoryManager.getInstance().getManager(ManagerBrinoren.class).reportSdkEventByType(EnumEventType.IAM_RECEIVED, initExtraData(extras));
        else
            FactoryManager.getInstance().getManager(ManagerBrinoren.class).reportSdkEventByType(EnumEventType.IAM_RCVD_IN_BG, initExtraData(extras));

        // Handle the InApp message
        FactoryManager.getInstance().getManager(ManagerBrinoren.class).handleBrinorenInAppMessage(operableDataExtras);
    }

    /**
     * Same payload shape as BrinorenBroadcastReceiver.initExtraData, but read from the raw GCM
     * extras instead of a stored ModelPushMessage.
     */
    @NonNull
    private Map<String, Object> initExtraData (@NonNull final Bundle extras)
    {
        final Map<String, Object> extraData = new HashMap<>();
        extraData.put("meta_data", UtilsJSON.jsonObjectStringToMap((String)extras.get("meta_data")));
        extraData.put("operable_data", UtilsJSON.jsonObjectStringToMap((String)extras.get("operable_data")));

        return extraData;
    }

    private void createNotification (@NonNull final Bundle extras)
    {
        try
        {
            // Create a notification ID for this specific notification,
            // using the System Clock-Timer
            final int notificationId = (int) System.currentTimeMillis();

            // In this part of method we insert push message to our DB
            final ModelPushMessage pushMessage = new ModelPushMessage();
            // The cast keeps the low 32 bits of the millisecond clock, so the id can be negative.
            // The same id keys the stored record, the three PendingIntents and the posted
            // notification, and the record is stored before any of them exist.
            pushMessage.setNotificationId(notificationId);
            pushMessage.setMetaData((String)extras.get("meta_data"));
            pushMessage.setOperableData((String)extras.get("operable_data"));
            FactoryManager.getInstance().getManager(ManagerPersistentData.class).addPushMessage(pushMessage);

            // Create pending intents for notification clicking, the action inside notification and deleting
            final PendingIntent contentIntent = createPendingIntent("com.brinoren.sdk.action_notification_clicked", notificationId, extras);
            // The three intents share a request code but differ in action, so each remains a
            // separate PendingIntent, and a different id keeps one notification's intents apart
            // from another's.
            final PendingIntent actionIntent = createPendingIntent("com.brinoren.sdk.action_notification_action_clicked", notificationId, extras);
            final PendingIntent deleteIntent = createPendingIntent("com.brinoren.sdk.action_notification_deleted", notificationId, extras);

            // Make sure that receiver is initialized
            BrinorenBroadcastReceiver.getInstance().registerTBSdkReceiver(getApplicationContext());

            // Make push notification
            sendNotification(extras, contentIntent, actionIntent, deleteIntent, notificationId);
        }
        catch (final Exception e)
        {
            // Catch "Create push notification" exception
            new UtilsExceptionLogger().Log(getApplicationContext(), e, "Create push notification", true, false, null);
        }
    }

    @Nullable
    private PendingIntent createPendingIntent (@NonNull final String action, final int notificationId, @NonNull final Bundle extras)
    {
        final Intent intent = new Intent(action);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("brinoren_identifier", (String)extras.get("brinoren_identifier"));

        // Only notification_id and brinoren_identifier travel with the intent, and the receiver
        // rebuilds everything else from the stored ModelPushMessage. With flags 0, an existing
        // matching PendingIntent is returned as it is.
        return PendingIntent.getBroadcast(this, notificationId, intent, 0);
    }

    private void sendNotification (@NonNull final Bundle extras, @Nullable final PendingIntent contentIntent, @Nullable final PendingIntent actionIntent, @Nullable final PendingIntent deleteIntent, final int notificationId)
    {
        // Get app name as head of push notification
        final String title = UtilsData.getApplicationLabel(getApplicationContext());
        // Both default to empty strings, so a push without them shows empty text and falls back to
        // the Basic style.
        String message = "";
        String notificationType = "";

        // get push message of this notification
        final Map<String, Object> operableDataExtras = UtilsJSON.jsonObjectStringToMap((String)extras.get("operable_data"));

        if (!UtilsGeneral.isEmpty(operableDataExtras) && operableDataExtras.containsKey("push"))
        {
            // The cast assumes push was parsed into a map. A ClassCastException here, or from the
            // String casts below, is caught and logged by createNotification.
            final Map<String, Object> push = (Map<String, Object>)operableDataExtras.get("push");

            if (!UtilsGeneral.isEmpty(push) && push.containsKey("message"))
            {
                message = (String)push.get("message");
            }

            if (!UtilsGeneral.isEmpty(push) && push.containsKey("notification_type"))
            {
                notificationType = (String)push.get("notification_type");
            }
        }

        // Icon resource
        final int smallIcon = FactoryManager.getInstance().getManager(ManagerBrinoren.class).getNotificationSmallIconResource();

        // Build the basic notification
        final Notification.Builder builder = buildBasicNotification(title, message, smallIcon, contentIntent, deleteIntent);

        // Load the transmitted notification type
        final EnumNotificationType type = loadNotificationType(notificationType);

        // BASIC and unknown types keep the builder as buildBasicNotification made it; the other
        // cases add a style and action buttons that send actionIntent.
        switch (type)
        {
            case BASIC:

                break;

            case BIG_TEXT_STYLE:

                buildBigTextStyleNotification(builder, message, actionIntent);
                break;

            case BIG_PICTURE_STYLE:

                buildBigPictureStyleNotification(builder, actionIntent);
                break;

            case INBOX_STYLE:

                buildInboxStyleNotification(builder, actionIntent);
                break;

            default:
                break;
        }

        // NotificationManager handles notifying the user, be sure to get it from system service
        final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Build the notification and issues it with notification manager.
        notificationManager.notify(notificationId, builder.build());
    }

    @NonNull
    private EnumNotificationType loadNotificationType (@NonNull final String notificationType)
    {
        // Matching is exact and case-sensitive, and an empty or unknown value gives BASIC.
        // Example: "bigtextstyle" does not match "BigTextStyle" and yields BASIC.
        if (!TextUtils.isEmpty(notificationType))
        {
            if (notificationType.compareTo("Basic") == 0)
            {
                return EnumNotificationType.BASIC;
            }
            else if (notificationType.compareTo("BigTextStyle") == 0)
            {
                return EnumNotificationType.BIG_TEXT_STYLE;
            }
            else if (notificationType.compareTo("BigPictureStyle") == 0)
            {
                return EnumNotificationType.BIG_PICTURE_STYLE;
            }
            else if (notificationType.compareTo("InboxStyle") == 0)
            {
                return EnumNotificationType.INBOX_STYLE;
            }
        }

        // By Default return Basic notification type
        return EnumNotificationType.BASIC;
    }

    // Loads a bitmap from the given url, or returns null on failure.
    @Nullable
    private Bitmap loadImageFromWebOperations (@NonNull final String url)
    {
        Bitmap bitmap = null;

        try
        {
            // Opens the URL content as a stream and decodes it synchronously on this worker
            // thread, so the notification is posted only after the download ends.
            InputStream is = (InputStream) new URL(url).getContent();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (final Exception e)
        {
            System.out.println("Exc=" + e);
        }

        return bitmap;
    }

    @NonNull
    private Notification.Builder buildBasicNotification (@NonNull final String title, @NonNull final String message, @DrawableRes final int icon, @Nullable final PendingIntent contentIntent, @Nullable final PendingIntent deleteIntent)
    {
        // Auto-cancel removes the notification when it is tapped, and the delete intent fires when
        // the user dismisses it. These drive the clicked and deleted actions in
        // BrinorenBroadcastReceiver.
        final Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(icon)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true);

        // get notification sound
        final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (uri != null)
        {
            // set sound
            builder.setSound(uri);
        }

        return builder;
    }

    private void buildBigTextStyleNotification (@NonNull final Notification.Builder builder, @NonNull final String message, @Nullable final PendingIntent actionIntent)
    {
        // The share icon is looked up by resource name at run time.
        final int shareIcon = UtilsResources.getIdentifier(getApplicationContext(), "ic_social_share", "drawable");
        builder.setPriority(Notification.PRIORITY_HIGH)
                .addAction(shareIcon, "Share", actionIntent)
                .setStyle(new Notification.BigTextStyle()
                        .bigText(message));
    }

    private void buildBigPictureStyleNotification (@NonNull final Notification.Builder builder, @Nullable final PendingIntent actionIntent)
    {
        // Both buttons added below send the same actionIntent, so the receiver gets the same
        // action from either.
        final int shareIcon = UtilsResources.getIdentifier(getApplicationContext(), "ic_social_share", "drawable");
        final int moodIcon = UtilsResources.getIdentifier(getApplicationContext(), "ic_social_mood", "drawable");
        // The picture URL is read from the brinoren.BIG_PICTURE_URL system property, with a
        // built-in default. A null bitmap from a failed load is passed on to bigPicture as it is.
        final Bitmap bigPicture = loadImageFromWebOperations(System.getProperty("brinoren.BIG_PICTURE_URL", "https://images.example/samples/big_picture.jpg"));

        builder.setPriority(Notification.PRIORITY_HIGH)
                .addAction(shareIcon, "Share", actionIntent)
                .addAction(moodIcon, "Action 2", actionIntent)
                .setStyle(new Notification.BigPictureStyle(builder)
                    .bigPicture(bigPicture));
    }

    private void buildInboxStyleNotification (@NonNull final Notification.Builder builder, @Nullable final PendingIntent actionIntent)
    {
        final int shareIcon = UtilsResources.getIdentifier(getApplicationContext(), "ic_social_share", "drawable");
        builder.addAction(shareIcon, "Share", actionIntent)
                .setStyle(new Notification.InboxStyle(builder)
                    .addLine("First message")
                    .addLine("Second message")
                    .addLine("Thrid message")
                    .addLine("Fourth Message")
                    .setSummaryText("+2 more"));
    }
}
