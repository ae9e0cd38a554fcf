package com.brinoren.sdk;

/**
 * Constants shared by the SDK.
 */
final class ConfigGeneral {
    static final String STR_EMPTY = "";
}
