// Stand-in for the Twitter kit's tweet composer (com.twitter.sdk.android.tweetcomposer), which cannot
// be had here: it builds a plain share intent for the Twitter app.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private String mText;
        private URL mUrl;
        private Uri mImageUri;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        /**
         * The package is always fixed to the Twitter app, so without that app the intent finds no
         * activity, whereas the kit falls back to a browser tweet page.
         */
        public Intent createIntent() {
            StringBuilder text = new StringBuilder(mText == null ? "" : mText);
            if (mUrl != null) {
                text.append(text.length() > 0 ? " " : "").append(mUrl);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (mImageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
