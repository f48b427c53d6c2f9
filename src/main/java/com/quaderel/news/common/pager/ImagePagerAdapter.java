/*
 * Builds ViewPager pages that each show one image from a ShowPicSchemer, using the full image URL
 * when it is non-empty and the thumbnail URL otherwise, with a circular progress view over the
 * image while it loads. instantiateItem inflates the page, starts the load through
 * ImageLoaderManager and forwards load success, load failure and taps to the PhotoActionListener.
 * destroyItem removes the same view, because the page view itself is the key. Each forwarding
 * callback reads the listener field when it fires, so clearListener silences pending loads. No
 * page state is saved or restored.
 */
package com.quaderel.news.common.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quaderel.news.R;
import com.quaderel.news.imageloader.progress.CircleProgressView;
import com.quaderel.news.imageloader.progress.ImageProgressListener;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.photoview.OnDragOutListener;
import com.quaderel.news.view.photoview.PhotoView;
import com.alnodor.news.core.scheme.ShowPicSchemer;

/**
 * 图片查看的adapter
 */
@SuppressWarnings({"deprecation"})
public class ImagePagerAdapter extends PagerAdapter {

    // Receives the results of each page's load and taps on its image; a null listener is allowed
    // and simply gets nothing.
    public interface PhotoActionListener {

        /**
         * url is the path that was actually loaded (full or thumbnail), and index is the pager
         * position of the page that loaded.
         */
        void onSuccess(Drawable d, boolean isGif, String url, UnifyImageView photoView, int index);

        void onFailure();

        void OnSingleClick(View v);
    }

    private Context context;
    private LayoutInflater inflater;
    // Its imageUrls size fixes the page count, and thumbUrls may be null or shorter than
    // imageUrls.
    private ShowPicSchemer data;// 主要包含了图片的url和缩略图
    private PhotoActionListener listener;
    private boolean canDragOut;
    // Read only inside instantiateItem, so pages created before setOnDragOutListener keep whatever
    // value was there then.
    private OnDragOutListener dragOutListener;

    public ImagePagerAdapter(Activity activity, ShowPicSchemer data, PhotoActionListener listener, boolean dragOut) {
        context = activity;
        inflater = activity.getLayoutInflater();
        this.data = data;
        this.listener = listener;
        this.canDragOut = dragOut;
    }

    // Callbacks of loads already in flight still run afterwards; they skip forwarding but still
    // hide the progress view.
    public void clearListener(){
        this.listener = null;
    }

    @Override
    public int getCount() {
        // Every position passed to instantiateItem is below this size, so imageUrls.get(position)
        // there stays in range, while thumbUrls gets its own bounds check.
        return data.imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The thumbnail is taken first and then overwritten by the full URL when that is
        // non-empty. For example, imageUrls[2] = "" and thumbUrls[2] = "t.jpg" loads t.jpg, while
        // a non-empty imageUrls[2] wins over any thumbnail.
        String tempPath = "";
        if (data.thumbUrls != null && position < data.thumbUrls.size() && !TextUtils.isEmpty(data.thumbUrls.get(position))) {
            tempPath = data.thumbUrls.get(position);
        }
        if (!TextUtils.isEmpty(data.imageUrls.get(position))) {
            tempPath = data.imageUrls.get(position);
        }
        // Inflated without a parent; the view is attached by container.addView below.
        View view = inflater.inflate(R.layout.pic, null, false);

        final PhotoView photoView = (PhotoView) view.findViewById(R.id.picShow);
        final CircleProgressView progressView = (CircleProgressView) view.findViewById(R.id.progressView);
        photoView.setOnDragOutListener(dragOutListener);
        // Final copy so the anonymous callbacks can report which path they loaded.
        final String currentUrl = tempPath;
        ImageLoaderManager.getInstance().loadWithProgress(context, tempPath, photoView, true, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onSuccess(Drawable drawable, boolean gifType) {
                super.onSuccess(drawable, gifType);
                // The drawable is set here, before the listener runs, so the listener sees the
                // page already showing the image.
                photoView.setImageDrawable(drawable);
                if (ImagePagerAdapter.this.listener != null) {
                    ImagePagerAdapter.this.listener.onSuccess(drawable, gifType, currentUrl, photoView, position);
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                super.onFail();
                if (ImagePagerAdapter.this.listener != null) {
                    ImagePagerAdapter.this.listener.onFailure();
                }
                progressView.setVisibility(View.GONE);
            }
        }, new ImageProgressListener() {
            @Override
            public void onProgress(boolean done, int percent, long current, long total) {
                // A finished report hides the indicator; otherwise it is shown with the current
                // percent, so it reappears if progress restarts.
                if (done) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setProgress(percent);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImagePagerAdapter.this.listener != null) {
                    ImagePagerAdapter.this.listener.OnSingleClick(v);
                }
            }
        });
        // The returned view is the key object that isViewFromObject and destroyItem compare
        // against.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
        // A NullPointerException from the superclass is caught and printed, so it does not
        // propagate out of the pager update.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    // Both state methods are empty: nothing is written by saveState, so nothing is restored.
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    public void setOnDragOutListener(OnDragOutListener listener){
        dragOutListener = listener;
    }

}
