/*
 * Maps the picture viewer between a link that holds only the starting index and an intent that
 * also carries the picture and thumbnail url lists as string-list extras. parseUri reads just the
 * index, and parseIntent adds the lists, drops the whole result when there are no pictures, and
 * moves an out-of-range index back to the first picture. toIntent refuses to build without
 * pictures, and the Builder copies any list or array it is given before storing it.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picture viewer: af://show_pic?index=<first picture shown>. The picture urls and their
 * thumbnails travel as the extras "image_urls" and "thumb_urls".
 */
public class ShowPicSchemer extends BaseScheme {
    public ArrayList<String> imageUrls;
    public ArrayList<String> thumbUrls;
    public int currentIndex;

    @Override
    public String getPath() {
        return "show_pic";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        ShowPicSchemer s = new ShowPicSchemer();
        // The index defaults to 0 when absent; its range can only be checked once the urls are
        // read in parseIntent.
        s.currentIndex = readInt(appUri, "index", 0);
        return s;
    }

    /**
     * Null when the intent carries no pictures.
     */
    @Override
    public BaseScheme parseIntent(Intent intent) {
        ShowPicSchemer s = (ShowPicSchemer) super.parseIntent(intent);
        if (s == null) return null;
        s.imageUrls = intent.getStringArrayListExtra("image_urls");
        s.thumbUrls = intent.getStringArrayListExtra("thumb_urls");
        // An absent or empty image list yields null even though the link itself parsed.
        if (s.imageUrls == null || s.imageUrls.isEmpty()) return null;
        // Any bad index falls back to the first picture: with 3 urls, index 3 or -1 becomes 0,
        // while 2 stays 2.
        if (s.currentIndex < 0 || s.currentIndex >= s.imageUrls.size()) s.currentIndex = 0;
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // The index is written as it was set; only parseIntent corrects it.
        if (context == null || imageUrls == null || imageUrls.isEmpty()) return null;
        Intent intent = uriBuilder()
                .addParam("index", currentIndex)
                .build()
                .resolveIntent(context);
        if (intent == null) return null;
        intent.putStringArrayListExtra("image_urls", imageUrls);
        // thumbUrls may be null and is put into the extra as it is.
        intent.putStringArrayListExtra("thumb_urls", thumbUrls);
        return intent;
    }

    /**
     * Copies into a new ArrayList so later changes to the caller's list do not reach the built
     * scheme; null stays null.
     */
    private static ArrayList<String> toList(List<String> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * Arrays.asList wraps the array, and the new ArrayList copies it into the list type the extra
     * needs; null stays null.
     */
    private static ArrayList<String> toList(String[] array) {
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }

    public static class Builder {
        protected final ShowPicSchemer s = new ShowPicSchemer();

        public Builder setUrls(List<String> urls) {
            s.imageUrls = toList(urls);
            return this;
        }

        public Builder setUrls(String[] urls) {
            s.imageUrls = toList(urls);
            return this;
        }

        public Builder setImages(List<String> urls) {
            return setUrls(urls);
        }

        public Builder setImageUrls(List<String> urls) {
            return setUrls(urls);
        }

        /**
         * A single picture.
         */
        public Builder setUrl(String url) {
            // Replaces any list set before with a new one that holds just this url.
            s.imageUrls = new ArrayList<>();
            s.imageUrls.add(url);
            return this;
        }

        public Builder setUri(String url) {
            return setUrl(url);
        }

        public Builder withUrl(String url) {
            return setUrl(url);
        }

        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder setThumbUrls(List<String> thumbUrls) {
            s.thumbUrls = toList(thumbUrls);
            return this;
        }

        public Builder setThumbUrls(String[] thumbUrls) {
            s.thumbUrls = toList(thumbUrls);
            return this;
        }

        public Builder setThumbnails(List<String> thumbUrls) {
            return setThumbUrls(thumbUrls);
        }

        /**
         * Not checked here: an index past the end of the list is passed in the link and reset to 0
         * by parseIntent on the receiving side.
         */
        public Builder setIndex(int index) {
            s.currentIndex = index;
            return this;
        }

        public Builder setPosition(int index) {
            return setIndex(index);
        }

        public ShowPicSchemer build() {
            return s;
        }
    }
}
