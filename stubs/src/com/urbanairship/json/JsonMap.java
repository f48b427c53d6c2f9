// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship.json;

import org.json.JSONObject;

/** A JSON object, over org.json. */
public class JsonMap {
    private final JSONObject mObject;

    JsonMap(JSONObject object) {
        mObject = object;
    }

    /** The value at key, or JsonValue.NULL. */
    public JsonValue opt(String key) {
        Object value = mObject.opt(key);
        return value == null ? JsonValue.NULL : new JsonValue(value);
    }
}
