// Stand-in for the Twitter kit (com.twitter.sdk.android), which cannot be had here: sign-in ends at
// once as failed, so the caller shows its "sign-in failed" path.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;
    /** The HTTP response the data came in. */
    public final Object response;

    Result(T data, Object response) {
        this.data = data;
        this.response = response;
    }
}
