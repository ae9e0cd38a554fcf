/*
 * Exercises event reporting through ManagerBrinoren: an event is either posted to the server at
 * once or kept in ManagerPersistentData, and a CONNECTIVITY_ACTION broadcast received while a
 * network is active sends the stored batch in one request. Each test tags its events with a random
 * marker in meta_data, and sent() keeps only the StubServer request bodies that carry it, so
 * requests from other tests are not counted. setUp waits until settings are loaded, because
 * whether an event is sent at once is read from them. The last two tests cover a POST retried
 * after a 500 reply and how ManagerSettings reads stored or raw settings.
 */
package com.brinoren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evvolor.app.Waits;
import com.photo.fly.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * B5: events are sent at once or batched in storage; a connectivity change back online flushes the
 * batch to the settings' event endpoint. Then the flush rule and the settings parsing it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own marker.
     */
    private final String marker = UUID.randomUUID().toString();
    private ManagerData data;
    private ManagerPersistentData storage;

    @Before
    public void setUp() throws Exception {
        data = FactoryManager.getInstance().getManager(ManagerData.class);
        storage = FactoryManager.getInstance().getManager(ManagerPersistentData.class);
        // Settings arrive asynchronously after the SDK starts; until() keeps running the main
        // looper and returns false if they are still missing after 20 seconds.
        assertTrue(Waits.until(() -> data.loadSettings() != null, 20000));
    }

    @Test
    public void eventsBatchedWhileOfflineAreFlushedWhenBackOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so that the online state can be put back after the device has been made to look
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ManagerBrinoren brinoren = FactoryManager.getInstance().getManager(ManagerBrinoren.class);
        Map<String, Object> extraData = Collections.singletonMap("meta_data", Collections.singletonMap("marker", marker));

        // Clearing the active network and broadcasting the change lets the SDK's receiver record
        // the offline state; idle() runs that broadcast on the paused main looper.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A flush event, but offline.
        brinoren.reportSdkEventByType(EnumEventType.PUSH_RECEIVED, extraData);
        // PUSH_RECEIVED is a flush event (see the last test), yet it is stored here because the
        // device is offline.
        assertTrue(Waits.until(() -> storage.loadAllEvents().size() == 1, 20000));
        // The network comes back without a broadcast, so no flush is triggered yet.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online, but not a flush event.
        brinoren.reportSdkEventByType(EnumEventType.IAM_RECEIVED, extraData);
        // IAM_RECEIVED is not a flush event, so even online it joins the stored batch, which now
        // holds 2 events.
        assertTrue(Waits.until(() -> storage.loadAllEvents().size() == 2, 20000));
        assertTrue(sent().isEmpty());

        // This broadcast, sent while a network is active, is what sends the batch and empties
        // storage.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Waits.until(() -> storage.loadAllEvents().isEmpty(), 20000));
        // Both stored events go out in a single request body.
        assertEquals(1, sent().size());
        String body = sent().get(0);
        // Each event keeps the reason it was batched: offline for the first and client_request for
        // the one that was not a flush event.
        assertTrue(body.contains("\"event_name\":\"PUSH_RECEIVED\",") && body.contains("\"reason_for_batching\":\"device_offline\""));
        assertTrue(body.contains("\"event_name\":\"IAM_RECEIVED\",") && body.contains("\"reason_for_batching\":\"client_request\""));
    }

    @Test
    public void eventsAreSentFromAnOsVersionWithNoNumberInIt() throws Exception {
        // A release name with no digits; the report is expected to carry it unchanged as
        // os_comparable_version.
        ShadowBuild.setVersionRelease("Q");
        FactoryManager.getInstance().getManager(ManagerBrinoren.class).reportSdkEventByType(EnumEventType.PUSH_RECEIVED,
                Collections.singletonMap("meta_data", Collections.singletonMap("marker", marker)));
        // A flush event sent while online reaches the server without waiting for a broadcast.
        assertTrue(Waits.until(() -> sent().size() == 1, 20000));
        assertTrue(sent().get(0).contains("\"os_comparable_version\":\"Q\""));
    }

    @Test
    public void postRetriedAfterAServerErrorSendsItsBodyAgain() throws Exception {
        // The server's handler runs on its own thread, so the list is synchronized.
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system choose a free port, which is read back from getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The first request gets 500 and every later one 200; length -1 sends no response
            // body.
            exchange.sendResponseHeaders(bodies.size() == 1 ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        try {
            NetworkRequest request = NetworkRequestFactory.buildReportEventRequest(new ModelExecuteEvent(EnumRequestType.FLUSH,
                    marker, null, null), "http://127.0.0.1:" + server.getAddress().getPort() + "/events");
            // post() is expected to retry after the 500 and report SUCCESS for the second attempt.
            NetworkResponse response = NetworkHttpConnector.newRequest(request.getUrl()).post(request.getBodyAsBytes(), request, null);
            assertEquals(EnumResponseType.SUCCESS, response.getResponseType());
            // Two identical bodies show the retry sent the same bytes again; here each body is
            // exactly the marker passed to ModelExecuteEvent.
            assertEquals(Arrays.asList(marker, marker), bodies);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void flushStateFollowsStoredSettingsAndBadSettingsParseToNull() {
        ManagerSettings settings = FactoryManager.getInstance().getManager(ManagerSettings.class);
        // These answers come from the settings loaded in setUp: PUSH_RECEIVED is a flush event,
        // IAM_RECEIVED is not, and a null event counts as not flushing.
        assertTrue(settings.loadFlushState(new ModelEvent("PUSH_RECEIVED", null)));
        assertFalse(settings.loadFlushState(new ModelEvent("IAM_RECEIVED", null)));
        assertFalse(settings.loadFlushState(null));

        // Text that is not JSON parses to null, and so does the second JSON object even though it
        // is well formed.
        assertNull(settings.parseSettingsJson("not json"));
        assertNull(settings.parseSettingsJson("{\"weps\": [\"http://127.0.0.1/e\"], \"flush_events\": []}"));

        // Settings that no longer parse send nothing at once.
        data.saveSettings("{\"flush_events\": [\"PUSH_RECEIVED\"]}");
        // The same event name that gave true above now gives false, so loadFlushState reads the
        // settings saved at that moment rather than a copy taken earlier.
        assertFalse(settings.loadFlushState(new ModelEvent("PUSH_RECEIVED", null)));
    }

    private List<String> sent() {
        // The bodies StubServer has recorded, reduced to those that carry this test's marker.
        List<String> bodies = StubServer.start().events();
        bodies.removeIf(body -> !body.contains(marker));
        return bodies;
    }
}
