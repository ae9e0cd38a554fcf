package com.brinoren.sdk;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the SDK's requests.
 */
final class NetworkRequestFactory {

    /**
     * A JSON POST of the event report to one event endpoint. The extra data travels with the
     * request to the listener.
     */
    static NetworkRequest buildReportEventRequest(ModelExecuteEvent executeEvent, String url) {
        NetworkRequest request = new NetworkRequest();
        request.setMethod(EnumMethodType.POST);
        request.setUrl(url, null);
        request.setRequestType(executeEvent.getRequestType());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        request.setHeaders(headers);
        request.setBodyAsBytes(executeEvent.getPostBodyJson().getBytes(Charset.forName("UTF-8")));
        request.setExtraData(executeEvent.getExtraData());
        return request;
    }

    /**
     * A GET of the settings JSON.
     */
    static NetworkRequest buildSettingsRequest(String url) {
        NetworkRequest request = new NetworkRequest();
        request.setMethod(EnumMethodType.GET);
        request.setUrl(url, null);
        request.setRequestType(EnumRequestType.SETTINGS);
        return request;
    }
}
