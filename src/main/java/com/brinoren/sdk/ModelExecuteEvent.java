/*
 * Bundles the request type, JSON post body, extra data map and result listener of one network
 * request. Fields are assigned only in the constructor, and the getters return the same references
 * that were passed in, so later changes to the map stay visible through this object.
 */
package com.brinoren.sdk;

import java.util.Map;

/**
 * Models data for ModelExecuteEvent
 */
class ModelExecuteEvent {
    private EnumRequestType requestType;
    private String postBodyJson;
    private Map<String, Object> extraData;
    private INetworkRequestListener listener;

    public ModelExecuteEvent(final EnumRequestType requestType, final String postBodyJson,
                             final Map<String, Object> extraData, final INetworkRequestListener listener) {
        this.requestType = requestType;
        this.postBodyJson = postBodyJson;
        this.extraData = extraData;
        this.listener = listener;
    }


    /**
     * Get requestType.
     * @return
     */
    public EnumRequestType getRequestType() {
        return requestType;
    }

    /**
     * Get postBodyJson.
     * @return
     */
    public String getPostBodyJson() {
        return postBodyJson;
    }

    /**
     * Get extraData.
     * @return
     */
    public Map<String, Object> getExtraData() {
        return extraData;
    }

    /**
     * Get listener.
     * @return
     */
    public INetworkRequestListener getListener() {
        return listener;
    }
}
