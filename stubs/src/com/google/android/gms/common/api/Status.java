// Stand-in for Google Play services (com.google.android.gms), which cannot be had here: Play
// services count as missing, so Google sign-in ends at once as cancelled.
package com.google.android.gms.common.api;

public final class Status {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
