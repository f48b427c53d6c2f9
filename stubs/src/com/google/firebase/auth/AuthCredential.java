// Stand-in for Firebase (com.google.firebase), which cannot be had here: no token, no sign-in,
// and analytics / performance data go nowhere.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
