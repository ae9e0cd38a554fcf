package com.brinoren.sdk;

/**
 * The notification styles a push can name.
 */
enum EnumNotificationType {
    BASIC, BIG_TEXT_STYLE, BIG_PICTURE_STYLE, INBOX_STYLE
}
