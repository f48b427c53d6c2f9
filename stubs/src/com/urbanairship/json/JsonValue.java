// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship.json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** A JSON value, over org.json. */
public class JsonValue {
    public static final JsonValue NULL = new JsonValue(null);

    private final Object mValue;

    JsonValue(Object value) {
        mValue = value;
    }

    public static JsonValue parseString(String jsonString) throws JsonException {
        if (jsonString == null || jsonString.length() == 0) {
            return NULL;
        }
        try {
            return new JsonValue(new JSONTokener(jsonString).nextValue());
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    /** The value as a map, or an empty map when it is not an object. */
    public JsonMap optMap() {
        return new JsonMap(mValue instanceof JSONObject ? (JSONObject) mValue : new JSONObject());
    }

    public String getString(String defaultValue) {
        return mValue instanceof String ? (String) mValue : defaultValue;
    }
}
