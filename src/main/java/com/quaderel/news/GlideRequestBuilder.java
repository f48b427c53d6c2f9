/*
 * Narrows the return type of chained RequestBuilder calls to GlideRequestBuilder, so a chain such
 * as load(..).apply(..).listener(..) keeps the app's type. Each override calls the RequestBuilder
 * method and casts its result. The casts rely on RequestBuilder returning an object of this same
 * class, either itself or a clone of it.
 */
package com.quaderel.news;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Contains all public methods from RequestBuilder that the app chains, with GlideRequestBuilder
 * as the return type. Generated code in the form Glide's annotation processor gives it (the
 * build runs no processor).
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    // Copies another builder's settings under a new transcode class. getDownloadOnlyRequest uses
    // it to turn this builder into a File request.
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> getDownloadOnlyRequest() {
        // Builds the File request from this builder's settings plus RequestBuilder's
        // DOWNLOAD_ONLY_OPTIONS, keeping the GlideRequestBuilder type.
        return new GlideRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // @CheckResult makes lint warn when a caller drops the returned builder, because a chain
        // must go on from the returned object.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnail) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnail);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        // clone must return the subclass too, so copies made partway through a chain stay
        // GlideRequestBuilder and keep these narrowed methods.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
