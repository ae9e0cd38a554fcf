package com.evvolor.app.utils;

import android.os.Environment;

import com.photo.fly.stubs.MediaStoreProvider;
import com.photo.fly.stubs.StubServer;

import org.robolectric.Robolectric;

/**
 * The app's own application with the stub server started first, so that AppProperties points every
 * service at it before any app code reads them, and the media store stand-in over the device's
 * pictures folder (tests may point it at another folder).
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        StubServer.start();
        MediaStoreProvider.setRoot(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        super.onCreate();
    }
}
