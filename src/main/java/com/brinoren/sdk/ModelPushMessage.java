package com.brinoren.sdk;

/**
 * A push message shown as a notification, stored under its notification id until it is handled or
 * deleted. Meta and operable data are the JSON strings of the push's extras.
 */
class ModelPushMessage {
    private int notificationId;
    private String metaData;
    private String operableData;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getOperableData() {
        return operableData;
    }

    public void setOperableData(String operableData) {
        this.operableData = operableData;
    }
}
