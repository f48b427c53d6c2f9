package com.quaderel.news;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.c;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g;

/**
 * Each one-letter override forwards to a named method. Each named method calls the superclass
 * version and casts, so chained calls keep the GlideRequestOptions type.
 */
public final class GlideRequestOptions extends g implements Cloneable{
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@FloatRange float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(int width, int height) {
        return override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull Priority priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull c key) {
        return signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull e option, @NonNull Object value) {
        return set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull j strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull i transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull com.bumptech.glide.request.a_2 options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull Class resourceClass) {
        return decode(resourceClass);
    }

    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 b(@NonNull i[] transformations) {
        return transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 c(@DrawableRes int resourceId) {
        return error(resourceId);
    }

    /**
     * Delegates to copy(), so this clone never actually throws CloneNotSupportedException despite
     * the declaration.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 d(@DrawableRes int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 d(boolean flag) {
        return skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 e(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 f(boolean flag) {
        return useAnimationPool(flag);
    }

    @Override
    @NonNull
    public com.bumptech.glide.request.a_2 j() {
        return autoClone();
    }

    @Override
    @NonNull
    public com.bumptech.glide.request.a_2 k() {
        return lock();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 l() {
        return dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 m() {
        return dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 n() {
        return centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 o() {
        return fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 p() {
        return centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.request.a_2 q() {
        return optionalCenterCrop();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.a_2 r() {
        return copy();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange float multiplier) {
        // This must call super.b and not b, because the override b(float) calls sizeMultiplier and
        // a plain call would recurse until stack overflow. Every named method below follows the
        // same rule.
        return (GlideRequestOptions) super.b(multiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.f(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.e(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull j strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.b(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.d(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.d(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.b(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull c key) {
        return (GlideRequestOptions) super.b(key);
    }

    @CheckResult
    public GlideRequestOptions copy() {
        // copy goes through super.r. The override r() itself calls copy, so calling r here would
        // loop.
        return (GlideRequestOptions) super.r();
    }

    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull e<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.b(option, value);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.q();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.p();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.o();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.n();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull i<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull i<Bitmap>... transformations) {
        // Takes varargs, while the overriding b(i[]) passes an array. Both end in the same
        // superclass call.
        return (GlideRequestOptions) super.b(transformations);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.m();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.l();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull com.bumptech.glide.request.a_2<?> options) {
        return (GlideRequestOptions) super.b(options);
    }

    @NonNull
    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.k();
    }

    @NonNull
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.j();
    }
}
