package com.brinoren.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

/**
 * The SDK's stored data: the push messages shown and the events waiting to be sent, kept as JSON.
 */
class PersistentDataModelDatabase {
    private ArrayList<ModelPushMessage> pushMessages = new ArrayList<ModelPushMessage>();
    private ArrayList<ModelEvent> events = new ArrayList<ModelEvent>();

    public ArrayList<ModelPushMessage> getPushMessages() {
        return pushMessages;
    }

    public ArrayList<ModelEvent> getEvents() {
        return events;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * @return the database, or null when the JSON is empty or malformed.
     */
    public static PersistentDataModelDatabase fromJson(String json) {
        try {
            return new Gson().fromJson(json, PersistentDataModelDatabase.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
