package com.brinoren.sdk;

/**
 * The events the SDK reports; the constant's name is the event's name.
 */
enum EnumEventType {
    PUSH_RECEIVED, IAM_RECEIVED, IAM_RCVD_IN_BG, PUSH_ACTION, PUSH_LAUNCHED, PUSH_DELETED
}
