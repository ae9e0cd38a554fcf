/*
 * Tracks whether the application has any started activity by counting start and stop callbacks on
 * one registered instance. get creates and registers a new instance whenever the Application
 * object changes. A new instance starts at zero, so activities started before it was registered
 * are never counted.
 */
package com.brinoren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts the application's started activities; the app is in the foreground while one is started.
 * ManagerBrinoren.initialize registers it, so activities started later are counted.
 */
class InfraAppLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static InfraAppLifeCycle sInstance;

    private final Application mApplication;
    private volatile int mStartedActivities;

    private InfraAppLifeCycle(Application application) {
        mApplication = application;
    }

    static synchronized InfraAppLifeCycle get(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Comparing the application object lets a different Application, such as one under test,
        // get its own counter and its own registration.
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new InfraAppLifeCycle(application);
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    /**
     * Safe to call from any thread.
     */
    boolean isForeground() {
        return mStartedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (1), B starts over it (2), A stops (1). The app stays in the
        // foreground until B stops and the count reaches 0.
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
