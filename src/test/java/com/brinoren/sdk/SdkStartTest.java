package com.brinoren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvolor.app.Waits;
import com.evvolor.app.utils.AppProperties;
import com.photo.fly.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * B1: the application's onCreate starts the SDK, which saves its start values, registers through
 * the GCM stand-in and saves the settings fetched from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void applicationStartSavesStartValuesRegistrationAndSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ManagerData data = FactoryManager.getInstance().getManager(ManagerData.class);
        assertEquals("com.photo.fly.app", data.loadAppPackageName());
        assertEquals(AppProperties.BRINOREN_API_KEY, data.loadBrinorenApiKey());
        assertEquals(AppProperties.GCM_SENDER_ID, data.loadSenderId());

        assertTrue(Waits.until(() -> !data.loadRegistrationId(app).isEmpty() && data.loadSettings() != null, 10000));
        assertEquals(StubServer.start().url() + "/brinoren/events", data.loadSettings().getWeps().get(0));
    }
}
