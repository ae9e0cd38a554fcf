/*
 * Exercises push handling from the GCM broadcast onward: deliver() broadcasts a RECEIVE intent,
 * takes the service intent that the manifest's receiver started, and runs
 * BrinorenGcmIntentService.onHandleIntent on it directly. The tests then check the posted
 * notifications, the push messages kept in ManagerPersistentData under the notification id, the
 * in-app messages passed to the static listener set in setUp, and the reported events, either in
 * storage or in StubServer bodies that carry this test's marker. An Activity built with
 * Robolectric puts the app in front, which changes how in-app messages and notification clicks are
 * handled. tearDown clears the listener so that later tests cannot add to an old list.
 */
package com.brinoren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.evvolor.app.Waits;
import com.evvolor.app.ui.activities.AppMainActivity;
import com.photo.fly.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * B2-B4: a GCM broadcast reaches the manifest's BrinorenGcmBroadcastReceiver, whose service posts
 * the notification or hands an in-app message to the host; the notification's intents reach the
 * manifest's BrinorenBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A new marker for each test; sent() counts events only in bodies that contain it.
     */
    private final String marker = UUID.randomUUID().toString();
    /**
     * In-app messages the SDK gives to the host, in the order they arrive.
     */
    private final List<BrinorenInAppMessage> received = new ArrayList<>();
    private Application app;
    private NotificationManager notifications;
    private ManagerPersistentData storage;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        storage = FactoryManager.getInstance().getManager(ManagerPersistentData.class);
        ManagerBrinoren.setListener(received::add);
        // Settings decide which events are sent at once, so every test waits for them before it
        // starts.
        assertTrue(Waits.until(() -> FactoryManager.getInstance().getManager(ManagerData.class).loadSettings() != null, 20000));
    }

    @After
    public void tearDown() {
        ManagerBrinoren.setListener(null);
    }

    @Test
    public void pushPostsNotificationInItsStyleStoresAndReportsIt() throws Exception {
        // Each type is paired with the EXTRA_TEMPLATE it should produce; Basic sets no style, so
        // its template is null.
        String[] types = {"Basic", "BigTextStyle", "BigPictureStyle", "InboxStyle"};
        String[] templates = {null, Notification.BigTextStyle.class.getName(),
                Notification.BigPictureStyle.class.getName(), Notification.InboxStyle.class.getName()};
        for (int i = 0; i < types.length; i++) {
            // post() cancels all notifications first, so the one it returns belongs to this push.
            StatusBarNotification posted = post(types[i]);
            Notification notification = posted.getNotification();
            assertEquals(templates[i], notification.extras.getString(Notification.EXTRA_TEMPLATE));
            assertEquals("Hello " + types[i], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The push message is stored under the notification's id, and the type name appears in
            // its operable data.
            assertTrue(storage.loadPushMessage(posted.getId()).getOperableData().contains(types[i]));
            // Index 2 is BigPictureStyle, the only type that carries a picture.
            if (i == 2) {
                // The stub server's 64x32 sample image.
                assertEquals(32, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getHeight());
            }
        }
        // Each of the four pushes reports PUSH_RECEIVED once; sent() counts every occurrence,
        // including those inside batched bodies.
        assertTrue(Waits.until(() -> sent("PUSH_RECEIVED") == 4, 20000));
    }

    @Test
    public void inAppMessageReachesHostListenerAndIsReported() throws Exception {
        // The first delivery happens with no activity started; the second comes after an Activity
        // has been set up, putting the app in front.
        deliver("{\"iam\":{\"title\":\"Sale\"}}");
        Robolectric.buildActivity(Activity.class).setup();
        deliver("{\"iam\":{\"title\":\"Sale\"}}");
        // The listener is expected to get both messages, with or without an activity in front.
        assertTrue(Waits.until(() -> received.size() == 2, 20000));
        assertEquals("Sale", ((Map<?, ?>) received.get(0).getData().get("iam")).get("title"));
        // An in-app message posts no notification.
        assertEquals(0, notifications.getActiveNotifications().length);
        // Not flush events: both wait in storage.
        assertTrue(Waits.until(() -> stored().contains("IAM_RCVD_IN_BG") && stored().contains("IAM_RECEIVED"), 20000));
    }

    @Test
    public void notificationIntentsReportAndHandleTheStoredMessage() throws Exception {
        // Dismissing the notification fires its deleteIntent; idle() lets the manifest's receiver
        // run and remove the stored message.
        StatusBarNotification deleted = post("Basic");
        deleted.getNotification().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(storage.loadPushMessage(deleted.getId()));

        StatusBarNotification action = post("BigTextStyle");
        // The first action button's intent makes the receiver show this toast and drop the stored
        // message.
        action.getNotification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PUSH NOTIFICATION ACTION CLICKED !", ShadowToast.getTextOfLatestToast());
        assertNull(storage.loadPushMessage(action.getId()));

        // In the background a click launches the app and keeps the message for it.
        StatusBarNotification background = post("Basic");
        background.getNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is in front yet, so the click starts AppMainActivity.
        assertEquals(AppMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(storage.loadPushMessage(background.getId()));

        // In front the host's listener gets it and the stored copy goes.
        Robolectric.buildActivity(Activity.class).setup();
        StatusBarNotification front = post("Basic");
        front.getNotification().contentIntent.send();
        // With an activity in front, the click is handled through the listener instead, and the
        // message carries the push payload.
        assertTrue(Waits.until(() -> received.size() == 1, 20000));
        assertTrue(received.get(0).getData().containsKey("push"));
        assertNull(storage.loadPushMessage(front.getId()));

        // Not a flush event: stored, then sent along with the next flush event.
        assertTrue(Waits.until(() -> stored().contains("PUSH_DELETED") || sent("PUSH_DELETED") > 0, 20000));
        // The totals count every body sent with this marker, whether the event went out alone or
        // in a batch.
        assertTrue(Waits.until(() -> sent("PUSH_ACTION") == 2 && sent("PUSH_LAUNCHED") == 1, 20000));
    }

    @Test
    public void messageThatFailsToBeHandledStillReleasesTheWakeLock() throws Exception {
        // operable_data is given as an int rather than JSON text, so handling the message is
        // expected to fail.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("brinoren_identifier", "com.photo.fly.app").putExtra("operable_data", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver takes a wake lock before it starts the service.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildService(BrinorenGcmIntentService.class).create().get().onHandleIntent(shadowOf(app).getNextStartedService());
        // The service releases that wake lock even though it failed to handle the message.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Runs a push of this notification type and returns the one notification it posted.
     */
    private StatusBarNotification post(String type) throws Exception {
        // Clears earlier notifications so that exactly one is active once this push is handled.
        notifications.cancelAll();
        // The message text is "Hello " plus the type, which
        // pushPostsNotificationInItsStyleStoresAndReportsIt checks against EXTRA_TEXT.
        deliver("{\"push\":{\"message\":\"Hello " + type + "\",\"notification_type\":\"" + type + "\"},"
                + "\"campaign_id\":\"11\",\"variant_id\":\"2\",\"experiment_id\":\"3\"}");
        assertEquals(1, notifications.getActiveNotifications().length);
        return notifications.getActiveNotifications()[0];
    }

    /**
     * Broadcasts a GCM message; the manifest's receiver starts the service, which is then run on
     * the intent it was given (Robolectric only records started services).
     */
    private void deliver(String operableData) throws Exception {
        // brinoren_identifier is the app package that SdkStartTest expects the SDK to have saved
        // at start.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("brinoren_identifier", "com.photo.fly.app")
                .putExtra("meta_data", "{\"marker\":\"" + marker + "\"}")
                .putExtra("operable_data", operableData);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service, so the test runs it on the same intent
        // itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BrinorenGcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BrinorenGcmIntentService.class).create().get().onHandleIntent(started);
        // Notification ids come from the clock in milliseconds.
        Thread.sleep(2);
    }

    private long sent(String eventName) {
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // matches even when the name ends the body: "aXbX" gives ["a", "b", ""] and a count of 2.
        return StubServer.start().events().stream().filter(body -> body.contains(marker))
                .mapToLong(body -> body.split("\"event_name\":\"" + eventName + "\"", -1).length - 1).sum();
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // Names of the events still waiting in storage, not yet sent.
        for (ModelEvent event : storage.loadAllEvents()) {
            names.add(event.getEventName());
        }
        return names;
    }
}
