package com.evvolor.app.utils;

import com.photo.fly.stubs.StubServer;

/**
 * The app's own application with the stub server started first, so that AppProperties points every
 * service at it before any app code reads them.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        StubServer.start();
        super.onCreate();
    }
}
