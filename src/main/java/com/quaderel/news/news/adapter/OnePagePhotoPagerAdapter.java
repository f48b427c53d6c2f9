/*
 * A ViewPager adapter that builds one zoomable photo page per PhotoModel and loads each through
 * the view's own loader, passing both the original URL and a smaller preview URL. On Lollipop and
 * later, the page at transitionPosition first loads through Glide, from cache only or the full
 * GIF. Once that image is ready or has failed, the activity's postponed enter transition is
 * started and transitionPosition is reset to -1, so pages created after that take the normal path.
 * Taps and load results go to PhotoPagerListener, and the drag-out listener is read when a page is
 * created.
 */
package com.quaderel.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.quaderel.news.GlideApp;
import com.quaderel.news.R;
import com.quaderel.news.imageloader.progress.CircleProgressView;
import com.quaderel.news.imageloader.progress.ImageProgressListener;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.photoview.OnDragOutListener;
import com.quaderel.news.view.photoview.PhotoView;
import com.alnodor.news.core.model.OnePageModel.EntitiesModel.MediaModel.PhotoModel;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class OnePagePhotoPagerAdapter extends PagerAdapter {
    /**
     * Read in instantiateItem, so a listener set later reaches only pages created afterwards.
     */
    private OnDragOutListener dragOutListener;

    public interface PhotoPagerListener {
        void OnSingleClick(View view);

        void onFailure();

        /**
         * The int passed as size is the page position, as supplied by loadImage.
         */
        void onSuccess(Drawable drawable, boolean isFromDisk, String pic, UnifyImageView imageView, int size);
    }

    private Context context;
    private PhotoPagerListener callback;
    private LayoutInflater inflater;
    private List<PhotoModel> photos;
    private boolean fullScreen = false;
    /**
     * Index of the page that runs the shared-element transition. Set to -1 after its first Glide
     * result, so only the first creation of that page takes the transition path.
     */
    private int transitionPosition;

    public OnePagePhotoPagerAdapter(Activity activity, List<PhotoModel> photos, PhotoPagerListener callback, int transitionPosition, boolean fullScreen) {
        this.context = activity;
        this.inflater = activity.getLayoutInflater();
        this.photos = photos;
        this.callback = callback;
        this.fullScreen = fullScreen;
        this.transitionPosition = transitionPosition;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        // For a null list or an out-of-range position, no view is added and null is returned.
        if (photos != null && position >= 0 && position < photos.size()) {
            final PhotoModel photoModel = photos.get(position);
            final String img = photoModel.original.url;
            // With one photo the medium URL is used as the preview, and with several photos the
            // small URL. A three-photo pager therefore previews every page from small.url.
            final String displayImg = getCount() == 1 ? photoModel.medium.url : photoModel.small.url;
            view = inflater.inflate(R.layout.pic, null, false);
            final PhotoView photoView = view.findViewById(R.id.picShow);
            final CircleProgressView progressView = view.findViewById(R.id.progressView);
            photoView.setTag(img);
            photoView.setOnDragOutListener(dragOutListener);
            // The transition path also needs a non-empty preview URL. Otherwise the page loads
            // normally and gets no transition name.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(displayImg)) {
                if (position == transitionPosition) {
                    // For non-GIF images, Glide reads the preview from cache only, so the
                    // postponed transition never waits on the network. A cache miss simply fails
                    // and still starts the transition.
                    if (!"image/gif".equals(photoModel.original.mime)) {
                        RequestOptions options = new RequestOptions().dontTransform().onlyRetrieveFromCache(true);
                        GlideApp.getGlideRequests(container.getContext())
                                .load(displayImg)
                                .apply(options)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        waitForPreDraw(photoView);
                                        transitionPosition = -1;
                                        // The full load is posted instead of run inline, so it
                                        // starts after the Glide callback returns and after the
                                        // preview has been applied.
                                        photoView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadImage(photoView, progressView, img, displayImg, position);
                                            }
                                        });
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        waitForPreDraw(photoView);
                                        transitionPosition = -1;
                                        photoView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadImage(photoView, progressView, img, displayImg, position);
                                            }
                                        });
                                        return false;
                                    }
                                }).into(photoView);
                    } else {
                        // GIFs load the original URL straight into the view and never call
                        // loadImage. For this page the progress view is not updated, and onSuccess
                        // and onFailure are not called.
                        RequestOptions options = new RequestOptions().dontTransform();
                        GlideApp.getGlideRequests(container.getContext())
                                .load(img)
                                .apply(options)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        waitForPreDraw(photoView);
                                        transitionPosition = -1;
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        waitForPreDraw(photoView);
                                        transitionPosition = -1;
                                        return false;
                                    }
                                }).into(photoView);
                    }
                } else {
                    loadImage(photoView, progressView, img, displayImg, position);
                }
                // The name is the original URL's hash. The opening screen must give its shared
                // view the same name for the transition to match.
                photoView.setTransitionName(String.valueOf(img.hashCode()));
            } else {
                loadImage(photoView, progressView, img, displayImg, position);
            }
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.OnSingleClick(v);
                    }
                }
            });
            // The view returned below is also the page key checked by isViewFromObject.
            container.addView(view, 0);
        }
        return view;
    }

    /**
     * Hides the progress view on failure, on success, or when progress reports completion, and
     * otherwise shows the percentage. The callback receives the original URL and the page
     * position.
     */
    private void loadImage(final UnifyImageView photoView, final CircleProgressView progressView, final String img, String displayImg, int position) {
        photoView.setImageURI(new ImageLoaderManager.LoadCallback() {
            @Override
            public void onFail() {
                super.onFail();
                if (callback != null) {
                    callback.onFailure();
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Drawable drawable, boolean isFromDisk) {
                super.onSuccess(drawable, isFromDisk);
                if (callback != null) {
                    callback.onSuccess(drawable, isFromDisk, img, photoView, position);
                }
                progressView.setVisibility(View.GONE);
            }
        }, new ImageProgressListener() {
            @Override
            public void onProgress(boolean isComplete, int percentage, long bytesRead, long totalBytes) {
                if (isComplete) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setProgress(percentage);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }, img, displayImg, true);
    }

    /**
     * Adds a one-shot pre-draw listener that removes itself, then starts the postponed enter
     * transition. Returning false skips that single frame, so the transition starts before the new
     * image is first drawn. The cast is safe because the constructor stores an Activity.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    private void waitForPreDraw(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        ((Activity) context).startPostponedEnterTransition();
                        return false;
                    }
                });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so the object returned from instantiateItem must be
        // that view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
        // A NullPointerException from the base finishUpdate is printed and swallowed, so the pager
        // keeps running.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nu) {
            nu.printStackTrace();
        }
    }

    /**
     * No page state is restored, and saveState below returns null, so the pager builds its pages
     * again from the list.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setOnDragOutListener(OnDragOutListener listener) {
        this.dragOutListener = listener;
    }
}
