/*
 * Gathers device and install details into a startup event and posts it as JSON on a background
 * thread. The constructor fills every field from AppMetaData and android.os.Build and tags crash
 * reports with the installation UUID. send() starts a new AsyncTask that posts toJson() to
 * STARTUP_API_URL + "/startup_events". The task then reads the response as a string map and stores
 * two review flags in the "prefFile" preferences, using the context the event kept.
 */
package com.evvolor.app.events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.evvolor.app.utils.AppMetaData;
import com.evvolor.app.utils.AppProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartupEvent extends Event {

    @Expose	private String brand = "pf";
    /**
     * Captured when the event is built, in Locale.toString form such as "en_US".
     */
    @Expose private String locale = Locale.getDefault().toString();
    @Expose private String versionName;
    @Expose private long firstInstallTime;
    @Expose private long lastUpdateTime;
    @Expose private String deviceModel;
    @Expose private String osRelease;
    @Expose private int osVersionCode;

    private Context context;

    public StartupEvent(Context context){
        super(STARTUP_EVENT);
        this.context = context;
        AppMetaData appMetaData = new AppMetaData(context);
        setInstallationUUID(appMetaData.getInstallationUUID());
        setAndroidId(appMetaData.getAndroidId());
        
        this.versionName = appMetaData.getVersionName();
        this.firstInstallTime = appMetaData.getInstallTime();
        this.lastUpdateTime = appMetaData.apkUpdateTime();
        this.deviceModel = android.os.Build.MODEL;
        this.osRelease = android.os.Build.VERSION.RELEASE;
        this.osVersionCode = android.os.Build.VERSION.SDK_INT;

        // Uses the same installation UUID that the event sends, so crash reports can be matched to
        // startup events.
        Crashlytics.setUserIdentifier(appMetaData.getInstallationUUID());
    }
    
    public String toJson() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    /**
     * Returns at once; an AsyncTask can run only once, so each call creates a new task.
     */
    public void send() {
        new startupEventSendTask().execute(this);
    }

    //AsyncTask for sending the startup event. No callback function.
    private class startupEventSendTask extends AsyncTask<StartupEvent, Void, Void> {
        private final String TAG = "StartupEvent";
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            //No pop ups.
        }

        protected Void doInBackground(StartupEvent... event) {
            // Does nothing unless exactly one event is passed.
            if (event == null || event.length != 1) return null;
            StartupEvent event1 = event[0];
            String eventJSON = event1.toJson();
            HttpClient httpClient = new DefaultHttpClient();
            Gson gson = new Gson();
            // A TypeToken keeps the HashMap<String, String> generic type, which Gson needs to
            // parse the reply into string values.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            try {
                HttpPost request = new HttpPost(new URI(AppProperties.STARTUP_API_URL.concat("/startup_events")));
                // The body is the event JSON encoded as UTF-8.
                StringEntity params = new StringEntity(eventJSON, "UTF8");
                request.addHeader("Accept", "application/json");
                request.addHeader("content-type", "application/json");
                request.setEntity(params);
                HttpResponse response = httpClient.execute(request);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Reads only the first line of the reply; if the body is empty this is null, Gson
                // then returns null, and the get call below throws, which the last catch logs.
                String responseJson = br.readLine();
                HashMap<String, String> responseHashMap = gson.fromJson(responseJson, type);
                SharedPreferences prefs = event1.context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Boolean.valueOf is true only for "true" in any letter case, so a missing key or
                // any other value stores false.
                editor.putBoolean("review_post_purchase",Boolean.valueOf(responseHashMap.get("review_post_purchase")));
                editor.putBoolean("review_retuning_user",Boolean.valueOf(responseHashMap.get("review_retuning_user")));
                // apply writes the preferences asynchronously without blocking this thread.
                editor.apply();
            } catch (IOException ioEx) {
                Log.e(TAG, ioEx.toString(), ioEx);
            } catch (URISyntaxException ex) {
                Log.e(TAG,ex.toString(),ex);
            } catch (Exception ex) {
                Log.e(TAG,ex.toString(),ex);
            } finally {
                // Runs on success and on failure, so the client's connections are always released.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }
    }
}
