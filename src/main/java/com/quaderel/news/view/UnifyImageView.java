package com.quaderel.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.quaderel.news.R;
import com.quaderel.news.imageloader.progress.ImageProgressListener;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.imageloader.util.RoundCornersTransformation;

/**
 * ImageView that loads urls, uris and resources through the app's image loader, with a place
 * holder, an error image, circle or rounded corners, a scale type (the loader's: 2 fit centre,
 * 5 centre inside, 6 centre crop) and a width/height ratio.
 */
public class UnifyImageView extends AppCompatImageView {

    private int mPlaceHolder;
    private int mErrorResourceId;
    private boolean mRoundAsCircle;
    private float mRoundedCornerRadius;
    private int mUnifyScaleType;
    private float mAspectRatio;
    private boolean mAutoPlayGif;

    public UnifyImageView(Context context) {
        this(context, null);
    }

    public UnifyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnifyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnifyImageView);
            mPlaceHolder = a.getResourceId(R.styleable.UnifyImageView_placeHolder, 0);
            mErrorResourceId = a.getResourceId(R.styleable.UnifyImageView_errorResource, mPlaceHolder);
            mRoundAsCircle = a.getBoolean(R.styleable.UnifyImageView_roundAsCircle, false);
            mRoundedCornerRadius = a.getDimension(R.styleable.UnifyImageView_roundedCornerRadius, 0);
            mUnifyScaleType = a.getInt(R.styleable.UnifyImageView_unifyScaleType, 0);
            mAspectRatio = a.getFloat(R.styleable.UnifyImageView_aspectRatio, 0);
            a.recycle();
        }
    }

    public void setImageURI(String url) {
        ImageLoaderManager.getInstance().loadImage(getContext(), url, mPlaceHolder, mErrorResourceId, this,
                mRoundAsCircle, mRoundedCornerRadius, mUnifyScaleType, RoundCornersTransformation.ALL, mAutoPlayGif);
    }

    /**
     * Loads the url and tells the callback when it is shown or fails.
     */
    public void setImageURI(ImageLoaderManager.LoadCallback callback, String url) {
        ImageLoaderManager.getInstance().loadWithCallback(getContext(), callback, url, mPlaceHolder, mErrorResourceId, this,
                mRoundAsCircle, mRoundedCornerRadius, mUnifyScaleType, RoundCornersTransformation.ALL, false);
    }

    /**
     * Loads the url over its thumb, reporting download progress to the listener and the result to
     * the callback.
     */
    public void setImageURI(ImageLoaderManager.LoadCallback callback, ImageProgressListener listener, String url, String thumb, boolean isCrossFade) {
        ImageLoaderManager.getInstance().loadWithProgressAndCallback(getContext(), callback, listener, url, thumb, mPlaceHolder, mErrorResourceId, this,
                mRoundAsCircle, mRoundedCornerRadius, mUnifyScaleType, RoundCornersTransformation.ALL, isCrossFade);
    }

    /**
     * Loads the url; isCrossFade also starts a gif, animate keeps the request's transition.
     */
    public void setImageURI(String url, boolean isCrossFade, boolean animate) {
        ImageLoaderManager.getInstance().loadImageWithFade(getContext(), url, mPlaceHolder, mErrorResourceId, this,
                mRoundAsCircle, mRoundedCornerRadius, mUnifyScaleType, RoundCornersTransformation.ALL, isCrossFade, animate);
    }

    /**
     * Loads the url with the given corner radius (px); cornerMode names the rounded corners
     * (RoundCornersTransformation).
     */
    public void setImageURI(String url, boolean isCrossFade, float roundedCorner, int cornerMode) {
        ImageLoaderManager.getInstance().loadImage(getContext(), url, mPlaceHolder, mErrorResourceId, this,
                mRoundAsCircle, roundedCorner, mUnifyScaleType, cornerMode, isCrossFade);
    }

    /**
     * Loads a drawable resource (a gif plays when autoPlay is true).
     */
    public void setImageURI(int resourceId) {
        setImageURI(resourceId, false);
    }

    public void setImageURI(int resourceId, boolean autoPlay) {
        ImageLoaderManager.getInstance().loadResource(getContext(), resourceId, mPlaceHolder, mErrorResourceId, this,
                autoPlay, mRoundedCornerRadius, mUnifyScaleType, mRoundAsCircle);
    }

    @Override
    public void setImageURI(Uri uri) {
        ImageLoaderManager.getInstance().loadUriWithCorners(getContext(), uri, mPlaceHolder, mErrorResourceId, this,
                mRoundAsCircle, mRoundedCornerRadius, mUnifyScaleType, RoundCornersTransformation.ALL, mAutoPlayGif);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the ratio is width / height: the height follows the measured width
        if (mAspectRatio > 0 && getMeasuredWidth() > 0) {
            int height = (int) (getMeasuredWidth() / mAspectRatio + 0.5f);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio == mAspectRatio) return;
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public int getPlaceHolder() {
        return mPlaceHolder;
    }

    public void setPlaceHolder(int placeHolder) {
        mPlaceHolder = placeHolder;
    }

    public int getErrorResourceId() {
        return mErrorResourceId;
    }

    public void setErrorResourceId(int errorResourceId) {
        mErrorResourceId = errorResourceId;
    }

    public boolean isRoundAsCircle() {
        return mRoundAsCircle;
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        mRoundAsCircle = roundAsCircle;
    }

    public float getRoundedCornerRadius() {
        return mRoundedCornerRadius;
    }

    public void setRoundedCornerRadius(float roundedCornerRadius) {
        mRoundedCornerRadius = roundedCornerRadius;
    }

    public int getUnifyScaleType() {
        return mUnifyScaleType;
    }

    public void setUnifyImageScaleType(int scaleType) {
        mUnifyScaleType = scaleType;
    }

    /**
     * The gif shown, or null when the picture is not a gif.
     */
    public GifDrawable getGifDrawable() {
        return getDrawable() instanceof GifDrawable ? (GifDrawable) getDrawable() : null;
    }

    public void setAutoPlayGif(boolean autoPlayGif) {
        mAutoPlayGif = autoPlayGif;
    }
}
