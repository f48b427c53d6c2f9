/*
 * Maps the share sheet between a link that carries everything to share as query values and an
 * intent. parseUri reads each value and derives imageLoading from whether the image file exists on
 * disk yet, and toIntent writes the values back, with free text going through addEncodedParam. The
 * Builder lets the title stand in for the shared text until a non-empty text is set.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

import java.io.File;

/**
 * The share sheet: af://share?type=..&id=..&url=..&title=..&content=..&image_path=..&source=..
 * imageLoading is true while the picture to share is still being saved.
 */
public class ShareScheme extends BaseScheme {
    public String id;
    public String type;
    public String url;
    public String title;
    public String content;
    public String thumb;
    public String imagePath;
    public String source;
    public boolean imageLoading;

    @Override
    public String getPath() {
        return "share";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        ShareScheme s = new ShareScheme();
        s.id = readString(appUri, "id");
        s.type = readString(appUri, "type");
        s.url = readString(appUri, "url");
        s.title = readString(appUri, "title");
        s.content = readString(appUri, "content");
        s.thumb = readString(appUri, "thumb");
        s.imagePath = readString(appUri, "image_path");
        s.source = readString(appUri, "source");
        // True only when an image path is given and no file exists there yet: a missing
        // "/tmp/a.png" gives true, while an existing file or no path at all gives false.
        s.imageLoading = !TextUtils.isEmpty(s.imagePath) && !new File(s.imagePath).exists();
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Only a context is needed; every field is optional.
        if (context == null) return null;
        return uriBuilder()
                .addParam("id", id)
                .addParam("type", type)
                .addEncodedParam("url", url, true)
                .addEncodedParam("title", title, true)
                .addEncodedParam("content", content, true)
                .addEncodedParam("thumb", thumb, true)
                .addEncodedParam("image_path", imagePath, true)
                .addParam("source", source)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final ShareScheme s = new ShareScheme();

        public Builder setId(String id) {
            s.id = id;
            return this;
        }

        /**
         * A numeric id becomes its decimal text.
         */
        public Builder setId(long id) {
            return setId(String.valueOf(id));
        }

        public Builder setType(String type) {
            s.type = type;
            return this;
        }

        public Builder setUrl(String url) {
            s.url = url;
            return this;
        }

        public Builder setShareUrl(String url) {
            return setUrl(url);
        }

        /**
         * The title is also the text shared when no other text is given.
         */
        public Builder setTitle(String title) {
            s.title = title;
            // The content is filled only while it is empty: setTitle("A") then setContent("B")
            // shares "B", and setContent("B") then setTitle("A") also keeps "B".
            if (TextUtils.isEmpty(s.content)) s.content = title;
            return this;
        }

        /** An empty text keeps the one set before (the title's). */
        public Builder setContent(String content) {
            // Because an empty or null text is ignored, setText(null) after setTitle("A") still
            // shares "A".
            if (!TextUtils.isEmpty(content)) s.content = content;
            return this;
        }

        public Builder setDescription(String description) {
            return setContent(description);
        }

        public Builder setText(String text) {
            return setContent(text);
        }

        public Builder setThumb(String thumb) {
            s.thumb = thumb;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            s.imagePath = imagePath;
            return this;
        }

        public Builder setSource(String source) {
            s.source = source;
            return this;
        }

        public Builder setFrom(String from) {
            return setSource(from);
        }

        /**
         * Returns the same instance the setters fill.
         */
        public ShareScheme build() {
            return s;
        }
    }
}
