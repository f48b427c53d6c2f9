// Stand-in for the Facebook SDK (com.facebook), which cannot be had here: nobody is signed in,
// sign-in reports "cancelled", sharing is never offered and app events go nowhere.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
