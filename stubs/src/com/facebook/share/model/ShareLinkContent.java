// Stand-in for the Facebook SDK (com.facebook), which cannot be had here: nobody is signed in,
// sign-in reports "cancelled", sharing is never offered and app events go nowhere.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent() {
    }

    public static final class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
