/*
 * Working replacement for the app's Volley fork (com.android.volley2), which is not served: the text
 * shown for a failed request.
 */
package com.android.volley2.error;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "The server did not answer in time.";
        }
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "No network connection.";
        }
        if (error instanceof AuthFailureError) {
            return "Please sign in again.";
        }
        if (error instanceof ServerError && error.networkResponse != null) {
            return "The server answered " + error.networkResponse.statusCode + ".";
        }
        return "The request failed.";
    }
}
