/*
 * Binds a single-image banner ad to views supplied by a subclass, and handles taps, a close button
 * and long display. onFinishInflate looks up the views and installs this view as its own click and
 * touch listener. setupView fills the image and label from an AdsModel and remembers the close
 * listener. A tap may open a deeplink or web page and then reports the click at the last touch
 * point. The close button starts a purchase through BillingUtils.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsFrameLayout;
import com.ralvador.ads.sdk.listener.AdsCloseListener;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.mopub.billing.BillListener;
import com.mopub.billing.BillingUtils;

public abstract class AdsBannerView extends AdsFrameLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    /**
     * Last touch position, relative to this view, passed to the click report.
     */
    private Point mPoint = new Point();
    private UnifyImageView mSimpleDraweeView;
    private TextView mLabelTextView;
    private View.OnClickListener mListItemOnClickListener;
    private AdsModel mAdsModel;
    private ImageView mCloseIV;
    /**
     * Set by each setupView call and used when a purchase started from the close button succeeds.
     */
    AdsCloseListener mCloseListener;

    public AdsBannerView(Context context) {
        this(context, null);
    }

    public AdsBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSimpleDraweeView = getSimpleDraweeView();
        mLabelTextView = getLabelTextView();
        mCloseIV = getCloseView();
        setOnClickListener(this);
        setOnTouchListener(this);
        // Without a close view no close handling is installed; the click and touch setup above
        // still applies.
        if(mCloseIV == null){
            return;
        }
        // Closing the banner goes through a purchase; the ad is removed only once it succeeds.
        mCloseIV.setOnClickListener(view -> {
            BillingUtils.getInstance().showAndPay(new BillListener() {
                // Failure and consume results are ignored, so the banner stays as it is.
                @Override
                public void onBillingFailed() {

                }

                @Override
                public void onBillingConsume(Purchase purchase) {

                }

                @Override
                public void onBillingSuccess(Purchase purchase) {
                    // The close listener is notified before the views are emptied.
                    mCloseListener.onCloseClick();
                    clearView();
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        // The outside listener runs first, then navigation, then reporting, on every click.
        if (mListItemOnClickListener != null) {
            mListItemOnClickListener.onClick(v);
        }
        if (mAdsModel != null && mAdsModel.ad_source != null) {
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                // If openDeeplink returns false the web link is used; with no deeplink the web
                // link is used directly.
                if (!AdsUtils.openDeeplink(getContext(), mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        AdsUtils.recordDeeplinkApp(mAdsModel.ad_source.app_name);
                        // Runs only after the user confirms; NEW_TASK lets the start work from a
                        // context that may not be an Activity, and CLEAR_TASK starts that task
                        // fresh.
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
        // Reported even when no ad is bound, using the touch point stored by onTouch.
        AdsUtils.reportClick(mAdsModel, mPoint);
        AdsUtils.reportExposure(mAdsModel);
    }

    private void jumpWebActivity() {
        // Reached only after onClick has checked the model and ad source; an empty link or a null
        // intent opens nothing.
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
        // A null listener only clears the stored outside listener; this view's own handler stays.
        if (listener == this) {
            super.setOnClickListener(listener);
            return;
        }
        mListItemOnClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            mPoint.x = (int) event.getX();
            mPoint.y = (int) event.getY();
        }
        // Returning false lets the event go on to click handling after the point is recorded.
        return false;
    }


    /**
     * The casts assume the image and label are direct children of this FrameLayout, so their
     * params are FrameLayout.LayoutParams. The margins are zeroed after binding, together with the
     * top and bottom padding.
     */
    public void setupView(AdsModel model, AdsRequestModel request, boolean hasOnePadding, AdsCloseListener closeListener) {
        setupView(model, request, closeListener);
        if (hasOnePadding) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            FrameLayout.LayoutParams lp = (LayoutParams) mSimpleDraweeView.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp = (LayoutParams) mLabelTextView.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
    }

    public void setupView(AdsModel model, final AdsRequestModel request, AdsCloseListener closeListener) {
        // Stored before the null check, so a banner bound to nothing still gets the newest close
        // listener.
        mCloseListener = closeListener;
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = model;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        // Writes request values into the passed model, which is changed in place.
        mAdsModel.setCt(AdsUtils.getCt(request));
        mAdsModel.pgid = AdsUtils.getPgid(request);
        AdsModel.AdSourceModel adSourceModel = mAdsModel.ad_source;
        // Two cases here empty the image view and send feedback: no image list at all, or a first
        // image that is null or has no pic; a load failure sends the same code.
        if (adSourceModel.image == null || adSourceModel.image.isEmpty()) {
            mSimpleDraweeView.setImageURI("");
            AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(request), AdsUtils.getCt(request), mAdsModel.request_id, mAdsModel.position, 100005));
        } else {
            // Only the first image is used; any further entries are ignored.
            AdsModel.AdSourceModel.ImageModel imageModel = adSourceModel.image.get(0);
            if (imageModel == null || TextUtils.isEmpty(imageModel.pic)) {
                mSimpleDraweeView.setImageURI("");
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(request), AdsUtils.getCt(request), mAdsModel.request_id, mAdsModel.position, 100005));
            } else {
                ImageLoaderManager.getInstance().loadIntoView(getContext(), imageModel.pic, mSimpleDraweeView, true, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onFail() {
                        super.onFail();
                        // Uses the captured model and request, so a late failure reports the ad
                        // that was being loaded even if the view has been rebound.
                        AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(request), AdsUtils.getCt(request), model.request_id, model.position, 100005));
                    }
                });
                float ratio;
                // Otherwise the ratio is width over height; for example, 1200 by 225 gives about
                // 5.33.
                if (imageModel.w == 0 || imageModel.h == 0) {
                    // default banner aspect ratio when the image size is unknown
                    ratio = 5.318181818f;
                } else {
                    ratio = imageModel.w * 1.0f / imageModel.h;
                }
                mSimpleDraweeView.setAspectRatio(ratio);
            }
        }
        // The label is not passed to AdsLabelStyler here; only its text and visibility change.
        if (TextUtils.isEmpty(adSourceModel.label)) {
            mLabelTextView.setText("");
            mLabelTextView.setVisibility(View.GONE);
        } else {
            mLabelTextView.setText(adSourceModel.label);
            mLabelTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads mAdsModel when the base class fires, so it reports whichever ad is bound at that
     * moment, and nothing when none is.
     */
    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportLongAttach(mAdsModel);
        }
    }

    public abstract UnifyImageView getSimpleDraweeView();
    public abstract ImageView getCloseView();

    public abstract TextView getLabelTextView();

    /**
     * Used when no ad can be bound and after a successful close purchase, leaving an empty image
     * and a hidden label.
     */
    public void clearView() {
        mSimpleDraweeView.setImageURI("");
        mLabelTextView.setText("");
        mLabelTextView.setVisibility(View.GONE);
    }

}
