/*
 * Shows full-screen photos in a ViewPager, with one inflated page per NewsPhotoModel entry, a
 * circular progress indicator and a callback interface for load results and taps. instantiateItem
 * loads each page's large image through ImageLoaderManager and reports through
 * OnPhotoClickListener. On Lollipop and later, the page at currentPosition also resumes the
 * Activity's postponed enter transition once its image has loaded. No pager state is saved or
 * restored.
 */
package com.quaderel.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.quaderel.news.R;
import com.quaderel.news.imageloader.progress.CircleProgressView;
import com.quaderel.news.imageloader.progress.ImageProgressListener;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.NewsPhotoModel;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.photoview.OnDragOutListener;
import com.quaderel.news.view.photoview.PhotoView;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private List<NewsPhotoModel.DataModel> photos;
	private Context context;
	private OnPhotoClickListener listener;
    /**
     * Stored from the constructor, though no method here reads it.
     */
    private boolean singleImage;
    /**
     * The page whose successful load resumes the postponed enter transition.
     */
    private int currentPosition;
	private OnDragOutListener dragOutListener;

    public PhotoPagerAdapter(Activity context, List<NewsPhotoModel.DataModel> photos, OnPhotoClickListener l, int currentPosition, boolean singleImage) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.photos = photos;
		this.listener = l;
		this.singleImage = singleImage;
        this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		if (photos == null) {
			return 0;
		}
		return photos.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's root view, so the key and the view are the same
		// object.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View arg0) {
		// A NullPointerException from the base class is printed and swallowed, not allowed to
		// crash the pager.
		try {
			super.finishUpdate(arg0);
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// Falls back to an empty string when the entry has no large URL.
		String url = "";
		if (photos != null && position < photos.size() && !TextUtils.isEmpty(photos.get(position).large)) {
			url = photos.get(position).large;
		}

        final String transitionName = !TextUtils.isEmpty(photos.get(position).large) ? photos.get(position).large : url;
		final View imageLayout = inflater.inflate(R.layout.pic, null, false);
		PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.picShow);
		final CircleProgressView progressView = (CircleProgressView) imageLayout.findViewById(R.id.progressView);
		// The URL is stored as the tag so that the listener and callers can get the image's source
		// from the view.
		photoView.setTag(transitionName);
		photoView.setOnDragOutListener(dragOutListener);

		ImageLoaderManager.getInstance().loadWithProgress(context, transitionName, photoView, true, new ImageLoaderManager.LoadCallback() {

			@Override
			public void onFail() {
				super.onFail();
				if (listener != null) {
					listener.onFailure();
				}

				progressView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Drawable resource, boolean formCache) {
				super.onSuccess(resource, formCache);
				if (listener != null) {
					listener.onSuccess(resource, formCache, transitionName, photoView, position);
				}
				progressView.setVisibility(View.GONE);

                // Before Lollipop, or with no URL, there is no transition name to set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || TextUtils.isEmpty(transitionName) ) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The name is derived from the URL's hash, so the same URL always gives the
                    // same name.
                    photoView.setTransitionName(String.valueOf(transitionName.hashCode()));

                    // Only the page opened first resumes the entering transition, so pages loaded
                    // later do not start it again.
                    if (position == currentPosition) {
                        startSharedTransition(photoView);
                    }
                }
			}
		}, new ImageProgressListener() {
			@Override
			public void onProgress(boolean isComplete, int percentage, long bytesRead, long totalBytes) {
				// Hides the spinner when the load completes. Otherwise it shows the percentage so
				// far.
				if (isComplete) {
					progressView.setVisibility(View.GONE);
				} else {
					progressView.setProgress(percentage);
					progressView.setVisibility(View.VISIBLE);
				}
			}
		});

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.OnSingleClick(view);
                }
            }
        });
			
		// Index 0 puts the page at the start of the container's children, and destroyItem later
		// removes the same view.
		view.addView(imageLayout, 0);
		
		return imageLayout;
	}

    @RequiresApi
    private void startSharedTransition(final View view) {
        // Post transition after an image has been loaded
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                ((Activity) context).startPostponedEnterTransition();
                return false;
            }
        });
    }

	@Override
    public void startUpdate(View arg0) {
         // Errors from the base call are handled the same way, by printing and swallowing a
         // NullPointerException.
         try {
        	 super.finishUpdate(arg0);
         } catch (NullPointerException nullPointerException) {
             nullPointerException.printStackTrace();
         }
     }

	@Override
	public Parcelable saveState() {
		return null;
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	/**
	 * onSuccess receives the drawable, whether it came from cache, the URL, the view and the page
	 * position. OnSingleClick fires on any tap of a photo.
	 */
	public interface OnPhotoClickListener {
		void onSuccess(Drawable resource, boolean formCache, String url, UnifyImageView drawableImageView, int position);
		void onFailure();
		void OnSingleClick(View v);
	}

	public void setOnDragOutListener(OnDragOutListener listener) {
		dragOutListener = listener;
	}
}
