/*
 * Carries the context, payload map, message type and listener of one in-app message. The campaign,
 * experiment and variant ids are filled in by setters after construction.
 */
package com.brinoren.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Contains In-app message data.
 */
class ModelInAppMessage {
    private static final String LOG_TAG = BrinorenInAppMessage.class.getSimpleName();

    private Context context;

    private Map<String, Object> data;

    private EnumIAMType iamType;

    private IBrinorenListener listener;

    /**
     * These ids stay -1 until the matching setter is called. The payload map is stored by
     * reference and handed back as-is by getData.
     */
    private int campaignId = -1;
    private int experimentId = -1;
    private int variantId = -1;

    public ModelInAppMessage(final Context context, final Map<String, Object> data, final EnumIAMType iamType,
                             final IBrinorenListener listener) {
        this.context = context;
        this.data = data;
        this.iamType = iamType;
        this.listener = listener;
    }

    /**
     * Get data.
     * @return
     */
    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Set campaignId.
     * @param campaignId
     */
    public void setCampaignId(final int campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * Set experimentId.
     * @param experimentId
     */
    public void setExperimentId(final int experimentId) {
        this.experimentId = experimentId;
    }

    /**
     * Set variantId.
     * @param variantId
     */
    public void setVariantId(final int variantId) {
        this.variantId = variantId;
    }
}
