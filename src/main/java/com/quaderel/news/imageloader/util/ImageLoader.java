/*
 * Declares the image-loading calls the app makes. Most of them pair a source (a url, a Uri or a
 * resource id) with an ImageView and display options: placeholder and error resources, circle
 * cropping, a corner radius, a scale type and cross-fading.
 */
package com.quaderel.news.imageloader.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.quaderel.news.imageloader.progress.ImageProgressListener;

import java.io.File;

/**
 * What the app asks of an image library; GlideImageLoader does it with Glide.
 */
public interface ImageLoader {

    void clearTags();

    void loadWithCallback(Context context, ImageLoaderManager.LoadCallback callback, String url, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade);

    void loadImage(Context context, String url, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade);

    /**
     * Unlike loadImage, this takes no roundedCornerMode; loadUri and loadResource lack one too,
     * while loadUriWithCorners and loadResourceRounded add it.
     */
    void loadImageBasic(Context context, String url, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, boolean isCrossFade);

    void loadUri(Context context, Uri uri, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, boolean isCrossFade);

    /**
     * This is the only load that takes an animate flag on top of isCrossFade.
     */
    void loadImageWithFade(Context context, String url, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade, boolean animate);

    void loadResource(Context context, int resourceId, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, boolean isCrossFade);

    /**
     * thumb is a second string passed beside url; loadWithProgressAndCallback is the other call
     * that takes it.
     */
    void loadWithPlaceholder(Context context, String url, String thumb, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade);

    void loadUriWithCorners(Context context, Uri uri, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade);

    /**
     * Takes a LoadCallback, an ImageProgressListener and a thumb together; loadWithProgress takes
     * the first two without a thumb or the display options.
     */
    void loadWithProgressAndCallback(Context context, ImageLoaderManager.LoadCallback callback, ImageProgressListener listener, String url, String thumb, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade);

    void loadResourceRounded(Context context, int resourceId, int placeHolder, int errorResourceId, ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade);

    /**
     * Like prefetch, this takes a url with no ImageView, so the callback is the caller's way to
     * learn the outcome.
     */
    void loadIntoCallback(Context context, String url, ImageLoaderManager.LoadCallback callback);

    void loadIntoView(Context context, String url, ImageView imageView, boolean isCrossFade, ImageLoaderManager.LoadCallback callback);

    void loadWithProgress(Context context, String url, ImageView imageView, boolean isCrossFade, ImageLoaderManager.LoadCallback callback, ImageProgressListener progressListener);

    void prefetch(Context context, String url, ImageLoaderManager.LoadCallback callback);

    void clearCache(Context context);

    void clearMemory(Context context);

    /**
     * This is the only call with a return value, a File.
     */
    File downloadImage(Context context, String url, ImageLoaderManager.LoadCallback callback);
}
