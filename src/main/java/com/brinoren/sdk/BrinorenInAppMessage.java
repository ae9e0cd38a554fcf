package com.brinoren.sdk;

import java.util.Map;

/**
 * A message handed to the host's IBrinorenListener.
 */
public class BrinorenInAppMessage {

    private final ModelInAppMessage mMessage;

    BrinorenInAppMessage(ModelInAppMessage message) {
        mMessage = message;
    }

    /**
     * The message's operable data: "iam" or "push", with campaign_id, variant_id and experiment_id.
     */
    public Map<String, Object> getData() {
        return mMessage.getData();
    }
}
