// Stand-in for the Facebook SDK (com.facebook), which cannot be had here: nobody is signed in,
// sign-in reports "cancelled", sharing is never offered and app events go nowhere.
package com.facebook.share.model;

public final class ShareOpenGraphContent extends ShareContent {
    private ShareOpenGraphContent() {
    }
}
