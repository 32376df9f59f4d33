/*
 * Numeric event that flattens its category, key, long value and optional parameter map into an
 * EventRecord, with the map serialized as a JSON object. Subclasses change only the type string
 * returned by getType.
 */
package com.d.a.a.stats;

import com.analytics.sdk.core.util.ErrorLogger;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NumericEvent extends BaseEvent {
    private String category, key;
    protected long numericValue;
    private Map params;

    public NumericEvent(String category, String key, long value, Map params) {
        this.category = category;
        this.key = key;
        this.numericValue = value;
        this.params = params;
    }

    /**
     * Returns null for a null or empty map and also when JSON encoding fails; keys are cast to
     * String, so a map from a to 1 gives the text {"a":1}.
     */
    private String paramsToJson(Map map) {
        try {
            if (map != null && !map.isEmpty()) {
                JSONObject json = new JSONObject();
                for (String k : (Set<String>) map.keySet()) {
                    json.put(k, map.get(k));
                }
                return json.toString();
            }
        } catch (JSONException e) {
            new ErrorLogger().log("json error", e);

        }
        return null;
    }

    @Override
    public EventRecord toRecord() {
        EventRecord record = new EventRecord();
        record.category = category;
        record.key = key;
        record.timestamp = timestamp;
        record.type = getType();
        // Stored as decimal text, so a value of 1 becomes "1".
        record.value = String.valueOf(numericValue);
        record.params = paramsToJson(params);
        return record;
    }

    public String getType() {
        return "numeric";
    }
}
