package com.quaderel.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.quaderel.news.R;

/**
 * ImageView that loads urls, uris and resources through the app's image loader, with a place
 * holder, an error image, circle or rounded corners, a scale type and a width/height ratio.
 */
public class UnifyImageView extends AppCompatImageView {

    // unify scale types, as the image loader reads them
    public static final int SCALE_FIT_CENTER = 2;
    public static final int SCALE_CENTER_INSIDE = 5;
    public static final int SCALE_CENTER_CROP = 6;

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
        load(url, mAutoPlayGif, mRoundedCornerRadius);
    }

    /**
     * Loads the url; isCrossFade also starts a gif.
     */
    public void setImageURI(String url, boolean isCrossFade, boolean animate) {
        load(url, isCrossFade, mRoundedCornerRadius);
    }

    /**
     * Loads the url with the given corner radius (px); cornerMode names the rounded corners.
     */
    public void setImageURI(String url, boolean isCrossFade, float roundedCorner, int cornerMode) {
        load(url, isCrossFade, roundedCorner);
    }

    /**
     * Loads a drawable resource (a gif plays when autoPlay is true).
     */
    public void setImageURI(int resourceId) {
        setImageURI(resourceId, false);
    }

    public void setImageURI(int resourceId, boolean autoPlay) {
        if (!isLoadable()) return;
        Glide.with(getContext()).load(resourceId).apply(buildOptions(autoPlay, mRoundedCornerRadius)).into(this);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        if (!isLoadable()) return;
        Glide.with(getContext()).load(uri).apply(buildOptions(mAutoPlayGif, mRoundedCornerRadius)).into(this);
    }

    private void load(String url, boolean isCrossFade, float roundedCorner) {
        if (!isLoadable()) return;
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(this);
            setImageResource(mPlaceHolder);
            return;
        }
        Glide.with(getContext()).load(url).apply(buildOptions(isCrossFade, roundedCorner)).into(this);
    }

    // a destroyed activity takes no more loads
    private boolean isLoadable() {
        Context context = getContext();
        return !(context instanceof android.app.Activity) || !((android.app.Activity) context).isDestroyed();
    }

    private RequestOptions buildOptions(boolean isCrossFade, float roundedCorner) {
        RequestOptions options = new RequestOptions();
        if ((int) roundedCorner > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners((int) roundedCorner));
        } else {
            Transformation<android.graphics.Bitmap> t = null;
            switch (mUnifyScaleType) {
                case SCALE_CENTER_INSIDE:
                    t = new CenterInside();
                    break;
                case SCALE_CENTER_CROP:
                    t = new CenterCrop();
                    break;
                case SCALE_FIT_CENTER:
                    t = new FitCenter();
                    break;
            }
            if (t != null) options = options.transform(t);
        }
        options = options.placeholder(mPlaceHolder).error(mErrorResourceId);
        if (!isCrossFade) options = options.dontAnimate();
        if (mRoundAsCircle) options = options.circleCrop();
        return options;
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
