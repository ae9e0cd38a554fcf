package com.brinoren.sdk;

/**
 * How a message for the host arrived: as an in-app message, or with a push notification clicked
 * while the app was in front.
 */
enum EnumIAMType {
    IN_APP, PUSH
}
