/*
 * Mirrors RequestOptions method by method so an option chain can stay typed as GlideRequestOptions
 * from start to finish. The casts hold because Glide's builder methods return either this object
 * or its clone, and cloning keeps the runtime class. After lock, changes throw; autoClone switches
 * changes onto fresh copies instead.
 */
package com.quaderel.news;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each named method calls the superclass version and casts, so chained calls keep the
 * GlideRequestOptions type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable{

    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        // This must call super.sizeMultiplier and not sizeMultiplier, or the call would recurse
        // until stack overflow. Every named method below follows the same rule.
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With the flag true, a load is served only from the memory or disk cache and fails rather
        // than fetching.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which forms of a resource are written to and read from the disk cache set up in
        // GlideConfigModule.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        // The resource is shown while the load is running.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        // The resource is shown when the load fails.
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        // With the flag true, the load bypasses the 20 MB memory cache configured in
        // GlideConfigModule.
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        // Decodes to this fixed pixel size instead of the target view's size.
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull Key key) {
        // The key is mixed into cache keys, so changing it makes earlier cached results miss.
        return (GlideRequestOptions) super.signature(key);
    }

    @CheckResult
    public GlideRequestOptions clone() {
        // Returns an unlocked copy that can be changed without affecting this object.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Stores a typed option value; the Option's type parameter ties the value to its key.
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        // The optional form skips resource types that have no matching transformation, whereas
        // centerCrop requires one.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Applies the transformations in the given order, each to the output of the previous one.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions dontTransform() {
        // Clears any transformation set earlier in the chain.
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the options set on the argument onto this object; values set there win over ones
        // already set here.
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    public GlideRequestOptions lock() {
        // After lock, any further change throws unless autoClone was enabled; use clone to get an
        // editable copy.
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    public GlideRequestOptions autoClone() {
        // Locks this object, and from then on every change is made on a fresh clone instead.
        return (GlideRequestOptions) super.autoClone();
    }
}
