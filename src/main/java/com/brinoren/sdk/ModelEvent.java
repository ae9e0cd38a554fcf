package com.brinoren.sdk;

import java.util.Map;

/**
 * An SDK event. Dates are filled when the event is batched and when it is sent. The id keeps an
 * event equal to its stored copy, so sent events can be removed from storage.
 */
class ModelEvent {
    private String id = UtilsData.createGuid();
    private String eventName;
    private Map<String, Object> data;
    private long date;
    private long sendingDate;
    private String reasonForBatching;

    public ModelEvent(String eventName, Map<String, Object> data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSendingDate() {
        return sendingDate;
    }

    public void setSendingDate(long sendingDate) {
        this.sendingDate = sendingDate;
    }

    public String getReasonForBatching() {
        return reasonForBatching;
    }

    public void setReasonRorBatching(String reasonForBatching) {
        this.reasonForBatching = reasonForBatching;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelEvent && id.equals(((ModelEvent) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
