/*
 * Base for banner ad views whose image and title views come from subclasses through two abstract
 * getters. setupView fills the image, using an aspect ratio from the ad's image size, and fills
 * the title, optionally prefixed by a label. It sends feedback when there is no usable image. The
 * view installs itself as its own click and touch listener: onTouch saves the touch point, and any
 * click listener set from outside is stored and called first from onClick. A click tries the ad's
 * deeplink through a confirm dialog, falls back to the web link when no app was opened, and then
 * reports the click position and tracking.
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
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsFrameLayout;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

abstract public class AdsSpecialBannerView extends AdsFrameLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    private UnifyImageView mIcon;
    private TextView mTitle;
    private AdsModel mAdsModel;
    /**
     * Holds a click listener set by outside code; the listener actually registered with View is
     * this view, see setOnClickListener.
     */
    private OnClickListener mListItemOnClickListener;
    private Point mPoint = new Point();

    public AdsSpecialBannerView(Context context) {
        this(context, null);
    }

    public AdsSpecialBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsSpecialBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The subclass getters are called after inflation, so the views they return have to exist
        // in the inflated layout.
        mIcon = getSimpleDraweeView();
        mTitle = getTitleTextView();
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListItemOnClickListener != null) {
            mListItemOnClickListener.onClick(v);
        }
        if (mAdsModel != null && mAdsModel.ad_source != null) {
            // Stays false when there is no deeplink, so only the web link is tried.
            boolean openedApp = false;
            // 先尝试唤起原生app
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                // 尝试唤起应用
                openedApp = AdsUtils.tryOpenApp(getContext(), mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        AdsUtils.reportAppOpen(mAdsModel.ad_source.app_name);
                        // Runs only after the user confirms; NEW_TASK with CLEAR_TASK starts the
                        // deeplinked app in a new task.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsModel.ad_source.android_deeplink));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                });
            }

            // Falls back to the web link when tryOpenApp reports that no app was opened.
            if (!openedApp) {
                jumpWebActivity();
            }
        }
        // Reported for every click, including one with no model or ad source.
        AdsUtils.reportClickPosition(mAdsModel, mPoint);
        AdsUtils.trackClick(mAdsModel);
    }

    private void jumpWebActivity() {
        // Relies on onClick having checked mAdsModel and ad_source; no feedback record is sent
        // after this jump.
        if (!TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            Intent intent = AdsUtils.getJumpIntent(getContext(), mAdsModel);
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    }


    public void setupView(AdsModel modelInits, AdsRequestModel requestModel, boolean needCloseModel) {
        setupView(modelInits, requestModel);
        // Close mode removes the top and bottom padding after the normal setup and keeps the left
        // and right padding.
        if (needCloseModel) {
            //这种模式没有上下间距
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }
    }

    public void setupView(AdsModel modelInits, AdsRequestModel requestModel) {
        // The countdown and attach listener are set up before the null check, so they run even for
        // an empty ad.
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = modelInits;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            onClearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPageId(requestModel);
        AdsModel.AdSourceModel adSourceModel = mAdsModel.ad_source;
        if (adSourceModel.image != null && !adSourceModel.image.isEmpty()) {
            AdsModel.AdSourceModel.ImageModel imageModel = adSourceModel.image.get(0);
            if (imageModel != null && !TextUtils.isEmpty(imageModel.pic)) {
                ImageLoaderManager.getInstance().loadWithProgress(getContext(), imageModel.pic, mIcon, true, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onFail() {
                        super.onFail();
                        AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
                    }
                }, null);
                // A width or height of 0 would give a zero or infinite ratio, so 800 / 300 ≈ 2.67
                // is used instead; a 640 x 360 image gives 640 / 360 ≈ 1.78.
                float ratio = imageModel.w == 0 || imageModel.h == 0 ? 800.0f * 1.0f / 300 : imageModel.w * 1.0f / imageModel.h;
                mIcon.setAspectRatio(ratio);
            } else {
                mIcon.setImageURI("");
                // A first image with an empty pic is handled like no image at all: the view is
                // cleared and the same feedback code as a load failure is sent.
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
            }
        } else {
            mIcon.setImageURI("");
            AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
        }
        mTitle.setText(adSourceModel.title);
        if (!TextUtils.isEmpty(adSourceModel.label)) {
            // The label and title are joined with a full-width colon; for example, label A and
            // title B give "A：B".
            mTitle.setText(adSourceModel.label + "：" + mTitle.getText());
        }
    }

    abstract public UnifyImageView getSimpleDraweeView();

    abstract public TextView getTitleTextView();

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Only this view itself reaches View's real click listener. Any other listener is kept in
        // mListItemOnClickListener so onClick can call it before its own ad handling, and passing
        // null clears the stored one.
        if (l == this) {
            super.setOnClickListener(l);
            return;
        }
        mListItemOnClickListener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            mPoint.x = (int) event.getX();
            mPoint.y = (int) event.getY();
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportExposure(mAdsModel);
        }
    }


    public void onClearView() {
        // Clears only the content; the model and listeners keep their current values.
        mIcon.setImageURI("");
        mTitle.setText("");
    }
}
