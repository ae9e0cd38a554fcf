/*
 * A tracking event that records its type, the time it was created and the platform "android".
 * toJson serializes only the fields marked @Expose, and because Gson uses the object's runtime
 * class, a subclass's own @Expose fields are included as well.
 */
package com.evvolor.app.events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class Event {

    /**
     * Type codes stored in the type field; StartupEvent passes STARTUP_EVENT.
     */
    public static final int STARTUP_EVENT = 1;
    public static final int FB_SHARE_EVENT = 2;
    public static final int RATE_DIALOG_EVENT = 3;
    public static final String EVENT_PLATFORM = "android";
    public static final String EVENT_PURCHASE = "purchase";

    /**
     * The two ids stay null unless a subclass or caller sets them.
     */
    @Expose
    private String installationUUID;
    @Expose private String androidId;
    @Expose private long timeStamp;
    @Expose private String platform;
    @Expose private int type;

    public Event(int type){
        this.type = type;
        // Milliseconds since the epoch, taken when the event is built rather than when it is sent.
        this.timeStamp = System.currentTimeMillis();
        this.platform = EVENT_PLATFORM;
    }

    public String getInstallationUUID() {
        return installationUUID;
    }

    public void setInstallationUUID(String installationUUID) {
        this.installationUUID = installationUUID;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String toJson() {
        // Fields without @Expose, such as StartupEvent's context, are left out of the JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }
}
