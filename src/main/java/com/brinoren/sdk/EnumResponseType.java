package com.brinoren.sdk;

/**
 * The outcome of a request.
 */
enum EnumResponseType {
    FAILED, FAILED_WITH_EXCEPTION, SUCCESS;

    /**
     * 0, 1 and 2 in declaration order, as ManagerGcm.getResponseType maps them back.
     */
    public int getId() {
        return ordinal();
    }
}
