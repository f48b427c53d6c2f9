/*
 * Static shortcuts into Glide: with returns the Glide singleton for a context, and
 * getGlideRequests casts Glide's request manager to the app's GlideRequests type.
 */
package com.quaderel.news;

import android.content.Context;

import androidx.annotation.NonNull;

public final class GlideApp {
    @NonNull
    public static com.bumptech.glide.Glide with(@NonNull Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    @NonNull
    public static GlideRequests getGlideRequests(@NonNull Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }
}
