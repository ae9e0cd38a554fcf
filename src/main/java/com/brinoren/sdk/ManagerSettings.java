package com.brinoren.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the stored config url and settings JSON, and answers whether an event is sent at once.
 */
class ManagerSettings extends ModelManager {

    /**
     * @return true when the settings list the event's name among their flush events; false for a
     * null event or when no settings are stored.
     */
    public boolean loadFlushState(ModelEvent event) {
        ModelSettings settings = FactoryManager.getInstance().getManager(ManagerData.class).loadSettings();
        return event != null && settings != null && settings.getFlushEvents().contains(event.getEventName());
    }

    /**
     * @return the config urls of {"config_server_url_curr": ..., "config_server_url_prev": ...}, or
     * null when the JSON is empty or malformed.
     */
    public ModelConfigUrl parseConfigUrlJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new ModelConfigUrl(object.getString("config_server_url_curr"), object.getString("config_server_url_prev"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the settings, or null when the JSON is empty or malformed or lacks weps,
     * flush_events, max_batch_size_in_kb or max_offline_batch_size_in_kb.
     */
    public ModelSettings parseSettingsJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ModelSettings settings = new ModelSettings();
            settings.setVersion(object.optString("version"));
            settings.setConfigUrl(object.optString("config_url"));
            settings.setWeps(toStringList(object.getJSONArray("weps")));
            settings.setErrorsReportUrl(object.optString("errors_report_url"));
            settings.setMaxBatchSizeInKB(object.getInt("max_batch_size_in_kb"));
            settings.setMaxOfflineBatchSizeInKB(object.getInt("max_offline_batch_size_in_kb"));
            settings.setFlushEvents(toStringList(object.getJSONArray("flush_events")));

            ArrayList<ModelToggle> toggles = new ArrayList<ModelToggle>();
            JSONArray togglesJson = object.optJSONArray("toggles");
            for (int i = 0; togglesJson != null && i < togglesJson.length(); i++) {
                JSONObject toggleJson = togglesJson.getJSONObject(i);
                ModelToggle toggle = new ModelToggle();
                toggle.setName(toggleJson.optString("name"));
                toggle.setStatus(toggleJson.optString("status"));
                toggle.setConditions(toStringList(toggleJson.optJSONArray("conditions")));
                toggles.add(toggle);
            }
            settings.setToggles(toggles);
            return settings;
        } catch (JSONException e) {
            return null;
        }
    }

    private ArrayList<String> toStringList(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
