/*
 * Lets a GCM message through to BrinorenGcmIntentService only when its brinoren_identifier extra
 * equals this app's package name. It does this by redirecting the received intent itself through
 * startWakefulService, which keeps the device awake until that service calls
 * completeWakefulIntent. Matching messages are then kept from other receivers, while foreign
 * messages pass on with an OK result.
 */
package com.brinoren.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

/**
 * Picks out GCM messages addressed to this app's package and hands them to
 * BrinorenGcmIntentService under a wake lock.
 */
public class BrinorenGcmBroadcastReceiver extends WakefulBroadcastReceiver
{
    @NonNull
    private static final String LOG_TAG = BrinorenGcmBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive (@NonNull final Context context, @Nullable final Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            // Only the GCM receive action is handled; a null or different action leaves the
            // broadcast untouched.
            if (!TextUtils.isEmpty(action) && action.equals("com.google.android.c2dm.intent.RECEIVE"))
            {
                final Bundle extras = intent.getExtras();

                if (extras != null && !extras.isEmpty())
                {
                    // Messages without brinoren_identifier are left for other receivers, with
                    // only an OK result code set.
                    if (!extras.containsKey("brinoren_identifier"))
                    {
                        UtilsLogger.i(LOG_TAG, "This push message is not a Brinoren message.");
                        setResultCode(Activity.RESULT_OK);
                    }
                    else
                    {
                        // The identifier is read as a String. An empty value or an empty package
                        // name ends handling without setting any result.
                        final String brinorenIdentifier = (String)extras.get("brinoren_identifier");
                        final String packageName = UtilsData.getAppPackageName(context);

                        if (!TextUtils.isEmpty(brinorenIdentifier) && !TextUtils.isEmpty(packageName))
                        {
                            if (brinorenIdentifier.compareTo(packageName) == 0)
                            {
                                UtilsLogger.i(LOG_TAG, "This push message is a Brinoren message and it's related to application package name: " + packageName);
                                // Setting the component on the received intent keeps every GCM
                                // extra for the service; startWakefulService holds a wake lock
                                // that the service releases when it finishes.
                                final ComponentName comp = new ComponentName(context.getPackageName(), BrinorenGcmIntentService.class.getName());
                                startWakefulService(context, (intent.setComponent(comp)));

                                // An ordered broadcast is aborted so lower-priority receivers do
                                // not also handle a Brinoren message.
                                if (isOrderedBroadcast())
                                {
                                    abortBroadcast();
                                }
                                else
                                {
                                    // A normal broadcast cannot be aborted, so only the result is
                                    // set to OK with no data or extras.
                                    setResult(Activity.RESULT_OK, null, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
