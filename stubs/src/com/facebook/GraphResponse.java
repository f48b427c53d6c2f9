// Stand-in for the Facebook SDK (com.facebook), which cannot be had here: nobody is signed in,
// sign-in reports "cancelled", sharing is never offered and app events go nowhere.
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError mError;

    GraphResponse(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
