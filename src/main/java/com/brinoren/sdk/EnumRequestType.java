package com.brinoren.sdk;

/**
 * The kind of an SDK request. Each constant is shared, so the event name set last is the one read.
 */
enum EnumRequestType {
    FLUSH, REGISTER, SETTINGS;

    private String eventName;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
