// Stand-in for Google Play services (com.google.android.gms), which cannot be had here: Play
// services count as missing, so Google sign-in ends at once as cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
