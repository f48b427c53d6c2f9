/*
 * Abstract feed ad card that shows one cover image, a title and an optional label, all filled from
 * an AdsModel by setupView. Subclasses supply the three child views, and onFinishInflate caches
 * them before setupView can use them. Each touch stores its position in mPoint. The click that
 * follows passes that point to click recording, may open the ad's deeplink or link page, and marks
 * the title selected. Exposure is reported through the attach listener that setupView registers,
 * and clearView blanks the card when the model or its ad_source is missing.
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

/**
 * 单独广告的view
 */
public abstract class AdsOneCoverView extends AdsLinearLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    /**
     * Last touch position in this view's coordinates. onTouch writes it and onClick passes it to
     * AdsUtils.recordClick.
     */
    private Point mPoint = new Point();
    private UnifyImageView mSimpleDraweeView;
    private TextView mTitleTextView;
    private TextView mLabelTextView;
    private AdsModel mAdsModel;
    /**
     * Listener supplied from outside, such as by a list adapter. It is held here rather than
     * registered, so the view's own click handling stays in place.
     */
    private OnClickListener mListItemOnClickListener;


    public AdsOneCoverView(final Context context) {
        this(context, null);
    }

    public AdsOneCoverView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsOneCoverView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSimpleDraweeView = getSimpleDraweeView();
        mTitleTextView = getTitleTextView();
        mLabelTextView = getLabelTextView();
        // Passing this view itself is the one case the setOnClickListener override hands to the
        // platform; any other listener is only stored.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(final View v) {
        if (null != mListItemOnClickListener) {
            mListItemOnClickListener.onClick(v);
        }
        if (null != mAdsModel && null != mAdsModel.ad_source) {
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                // openDeeplink receives a confirm callback, and on confirm the deeplink is
                // reported and opened as a new, cleared task. When openDeeplink returns false, the
                // web link is opened instead.
                final boolean clicked = AdsUtils.openDeeplink(getContext(), mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        AdsUtils.reportDeeplink(mAdsModel.ad_source.app_name);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsModel.ad_source.android_deeplink));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                });
                if (!clicked) {
                    jumpWebActivity();
                }
            } else {
                jumpWebActivity();
            }

        }
        AdsUtils.recordClick(mAdsModel, mPoint);
        AdsUtils.reportClick(mAdsModel);
        // setupView later restores this selected state from AdsUtils.isHighlighted, so a recycled
        // card does not keep it.
        mTitleTextView.setSelected(true);
    }

    /**
     * Only called after onClick has checked mAdsModel and ad_source for null. Does nothing when
     * android_link is empty or buildLinkIntent returns null.
     */
    private void jumpWebActivity() {
        if (!TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            Intent intent = AdsUtils.buildLinkIntent(getContext(), mAdsModel);

            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning false leaves the event unconsumed, so normal click handling still fires after
        // the position is stored.
        if (null != event) {
            mPoint.x = (int) event.getX();
            mPoint.y = (int) event.getY();
        }
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // onFinishInflate passes this view, which becomes the only listener registered with the
        // platform; onClick then forwards to the stored one.
        if (l == this) {
            super.setOnClickListener(l);
        } else {
            mListItemOnClickListener = l;
        }
    }

    /**
     * Same binding as the two-argument form. With removeVerticalPadding, top and bottom padding
     * become 0 and left and right are kept.
     */
    public void setupView(final AdsModel model, final AdsRequestModel requestModel, boolean removeVerticalPadding) {
        setupView(model, requestModel);
        if (removeVerticalPadding) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }
    }

    public void setupView(final AdsModel model, final AdsRequestModel requestModel) {
        // Countdown and attach listener are set up before the null check, so they are registered
        // even when the card is then cleared.
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = model;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        // The request's ct and pgid are written onto the model itself, so later click and exposure
        // reports carry them.
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPgid(requestModel);

        final AdsModel.AdSourceModel adData = mAdsModel.ad_source;

        if (null != adData.image && !adData.image.isEmpty()) {
            final AdsModel.AdSourceModel.ImageModel imageModel = adData.image.get(0);
            if (null != imageModel && !TextUtils.isEmpty(imageModel.pic)) {
                // Only the first image entry is used. A failed load, a blank pic and an empty
                // image list each send the same feedback code with the request's pgid and ct.
                ImageLoaderManager.getInstance().loadWithProgress(getContext(), imageModel.pic, mSimpleDraweeView, true, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onFail() {
                        AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
                    }
                }, null);
                // The default ratio 3.51 is kept when either dimension is 0; otherwise the ratio
                // is width over height, e.g. 690x345 gives 2.0.
                float ratio = 3.51f;
                if (imageModel.w != 0 && imageModel.h != 0) {
                    ratio = imageModel.w * 1.0f / imageModel.h;
                }
                mSimpleDraweeView.setAspectRatio(ratio);
            } else {
                mSimpleDraweeView.setImageURI("");
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
            }
        } else {
            mSimpleDraweeView.setImageURI("");
            AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
        }

        mTitleTextView.setText(adData.title);

        mTitleTextView.setSelected(AdsUtils.isHighlighted(model));

        // An empty label hides the label view and clears its text, so a recycled card shows no
        // stale label.
        if (TextUtils.isEmpty(adData.label)) {
            mLabelTextView.setText("");
            mLabelTextView.setVisibility(GONE);
        } else {
            mLabelTextView.setText(adData.label);
            mLabelTextView.setVisibility(VISIBLE);
            AdsLabelStyler.applyStyle(getContext(), mLabelTextView, adData.label_color, false);
        }
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (null != mAdsModel) {
            AdsUtils.reportExposure(mAdsModel);
        }
    }

    /**
     * Leaves the title's selected state and the padding as they are.
     */
    public void clearView() {
        mSimpleDraweeView.setImageURI("");
        mTitleTextView.setText("");
        mLabelTextView.setText("");
        mLabelTextView.setVisibility(GONE);
    }

    /**
     * Called once from onFinishInflate. Implementations must return the inflated child, because
     * the cached fields are later used without null checks.
     */
    public abstract UnifyImageView getSimpleDraweeView();

    public abstract TextView getTitleTextView();

    public abstract TextView getLabelTextView();
}
