/*
 * Loads images into ImageViews or into callbacks through Glide. It turns one shared set of display
 * parameters (placeholder, error image, circle flag, corner radius, scale-type code, corner mode,
 * cross-fade flag) into RequestOptions via buildOptions or buildOptionsWithCorners, then starts a
 * request. Callback-style loads report through ImageLoaderManager.LoadCallback: onSuccess with a
 * GIF flag, onFail, or onDownloaded once downloadImage has fetched the source file and copied it
 * into a download folder beside it. Cache clearing splits disk and memory work across threads.
 * clearTags registers R.id.glide_tag as the id ViewTarget uses for its view tags.
 */
package com.quaderel.news.imageloader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaderel.news.GlideApp;
import com.quaderel.news.GlideRequestBuilder;
import com.quaderel.news.imageloader.R;
import com.quaderel.news.imageloader.progress.ImageProgressListener;
import com.quaderel.news.imageloader.progress.ProgressManager;
import com.quaderel.news.view.UnifyImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every load method returns early on a null context before touching Glide, except
 * loadIntoCallback, loadIntoView, loadWithProgress, prefetch, clearCache, clearMemory and
 * downloadImage, which leave that check to the ImageLoaderManager wrappers.
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * Set after the first setTagId call, so later clearTags calls on this loader skip it; each
     * GlideImageLoader instance has its own flag.
     */
    private AtomicBoolean tagCleared = new AtomicBoolean(false);

    @Override
    public void clearTags() {
        if (!tagCleared.get()) {
            ViewTarget.setTagId(R.id.glide_tag);
            tagCleared.set(true);
        }
    }

    @Override
    public void loadWithCallback(Context context, ImageLoaderManager.LoadCallback callback, String url, int placeHolder, int errorResourceId,
                                 ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        // Delegates with no progress listener and no thumbnail, so the result still comes back
        // through callback via the custom ImageViewTarget in loadWithProgressAndCallback.
        loadWithProgressAndCallback(context, callback, null, url, null, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner, unifyScaleType,
                roundedCornerMode, isCrossFade);
    }

    @Override
    public void loadImage(Context context, String url, int placeHolder, int errorResourceId,
                          ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        // Passes a null thumb, so only the main url is requested; loadWithPlaceholder checks the
        // context again.
        loadWithPlaceholder(context, url, null, placeHolder, errorResourceId, imageView, isRoundAsCircle, roundedCorner,
                unifyScaleType, roundedCornerMode, isCrossFade);
    }


    @Override
    public void loadImageBasic(Context context, String url, int placeHolder, int errorResourceId,
                               ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, boolean isCrossFade) {
        if (context == null) return;
        // buildOptions rounds corners with RoundedCorners(radius) and takes no corner mode, so loadImageBasic,
        // loadUri and loadResource cannot pick which corners are rounded.
        RequestOptions options = buildOptions(placeHolder, errorResourceId, isRoundAsCircle, roundedCorner, unifyScaleType, isCrossFade);
        // Uses Glide's default ImageView target, so Glide itself puts the placeholder, the result
        // or the error drawable on imageView.
        GlideApp.getGlideRequests(context).load(url).apply(options).into(imageView);
    }

    @Override
    public void loadUri(Context context, Uri uri, int placeHolder, int errorResourceId,
                               ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, boolean isCrossFade) {
        if (context == null) return;
        RequestOptions options = buildOptions(placeHolder, errorResourceId, isRoundAsCircle, roundedCorner, unifyScaleType, isCrossFade);
        // Same path as loadImageBasic, but the model is a Uri instead of a url string.
        GlideApp.getGlideRequests(context).load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadImageWithFade(Context context, String url, int placeHolder, int errorResourceId,
                                  ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode,
                                  boolean isCrossFade, boolean animate) {
        if (context == null) return;
        // buildOptionsWithCorners passes roundedCornerMode to RoundCornersTransformation, so this
        // variant can limit which corners are rounded.
        RequestOptions options = buildOptionsWithCorners(context, placeHolder, errorResourceId, isRoundAsCircle, roundedCorner,
                unifyScaleType, roundedCornerMode, isCrossFade);
        // animate only selects whether this request uses Glide's unlimited source-generator pool;
        // fading is still governed by isCrossFade through dontAnimate in the options.
        GlideApp.getGlideRequests(context).load(url).apply(options)
                .useUnlimitedSourceGeneratorsPool(animate)
                .into(imageView);
    }

    @Override
    public void loadResource(Context context, int resourceId, int placeHolder, int errorResourceId,
                             ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, boolean isCrossFade) {
        if (context == null) return;
        RequestOptions options = buildOptions(placeHolder, errorResourceId, isRoundAsCircle, roundedCorner, unifyScaleType, isCrossFade);
        // The id is boxed so it is passed to load(...) as an Integer model.
        GlideApp.getGlideRequests(context).load(Integer.valueOf(resourceId)).apply(options).into(imageView);
    }

    @Override
    public void loadWithPlaceholder(Context context, String url, String thumb, int placeHolder, int errorResourceId,
                                    ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode,
                                    boolean isCrossFade) {
        if (context == null) return;
        RequestOptions options = buildOptionsWithCorners(context, placeHolder, errorResourceId, isRoundAsCircle, roundedCorner,
                unifyScaleType, roundedCornerMode, isCrossFade);
        GlideRequestBuilder<Drawable> requestBuilder = GlideApp.getGlideRequests(context).load(url);
        // A null or empty thumb skips the extra request. Otherwise thumb is loaded as a separate
        // request and handed to thumbnail(...) before the options are applied.
        if (!TextUtils.isEmpty(thumb)) {
            // The thumbnail builder comes from Glide.with rather than GlideApp and is built
            // without options, so the placeholder, transforms and dontAnimate above are set only
            // on the main request.
            requestBuilder.thumbnail(Glide.with(context).load(thumb)).apply(options).into(imageView);
        } else {
            requestBuilder.apply(options).into(imageView);
        }
    }

    @Override
    public void loadUriWithCorners(Context context, Uri uri, int placeHolder, int errorResourceId,
                                   ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        RequestOptions options = buildOptionsWithCorners(context, placeHolder, errorResourceId, isRoundAsCircle, roundedCorner,
                unifyScaleType, roundedCornerMode, isCrossFade);
        GlideApp.getGlideRequests(context).load(uri).apply(options).into(imageView);
    }

    @Override
    public void loadWithProgressAndCallback(Context context, ImageLoaderManager.LoadCallback callback, ImageProgressListener listener, String url, String thumb, int placeHolder, int errorResourceId,
                                            ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        RequestOptions options = buildOptionsWithCorners(context, placeHolder, errorResourceId, isRoundAsCircle, roundedCorner,
                unifyScaleType, roundedCornerMode, isCrossFade);
        if (listener != null) {
            // The listener is registered under the full url, unchanged, and only when it is
            // non-null.
            ProgressManager.addListener(url, listener);
        }
        GlideRequestBuilder<Drawable> requestBuilder = GlideApp.getGlideRequests(context).load(url);
        if (!TextUtils.isEmpty(thumb)) {
            // thumbnail returns the builder to continue from, so the result is reassigned before
            // the chain below.
            requestBuilder = requestBuilder.thumbnail(Glide.with(context).load(thumb));
        }

        requestBuilder
                .apply(options)
                .into(new com.bumptech.glide.request.target.ImageViewTarget(imageView) {
                    @Override
                    protected void setResource(@Nullable Object resource) {
                        // setResource forwards to the empty onResourceSet, so it puts nothing on
                        // the view itself; the drawable reaches the view through the explicit
                        // setImageDrawable calls in onResourceReady.
                        this.onResourceSet((Drawable) resource);
                    }

                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                        this.onResourceReady((Drawable) resource, (com.bumptech.glide.request.transition.Transition<? super Drawable>) transition);
                    }

                    // An overload rather than an override, reached only through the
                    // cast-forwarding method above; super.onResourceReady runs first so
                    // ImageViewTarget can apply the transition.
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // imageView is the captured parameter; when it is null, neither the view
                        // update nor the callback happens.
                        if (imageView == null) {
                            return;
                        }
                        // Instances of GifDrawable are reported with gif == true; every other drawable is
                        // reported with false.
                        if (resource instanceof GifDrawable) {
                            GifDrawable drawable = (GifDrawable) resource;
                            // With isCrossFade a GIF is started here, and if it is still not
                            // running afterwards while its frame index is above -1,
                            // startFromFirstFrame is called. Without isCrossFade the GIF is put on
                            // the view but not started here.
                            if (isCrossFade) {
                                drawable.start();
                                if (!drawable.isRunning() && drawable.getFrameIndex() > -1) {
                                    drawable.startFromFirstFrame();
                                }
                            }
                            imageView.setImageDrawable(drawable);
                            if (callback != null) {
                                callback.onSuccess(resource, true);
                            }
                        } else {
                            imageView.setImageDrawable(resource);

                            if (callback != null) {
                                callback.onSuccess(resource, false);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // super lets ImageViewTarget show the error drawable before onFail is
                        // reported.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    // Left empty, which makes setResource do nothing for this target.
                    protected void onResourceSet(@Nullable Drawable resource) {
                    }
                });
    }

    @Override
    public void loadResourceRounded(Context context, int resourceId, int placeHolder, int errorResourceId,
                                    ImageView imageView, boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        if (context == null) return;
        RequestOptions options = buildOptionsWithCorners(context, placeHolder, errorResourceId, isRoundAsCircle, roundedCorner,
                unifyScaleType, roundedCornerMode, isCrossFade);
        // Same as loadResource, except corners come from buildOptionsWithCorners, so
        // roundedCornerMode applies.
        GlideApp.getGlideRequests(context).load(Integer.valueOf(resourceId)).apply(options).into(imageView);
    }

    @Override
    public void loadIntoCallback(Context context, String url, final ImageLoaderManager.LoadCallback callback) {
        // No ImageView and no options: SimpleTarget's no-argument constructor asks Glide for the
        // original size, and the drawable is only handed to callback with its GIF flag. With a
        // null callback the load runs with no observer.
        GlideApp.getGlideRequests(context).load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    if (callback != null) {
                        callback.onSuccess(resource, true);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(resource, false);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    @Override
    public void loadIntoView(Context context, String url, final ImageView imageView, boolean isCrossFade, final ImageLoaderManager.LoadCallback callback) {
        // Starts with empty options, so a plain ImageView gets no placeholder, error image or
        // transform. A UnifyImageView supplies its own placeholder, error id, circle flag, radius
        // and scale type to buildOptions.
        RequestOptions options = new RequestOptions();
        if (imageView instanceof UnifyImageView) {
            UnifyImageView uIV = (UnifyImageView) imageView;
            options = buildOptions(uIV.getPlaceHolder(), uIV.getErrorResourceId(), uIV.isRoundAsCircle(), uIV.getRoundedCornerRadius(),
                    uIV.getUnifyScaleType(), isCrossFade);
        }
        GlideApp.getGlideRequests(context).load(url).apply(options)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFail();
                        }
                        // Returning false does not consume the failure, so the target passed to
                        // into(imageView) still receives it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        // CENTER_CROP is set on every successful load, whatever scale type the
                        // UnifyImageView options used.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (resource instanceof GifDrawable) {
                            GifDrawable drawable = (GifDrawable) resource;
                            if (isCrossFade) {
                                drawable.start();
                                if (!drawable.isRunning() && drawable.getFrameIndex() > -1) {
                                    drawable.startFromFirstFrame();
                                }
                            }
                            imageView.setImageDrawable(drawable);
                            if (callback != null) {
                                callback.onSuccess(resource, true);
                            }
                        } else {
                            imageView.setImageDrawable(resource);
                            if (callback != null) {
                                callback.onSuccess(resource, false);
                            }
                        }
                        // Returning false lets the into(imageView) target also receive the
                        // drawable after it has been set here.
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void loadWithProgress(Context context, String url, ImageView imageView, boolean isCrossFade, final ImageLoaderManager.LoadCallback callback,
                                 ImageProgressListener progressListener) {
        // the progress listener is keyed without the "?af_websupport=0" suffix, the request keeps the full url
        String listenerUrl = TextUtils.isEmpty(url) ? url : (url.endsWith("?af_websupport=0") ? url.substring(0, (url.length() - "?af_websupport=0".length())) : url);
        // Example: img.jpg?af_websupport=0 is keyed as img.jpg, while load(url) still fetches the
        // suffixed url. Null or empty urls pass through unchanged. Unlike
        // loadWithProgressAndCallback, the listener is added even when it is null.
        ProgressManager.addListener(listenerUrl, progressListener);
        RequestOptions options = new RequestOptions();
        if (imageView instanceof UnifyImageView) {
            UnifyImageView uIV = (UnifyImageView) imageView;
            options = buildOptions(uIV.getPlaceHolder(), uIV.getErrorResourceId(), uIV.isRoundAsCircle(), uIV.getRoundedCornerRadius(),
                    uIV.getUnifyScaleType(), isCrossFade);
        }
        GlideApp.getGlideRequests(context).load(url).apply(options)
                .into(new com.bumptech.glide.request.target.ImageViewTarget(imageView) {
                    @Override
                    protected void setResource(@Nullable Object resource) {
                        this.onResourceSet((Drawable) resource);
                    }

                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                        this.onResourceReady((Drawable) resource, (com.bumptech.glide.request.transition.Transition<? super Drawable>) transition);
                    }

                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {

                        super.onResourceReady(resource, transition);
                        if (imageView == null) {
                            return;
                        }

                        if (resource instanceof GifDrawable) {
                            GifDrawable drawable = (GifDrawable) resource;
                            if (isCrossFade) {
                                drawable.start();
                                if (!drawable.isRunning() && drawable.getFrameIndex() > -1) {
                                    drawable.startFromFirstFrame();
                                }
                            }
                            imageView.setImageDrawable(drawable);
                            if (callback != null) {
                                callback.onSuccess(resource, true);
                            }
                        } else {
                            imageView.setImageDrawable(resource);

                            if (callback != null) {
                                callback.onSuccess(resource, false);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    protected void onResourceSet(@Nullable Drawable resource) {
                    }
                });

    }

    /**
     * 预加载并缓存图片的url
     */
    @Override
    public void prefetch(Context context, String url, final ImageLoaderManager.LoadCallback callback) {
        // A successful load hands off to downloadImage. With a callback, the caller therefore
        // hears onDownloaded or onFail, never onSuccess.
        GlideApp.getGlideRequests(context).load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                // Without a callback the prefetch ends after the load and skips the file copy.
                if (callback == null) return;
                downloadImage(context, url, callback);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    @Override
    public void clearCache(final Context context) {
        // clearDiskCache() runs on a new background thread and clearMemory() is posted to the main looper. The two steps
        // run independently, with no ordering between them.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Glide requires disk-cache clearing off the main thread, so it runs on this new
                // thread.
                GlideApp.with(context).clearDiskCache();
            }
        }.start();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Glide's clearMemory must run on the main thread, so it is posted to the main
                // looper.
                GlideApp.with(context).clearMemory();
            }
        });
    }

    /**
     * Callers must be on the main thread, because Glide's clearMemory requires it.
     */
    @Override
    public void clearMemory(Context context) {
        // clearMemory() is called on the caller's thread here, while clearCache posts it to the main looper.
        GlideApp.with(context).clearMemory();
    }

    @Override
    public File downloadImage(final Context context, final String url, final ImageLoaderManager.LoadCallback callback) {
        // new Handler() binds to the calling thread's Looper, so that thread must have one, and
        // every result is posted back to it. When called from prefetch, that thread is the main
        // thread, where Glide delivers onResourceReady.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // downloadOnly with Integer.MIN_VALUE for both sizes (Glide's SIZE_ORIGINAL)
                    // fetches the source file into Glide's cache; get() blocks this worker thread
                    // until the file is ready or the request fails.
                    final File file = GlideApp.getGlideRequests(context)
                            .downloadOnly().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    // The copy goes into a download folder inside the directory that holds the
                    // cached file.
                    String downloadCacheDir = file.getParentFile().getAbsolutePath() + "/download";
                    File downloadDir = new File(downloadCacheDir);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdir();
                    }
                    // The name is the current time in milliseconds plus the id of this download
                    // thread, with a fixed .jpg extension: a call at 1234567 ms on thread 42 writes
                    // download/1234567_42.jpg.
                    final String dist = downloadDir.getAbsolutePath() + "/" + System.currentTimeMillis() + "_" + Thread.currentThread().getId() + ".jpg";
                    // copyFile reports its errors only by printing them, so the copy's length is
                    // compared with the source before onDownloaded is posted.
                    copyFile(file.getAbsolutePath(), dist);
                    // Example: a copy that stops after 1444 of 20480 bytes has a different length,
                    // so onFail is posted; a full copy gives equal lengths and onDownloaded(source
                    // path, copy path).
                    if (new File(dist).length() != file.length()) {
                        postFail(handler, callback);
                    } else if (file != null && callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloaded(file.getAbsolutePath(), dist);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait and a failed download both print the trace and post
                    // onFail through the same handler.
                    e.printStackTrace();
                    postFail(handler, callback);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    postFail(handler, callback);
                }
            }
        }.start();
        // The return value is always null; results arrive only through the callback.
        return null;
    }

    /**
     * Posts onFail to the handler's thread; with a null callback nothing is posted.
     */
    private void postFail(Handler handler, final ImageLoaderManager.LoadCallback callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail();
            }
        });
    }

    /**
     * Used by the loaders that take no corner mode. Corners are set first, otherwise a scale-type
     * transform; then placeholder, error, animation and circle settings go onto one new
     * RequestOptions, which is returned.
     */
    private RequestOptions buildOptions(int placeHolder, int errorResourceId,
                           final boolean isRoundAsCircle, final float roundedCorner, final int scaleType, boolean isCrossFade) {
        RequestOptions options = new RequestOptions();
        // The cast truncates, so 12.7f rounds with radius 12 and any radius below 1 falls to the
        // scale-type branch. When corners apply, scaleType is ignored and the transforms run CenterCrop
        // first, then RoundedCorners.
        if ((int) roundedCorner > 0) {
            options.transforms(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners((int) roundedCorner)});
        } else {
            // Codes 5, 6 and 2 map to CenterInside, CenterCrop and FitCenter. Any other code adds
            // no transform; for example, radius 0 with code 3 leaves Glide's defaults.
            switch (scaleType) {
                case 5:
                    options.transforms(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterInside()});
                    break;
                case 6:
                    options.transforms(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop()});
                    break;
                case 2:
                    options.transforms(new com.bumptech.glide.load.Transformation[]{new FitCenter()});
                    break;

            }
        }
        // Placeholder and error ids are set whichever transform branch ran.
        options.placeholder(placeHolder).error(errorResourceId);
        if (!isCrossFade) {
            options.dontAnimate();
        }
        // centerInside() is the last transform call, made after whichever transforms(...) call ran
        // above.
        if (isRoundAsCircle) {
            options.centerInside();
        }
        return options;
    }

    /**
     * Same steps as buildOptions, except the corner transform is RoundCornersTransformation with
     * the untruncated float radius and roundedCornerMode. The gate still truncates, so 0.9f rounds
     * nothing, while 1.5f passes the gate and 1.5f is handed on.
     */
    private RequestOptions buildOptionsWithCorners(Context context, int placeHolder, int errorResourceId,
                                      boolean isRoundAsCircle, float roundedCorner, int unifyScaleType, int roundedCornerMode, boolean isCrossFade) {
        RequestOptions options = new RequestOptions();
        if ((int) roundedCorner > 0) {
            RoundCornersTransformation transformation = new RoundCornersTransformation(context, roundedCorner, roundedCornerMode);
            options.transforms(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), transformation});
        } else {
            switch (unifyScaleType) {
                case 5:
                    options.transforms(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterInside()});
                    break;
                case 6:
                    options.transforms(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop()});
                    break;
                case 2:
                    options.transforms(new com.bumptech.glide.load.Transformation[]{new FitCenter()});
                    break;

            }
        }
        options.placeholder(placeHolder).error(errorResourceId);
        if (!isCrossFade) {
            options.dontAnimate();
        }
        if (isRoundAsCircle) {
            options.centerInside();
        }
        return options;
    }

    /**
     * 复制文件
     */
    private void copyFile(String fromFile, String toFile) {
        // Copies fromFile to toFile in 1444-byte chunks. The destination is created first, so it
        // exists even when the source is missing. Any exception is printed and swallowed, so the
        // caller must check the result, as downloadImage does by comparing lengths.
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            File from = new File(fromFile);
            File to = new File(toFile);
            if (!to.exists()) {
                to.createNewFile();
            }
            if (from.exists()) {
                fosfrom = new FileInputStream(fromFile);
                fosto = new FileOutputStream(toFile);
                byte bt[] = new byte[1444];
                int c;
                // read returns -1 at end of stream; each write uses only the c bytes actually read
                // into bt.
                while ((c = fosfrom.read(bt)) != -1) {
                    fosto.write(bt, 0, c);
                }
                fosfrom.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Both streams are closed here on every path, including after an exception mid-copy.
            try {
                if (fosfrom != null) {
                    fosfrom.close();
                }
                if (fosto != null) {
                    fosto.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
