// Stand-in for the Urban Airship SDK (com.urbanairship), which cannot be had here: no channel is
// registered and no push arrives from a server.
package com.urbanairship.json;

public class JsonException extends Exception {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
