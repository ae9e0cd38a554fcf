package com.brinoren.sdk;

import java.util.Map;

/**
 * Answers an SDK request on the main thread. extraData is the request's extra data.
 */
interface INetworkRequestListener {

    void onResponseFail(Map<String, Object> extraData, EnumRequestType requestType, int responseCode, String errorMessage);

    void onResponseSuccess(Map<String, Object> extraData, EnumRequestType requestType, Object response);
}
