/*
 * Gives app code one entry point for image loading: a lazily created singleton that forwards each
 * call to a GlideImageLoader after checking that the context is usable. Every method that takes a
 * context returns early when it is null or is an Activity that is already destroyed, checked on
 * API 17 and up. loadWithCallbackPlaceholder is the one method that maps to a differently named
 * loader call, loadWithProgressAndCallback with a null progress listener. LoadCallback is the base
 * for result listeners and records in resourceReady whether the last reported outcome was a
 * success.
 */
package com.quaderel.news.imageloader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.quaderel.news.imageloader.progress.ImageProgressListener;

import java.io.File;

public class ImageLoaderManager {

    /**
     * Base callback whose methods only update resourceReady: onSuccess and onDownloaded set it
     * true, and onFail sets it false. A subclass that overrides them without calling super leaves
     * the flag unchanged.
     */
    public static class LoadCallback {
        /**
         * Holds the outcome of the most recent callback on this object; it is false until a
         * success arrives.
         */
        public boolean resourceReady;

        public void onSuccess(Drawable drawable, boolean gif) {
            resourceReady = true;
        }

        public void onFail() {
            resourceReady = false;
        }

        /**
         * path is the cached source file, and dist is the copy that downloadImage wrote into the
         * download folder.
         */
        public void onDownloaded(String path, String dist) {
            resourceReady = true;
        }
    }

    /**
     * Fixed at construction; every forwarded call goes through this one loader.
     */
    private ImageLoader imageLoader;
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ImageLoaderManager instance;

    /**
     * Public, so instances beyond the singleton can be created, each with its own GlideImageLoader
     * and so its own tag flag.
     */
    public ImageLoaderManager() {
        imageLoader = new GlideImageLoader();
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner one, inside the
     * lock, stops two racing threads from both constructing it.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes no context and has no guard; the loader registers the tag id on the first call and
     * skips it on later calls to the same loader.
     */
    public void clearTags() {
        imageLoader.clearTags();
    }

    public void loadImageBasic(Context context, String url, int placeHolder, int errorResourceId, ImageView imageView,
                               boolean isCrossFade, float roundedCorner, int unifyScaleType, boolean isRoundAsCircle) {
        if (context == null) return;
        // isDestroyed exists only from API 17, so older versions skip the destroyed check and
        // always forward. Glide rejects loads for a destroyed Activity, which this early return
        // avoids.
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadImageBasic(context, url, placeHolder, errorResourceId, imageView,
                isCrossFade, roundedCorner, unifyScaleType, isRoundAsCircle);
    }

    public void loadUri(Context context, Uri uri, int placeHolder, int errorResourceId, ImageView imageView,
                               boolean isCrossFade, float roundedCorner, int unifyScaleType, boolean isRoundAsCircle) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadUri(context, uri, placeHolder, errorResourceId, imageView,
                isCrossFade, roundedCorner, unifyScaleType, isRoundAsCircle);
    }

    /**
     * The loader boxes the resource id into an Integer model, so the same placeholder and
     * transform rules apply as for urls.
     */
    public void loadResource(Context context, int resourceId, int placeHolder, int errorResourceId, ImageView imageView,
                             boolean isCrossFade, float roundedCorner, int unifyScaleType, boolean isRoundAsCircle) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadResource(context, resourceId, placeHolder, errorResourceId, imageView,
                isCrossFade, roundedCorner, unifyScaleType, isRoundAsCircle);
    }

    /**
     * This guard is the only null-context check on this path, since the loader's loadIntoCallback
     * has none; the same holds for loadIntoView and loadWithProgress below.
     */
    public void loadIntoCallback(Context context, String url, final LoadCallback callback) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadIntoCallback(context, url, callback);
    }

    public void loadIntoView(Context context, String url, final ImageView imageView, boolean isCrossFade, final LoadCallback callback) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadIntoView(context, url, imageView, isCrossFade, callback);
    }

    public void loadWithProgress(Context context, String url, ImageView imageView, boolean isCrossFade, final LoadCallback callback,
                                 ImageProgressListener progressListener) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadWithProgress(context, url, imageView, isCrossFade, callback, progressListener);
    }

    /**
     * The loader's loadImage requests url with no thumbnail.
     */
    public void loadImage(Context context, String url, int placeHolder, int errorResourceId,
                          ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadImage(context, url, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade);
    }

    public void loadWithPlaceholder(Context context, String url, String thumb, int placeHolder, int errorResourceId,
                                           ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode,
                                           boolean isCrossFade) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadWithPlaceholder(context, url, thumb, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade);
    }

    /**
     * The loader supplies a null thumb and a null progress listener, so only callback reports the
     * result.
     */
    public void loadWithCallback(Context context, LoadCallback callback, String url, int placeHolder, int errorResourceId,
                                 ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadWithCallback(context, callback, url, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade);
    }

    /**
     * Thumbnail plus callback without progress: it forwards to loadWithProgressAndCallback with a
     * null listener, so nothing is registered with ProgressManager.
     */
    public void loadWithCallbackPlaceholder(Context context, LoadCallback callback, String url, String thumb, int placeHolder, int errorResourceId,
                                 ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadWithProgressAndCallback(context, callback, null, url, thumb, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade);
    }

    /**
     * The loader registers listener only when it is non-null, whereas loadWithProgress registers
     * its listener unconditionally.
     */
    public void loadWithProgressAndCallback(Context context, LoadCallback callback, ImageProgressListener listener, String url, String thumb, int placeHolder, int errorResourceId,
                                            ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadWithProgressAndCallback(context, callback, listener, url, thumb, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade);
    }

    /**
     * animate selects Glide's unlimited source-generator pool in the loader; it does not change
     * the fade, which isCrossFade controls.
     */
    public void loadImageWithFade(Context context, String url, int placeHolder, int errorResourceId,
                                  ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade, boolean animate) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadImageWithFade(context, url, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade, animate);
    }

    public void loadUriWithCorners(Context context, Uri uri, int placeHolder, int errorResourceId,
                                   ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadUriWithCorners(context, uri, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade);
    }

    /**
     * Resource-id counterpart of loadImage, with roundedCornerMode honoured.
     */
    public void loadResourceRounded(Context context, int resourceId, int placeHolder, int errorResourceId,
                                    ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.loadResourceRounded(context, resourceId, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType, roundedCornerMode, isCrossFade);
    }

    /**
     * 预加载并缓存图片的url
     */
    public void prefetch(Context context, String url, final LoadCallback callback) {
        // With a callback, a successful prefetch ends in onDownloaded once the file copy finishes,
        // not in onSuccess.
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.prefetch(context, url, callback);
    }

    /**
     * A destroyed Activity context skips cache clearing too; an application context always passes
     * the guard.
     */
    public void clearCache(final Context context) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.clearCache(context);
    }

    /**
     * The loader runs Glide's clearMemory on the caller's thread, so this must be called from the
     * main thread.
     */
    public void clearMemory(Context context) {
        if (context == null) return;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return;
        }
        imageLoader.clearMemory(context);
    }

    /**
     * Both guard exits return null, the same value the loader returns, so callers learn the
     * outcome only through callback.
     */
    public File downloadImage(final Context context, final String url, final LoadCallback callback) {
        if (context == null) return null;
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity)context).isDestroyed()) {
            return null;
        }
        return imageLoader.downloadImage(context , url, callback);
    }
}
