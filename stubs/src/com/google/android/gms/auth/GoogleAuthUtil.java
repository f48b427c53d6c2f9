// Stand-in for Google Play services (com.google.android.gms), which cannot be had here: Play
// services count as missing, so Google sign-in ends at once as cancelled.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        throw new IOException("Google sign-in is not available");
    }
}
