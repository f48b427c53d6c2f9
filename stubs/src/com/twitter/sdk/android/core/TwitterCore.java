// Stand-in for the Twitter kit (com.twitter.sdk.android), which cannot be had here: sign-in ends at
// once as failed, so the caller shows its "sign-in failed" path.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore sInstance;
    private final TwitterApiClient mApiClient = new TwitterApiClient();

    private TwitterCore() {
    }

    public static synchronized TwitterCore getInstance() {
        if (sInstance == null) {
            sInstance = new TwitterCore();
        }
        return sInstance;
    }

    public TwitterApiClient getApiClient() {
        return mApiClient;
    }
}
