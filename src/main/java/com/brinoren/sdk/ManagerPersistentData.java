package com.brinoren.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the push messages shown and the events waiting to be sent in one PersistentDataModelDatabase,
 * saved as JSON under the preferences' database key. Each change loads, edits and saves it whole.
 */
class ManagerPersistentData extends ModelManager {

    private ManagerSharedPreferences mSharedPreferencesManager;

    public synchronized void addPushMessage(ModelPushMessage pushMessage) {
        PersistentDataModelDatabase database = loadDatabase();
        database.getPushMessages().add(pushMessage);
        mSharedPreferencesManager.saveDatabase(database.toJson());
    }

    /**
     * @return the stored message with this notification id, or null.
     */
    public synchronized ModelPushMessage loadPushMessage(int notificationId) {
        for (ModelPushMessage pushMessage : loadDatabase().getPushMessages()) {
            if (pushMessage.getNotificationId() == notificationId) {
                return pushMessage;
            }
        }
        return null;
    }

    public synchronized void deletePushMessage(int notificationId) {
        PersistentDataModelDatabase database = loadDatabase();
        Iterator<ModelPushMessage> iterator = database.getPushMessages().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getNotificationId() == notificationId) {
                iterator.remove();
            }
        }
        mSharedPreferencesManager.saveDatabase(database.toJson());
    }

    /**
     * @return the first stored event, or null when none is stored.
     */
    public synchronized ModelEvent getOldestEvent() {
        ArrayList<ModelEvent> events = loadAllEvents();
        return events.isEmpty() ? null : events.get(0);
    }

    public synchronized void deleteOldestEvent() {
        PersistentDataModelDatabase database = loadDatabase();
        if (!database.getEvents().isEmpty()) {
            database.getEvents().remove(0);
            mSharedPreferencesManager.saveDatabase(database.toJson());
        }
    }

    public synchronized boolean addEvent(ModelEvent event) {
        PersistentDataModelDatabase database = loadDatabase();
        database.getEvents().add(event);
        mSharedPreferencesManager.saveDatabase(database.toJson());
        return true;
    }

    /**
     * Removes the stored events equal to the given ones (same id); the others are skipped.
     */
    public synchronized void deleteEvents(List<ModelEvent> events) {
        PersistentDataModelDatabase database = loadDatabase();
        database.getEvents().removeAll(events);
        mSharedPreferencesManager.saveDatabase(database.toJson());
    }

    /**
     * @return the stored events, oldest first, in a new list the caller may change.
     */
    public synchronized ArrayList<ModelEvent> loadAllEvents() {
        return loadDatabase().getEvents();
    }

    private PersistentDataModelDatabase loadDatabase() {
        PersistentDataModelDatabase database = mSharedPreferencesManager.loadDatabase();
        return database != null ? database : new PersistentDataModelDatabase();
    }
}
