/*
 * For each intent it receives, this IntentService posts one JSON log record to the logger API. The
 * record holds the saved currency and the SIM, network and locale codes, plus the installation
 * UUID and app version. onHandleIntent runs on the service's worker thread, so the blocking
 * execute call does not hold up the UI thread. LogContainer is the body Gson writes; its JSON key
 * names are fixed by SerializedName.
 */
package com.evvolor.app.utils;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evvolor.app.ui.activities.AppMainActivity;
import com.evvolor.app.ui.activities.PaymentActivity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LoggingService extends IntentService {
    private OkHttpClient httpClient = new OkHttpClient();

    public LoggingService() {
        super("LoggingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppMetaData appMetaData = new AppMetaData(this);
        String data = "Saved currency: " + AbstractMainApplication.getSavedCurrency() +
                ". Sim: " + AbstractMainApplication.getSimCode() +
                ". Net: " + AbstractMainApplication.getNetCode() +
                ". Locale: " + AbstractMainApplication.getLocaleCode();

        LogContainer container = new LogContainer(appMetaData.getInstallationUUID(), appMetaData.getVersionName(), data);
        String jsonRequest = new Gson().toJson(container);
        Request request = new Request.Builder()
                .url(AppProperties.LOGGER_API_URL.concat("/app_loggers"))
                .post(RequestBody.create(PaymentActivity.JSON, jsonRequest))
                .build();

        try {
            // The response is closed right away and never read. Network failures are printed and
            // dropped, with no retry.
            httpClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson writes these fields under the names given by SerializedName.
     */
    private static class LogContainer {
        @SerializedName("logType")
        private String logType;
        @SerializedName("className")
        private String className;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("installationUUID")
        private String installationUUID;
        @SerializedName("appVersion")
        private String appVersion;
        @SerializedName("data")
        private String data;

        /**
         * logType and className are set to fixed values, and timestamp is the creation time in
         * milliseconds since the epoch.
         */
        LogContainer(String appID, String appVersion, String data) {
            this.logType = "currency_settings";
            this.className = AppMainActivity.class.getSimpleName();
            this.timestamp = System.currentTimeMillis();
            this.installationUUID = appID;
            this.appVersion = appVersion;
            this.data = data;
        }
    }
}
