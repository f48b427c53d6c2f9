// Stand-in for the Twitter kit (com.twitter.sdk.android), which cannot be had here: sign-in ends at
// once as failed, so the caller shows its "sign-in failed" path.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
