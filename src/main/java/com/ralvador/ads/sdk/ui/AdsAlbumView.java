/*
 * Binds one three-image ad to a row layout whose image and text views come from a subclass, and
 * handles taps on it. onFinishInflate looks up the views, sizes each image to a third of the
 * screen width and installs this view as its own click and touch listener. setupView then fills
 * the views from an AdsModel and a request. onTouch keeps the last touch point, which onClick
 * passes to AdsUtils.reportClick after opening a deeplink or web page; the base class's attach
 * callback reports long display.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.AdsLabelStyler;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsLinearLayout;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

import java.util.List;

public abstract class AdsAlbumView extends AdsLinearLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    /**
     * Last touch position, relative to this view, kept for the click report.
     */
    private Point mPoint = new Point();
    private UnifyImageView mSimpleDrawee1View;
    private UnifyImageView mSimpleDrawee2View;
    private UnifyImageView mSimpleDrawee3View;
    private TextView mTitleTextView;
    private TextView mLabelTextView;
    public TextView mInLabelTextView;
    /**
     * Outside click listener, called first on each click, before navigation and reporting.
     */
    private View.OnClickListener mListItemOnClickListener;
    /**
     * Ad currently bound; it is null after binding a null model, in which case onClick skips
     * navigation.
     */
    private AdsModel mAdsModel;

    public AdsAlbumView(Context context) {
        this(context, null);
    }

    public AdsAlbumView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsAlbumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Example: with a 1080-pixel-wide screen and dpToPx returning 105, each image is (1080 -
        // 105) / 3 = 325 pixels wide and 3 * 325 / 4 = 243 pixels high, a 4:3 box after integer
        // division.
        int width = (screenWidth - AdsLabelStyler.dpToPx(getContext(), 35.0f)) / 3;
        int height = 3 * width / 4;
        // The abstract getters must return non-null views by this point, since their layout params
        // are changed right after.
        mSimpleDrawee1View = getSimpleDrawee1View();
        mSimpleDrawee2View = getSimpleDrawee2View();
        mSimpleDrawee3View = getSimpleDrawee3View();

        ViewGroup.LayoutParams lp = mSimpleDrawee1View.getLayoutParams();
        lp.width = width;
        lp.height = height;

        lp = mSimpleDrawee2View.getLayoutParams();
        lp.width = width;
        lp.height = height;

        lp = mSimpleDrawee3View.getLayoutParams();
        lp.width = width;
        lp.height = height;

        mTitleTextView = getTitleTextView();
        mLabelTextView = getLabelTextView();
        mInLabelTextView = getInLabelTextView();

        // Goes through the override below with this view as the listener, so the real listener is
        // installed.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            mPoint.x = (int) event.getX();
            mPoint.y = (int) event.getY();
        }
        // Returning false lets the event continue, so the click still fires after the point is
        // stored.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mListItemOnClickListener != null) {
            mListItemOnClickListener.onClick(v);
        }
        // A deeplink is tried first; when openDeeplink returns false, or there is no deeplink, the
        // ad's web link is opened instead.
        if (mAdsModel != null && mAdsModel.ad_source != null) {
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                if (!AdsUtils.openDeeplink(getContext(), mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        AdsUtils.recordDeeplinkApp(mAdsModel.ad_source.app_name);
                        // Runs only when the user confirms the dialog; NEW_TASK lets the start
                        // work from a context that may not be an Activity, and CLEAR_TASK starts
                        // that task fresh.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(mAdsModel.ad_source.android_deeplink));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onCancel(View view) {
                    }
                })) {
                    jumpWebActivity();
                }
            } else {
                jumpWebActivity();
            }
        }
        // Click and exposure are reported on every click, after navigation has been started.
        AdsUtils.reportClick(mAdsModel, mPoint);
        AdsUtils.reportExposure(mAdsModel);
        // Switches the title and in-label to their selected state, the same state setupView takes
        // from AdsUtils.isHighlighted.
        mTitleTextView.setSelected(true);
        mInLabelTextView.setSelected(true);
    }

    private void jumpWebActivity() {
        // Called only after onClick has checked mAdsModel and ad_source; an empty android_link or
        // a null intent opens nothing.
        if (!TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            Intent intent = AdsUtils.buildWebIntent(getContext(), mAdsModel);
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    }

    // Only this view registers itself as the real click listener; any other listener is kept and called from onClick.
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // Passing null clears only the stored outside listener; this view's own handler stays
        // installed.
        if (listener == this) {
            super.setOnClickListener(listener);
            return;
        }
        mListItemOnClickListener = listener;
    }

    /**
     * Applies the normal binding, then drops the top and bottom padding while keeping the sides.
     */
    public void setupView(AdsModel model, AdsRequestModel requestModel, boolean hasOnePadding) {
        setupView(model, requestModel);
        if (hasOnePadding) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }
    }

    public void setupView(AdsModel model, final AdsRequestModel request) {
        // Starts the base class's countdown and registers this view for its attach callback;
        // onItemAttachOverOneMinute reads mAdsModel when it is called, so it reports whichever ad
        // is bound then.
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = model;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        // Stamps the model with values taken from the request; the passed model itself is changed,
        // not a copy.
        mAdsModel.setCt(AdsUtils.getCt(request));
        mAdsModel.pgid = AdsUtils.getPgid(request);
        AdsModel.AdSourceModel adSourceModel = mAdsModel.ad_source;
        // Final copy captured by the load callbacks, so a failure reports the ad that was bound
        // when loading started, even if the view has since been rebound.
        final AdsModel adsModel = mAdsModel;

        if (adSourceModel.image != null && !adSourceModel.image.isEmpty()) {
            List<AdsModel.AdSourceModel.ImageModel> imageModels = adSourceModel.image;
            int size = imageModels.size();
            // Images fill the three views in order, and a fourth image ends the loop; for example,
            // five images load into views 1 to 3 and the rest are ignored.
            for (int i = 0; i < size; i++) {
                UnifyImageView simpleDraweeView;
                AdsModel.AdSourceModel.ImageModel imageModel = imageModels.get(i);
                if (i == 0) {
                    simpleDraweeView = mSimpleDrawee1View;
                } else if (i == 1) {
                    simpleDraweeView = mSimpleDrawee2View;
                } else if (i == 2) {
                    simpleDraweeView = mSimpleDrawee3View;
                } else {
                    break;
                }
                // The ratio changes only when both sizes are positive; for example, 640 by 480
                // gives about 1.333. Otherwise the view keeps its earlier ratio.
                if (imageModel.w > 0 && imageModel.h > 0) {
                    float ratio = imageModel.w * 1.0f / imageModel.h;
                    simpleDraweeView.setAspectRatio(ratio);
                }
                ImageLoaderManager.getInstance().loadWithProgress(getContext(), imageModel.pic, simpleDraweeView, true, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onFail() {
                        super.onFail();
                        AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(request), AdsUtils.getCt(request), adsModel.request_id, adsModel.position, 100005));
                    }
                }, null);
            }
            // Clears views left without an image: with one image, views 2 and 3 are emptied; with
            // two, only view 3.
            if (size < 2) {
                mSimpleDrawee2View.setImageURI("");
            }
            if (size < 3) {
                mSimpleDrawee3View.setImageURI("");
            }
        } else {
            mSimpleDrawee1View.setImageURI("");
            mSimpleDrawee2View.setImageURI("");
            mSimpleDrawee3View.setImageURI("");
            // With no images at all, the same feedback code as a failed load is sent.
            AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(request), AdsUtils.getCt(request), mAdsModel.request_id, mAdsModel.position, 100005));
        }

        mTitleTextView.setText(adSourceModel.title);
        mTitleTextView.setSelected(AdsUtils.isHighlighted(model));

        mInLabelTextView.setSelected(AdsUtils.isHighlighted(model));

        // An empty label hides the label view so it takes no room; a present label is styled from
        // label_color.
        if (TextUtils.isEmpty(adSourceModel.label)) {
            mLabelTextView.setText("");
            mLabelTextView.setVisibility(View.GONE);
        } else {
            mLabelTextView.setText(adSourceModel.label);
            mLabelTextView.setVisibility(View.VISIBLE);
            AdsLabelStyler.styleLabel(getContext(), mLabelTextView, adSourceModel.label_color, false);
        }

        // A null in-label becomes an empty string, so text from an earlier binding does not
        // remain.
        mInLabelTextView.setText(TextUtils.isEmpty(adSourceModel.inlabel) ? "" : adSourceModel.inlabel);

    }


    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportLongAttach(mAdsModel);
        }
    }

    public abstract UnifyImageView getSimpleDrawee1View();

    public abstract UnifyImageView getSimpleDrawee2View();

    public abstract UnifyImageView getSimpleDrawee3View();

    public abstract TextView getTitleTextView();

    public abstract TextView getLabelTextView();

    public abstract TextView getInLabelTextView();

    /**
     * Used when nothing can be bound, so a reused row shows no old images, title or label.
     */
    public void clearView() {
        mSimpleDrawee1View.setImageURI("");
        mSimpleDrawee2View.setImageURI("");
        mSimpleDrawee3View.setImageURI("");
        mTitleTextView.setText("");
        mLabelTextView.setText("");
        mLabelTextView.setVisibility(View.GONE);
    }

}
