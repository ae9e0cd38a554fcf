/*
 * Holds the campaign, experiment and variant ids of a communication-channel attribution and
 * converts them to and from the JSON string that ManagerSharedPreferences persists. An id of -1
 * means it was never set or could not be parsed.
 */
package com.brinoren.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ModelCommunicationChannelsAttribution {
    private int campaignId = -1;
    private int experimentId = -1;
    private int variantId = -1;

    public ModelCommunicationChannelsAttribution() {
        super();
    }

    public ModelCommunicationChannelsAttribution(int campaignId, int experimentId, int variantId) {
        super();
        this.campaignId = campaignId;
        this.experimentId = experimentId;
        this.variantId = variantId;
    }

    public int getCampaignId() {
        return this.campaignId;
    }

    public int getExperimentId() {
        return this.experimentId;
    }

    public int getVariantId() {
        return this.variantId;
    }

    /**
     * Convert communication channels attribution data to json
     *
     * @return json
     */
    public String toJson() {
        // The keys written here must match those read in fromJson. If an exception occurs, the
        // string holds only the keys added so far.
        JSONObject json = new JSONObject();
        try {
            json.accumulate("campaignId", this.campaignId);
            json.accumulate("experimentId", this.experimentId);
            json.accumulate("variantId", this.variantId);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    /**
     * Convert json to communication channels attribution data
     *
     * @param json
     *			- json
     *
     * @return communication channels attribution data
     */
    public static ModelCommunicationChannelsAttribution fromJson(final String json) {
        ModelCommunicationChannelsAttribution data = null;

        try {
            // An empty or null string yields null, which ManagerSharedPreferences treats as no
            // stored attribution.
            if (!TextUtils.isEmpty(json))
            {
                // The object is created before parsing, so malformed JSON or a missing key returns
                // this instance with -1 left in the unread fields rather than null.
                data = new ModelCommunicationChannelsAttribution();

                JSONObject jsonObject = new JSONObject(json);
                data.campaignId = jsonObject.getInt("campaignId");
                data.experimentId = jsonObject.getInt("experimentId");
                data.variantId = jsonObject.getInt("variantId");
            }
        } catch (JSONException je) {

        }

        return data;
    }
}
