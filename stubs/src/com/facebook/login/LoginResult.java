// Stand-in for the Facebook SDK (com.facebook), which cannot be had here: nobody is signed in,
// sign-in reports "cancelled", sharing is never offered and app events go nowhere.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
