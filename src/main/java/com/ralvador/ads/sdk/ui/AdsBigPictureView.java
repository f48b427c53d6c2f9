/*
 * Shows one ad as a large picture with an icon, title, summary and action text, and records clicks
 * and long on-screen time. The view is inflated, onFinishInflate looks up its children and wires
 * the listeners, then setupView fills them from an AdsModel or clears them when the model is
 * unusable. dispatchTouchEvent stores the latest touch position in mPoint, and the click report
 * reads that point. The close button only notifies the AdsCloseListener after a successful
 * purchase, and mListener is only set by setupView.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.view.UnifyImageView;
import com.android.billingclient.api.Purchase;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsRelativeLayout;
import com.ralvador.ads.sdk.listener.AdsCloseListener;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.mopub.billing.BillListener;
import com.mopub.billing.BillingUtils;

/**
 * 图+文
 */
public class AdsBigPictureView extends AdsRelativeLayout implements View.OnClickListener, AdsAttachListener {
    TextView mContentTv;
    TextView mActionTv;
    UnifyImageView mHeader;
    TextView mBodyTv;
    ImageView mCloseIV;
    UnifyImageView mBigPicture;
    /**
     * State from the last setupView call, which dealScheme, onClick and the close flow read later.
     */
    AdsModel mAdsModel;
    AdsCloseListener mListener;
    AdsRequestModel mRequestModel;
    /**
     * Reused for every touch and holds the latest coordinates, relative to this view, for the
     * click report.
     */
    Point mPoint = new Point();

    public AdsBigPictureView(Context context) {
        super(context);
    }

    public AdsBigPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child lookups must come before setListener, because setListener tests mCloseIV for null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBigPicture = (UnifyImageView) findViewById(R.id.ad_big_pic);
        mContentTv = (TextView) findViewById(R.id.ad_context_tv);
        mActionTv = (TextView) findViewById(R.id.ad_action_tv);
        mBodyTv = (TextView) findViewById(R.id.ad_body_tv);
        mCloseIV = (ImageView) findViewById(R.id.native_ad_icon_close);
        mHeader = (UnifyImageView) findViewById(R.id.iv_header);
        setListener();
    }

    private void setListener() {
        // The click listener goes on the child with id root, not on this view, so only clicks in
        // that subtree reach onClick.
        findViewById(R.id.root).setOnClickListener(this);
        if (mCloseIV != null) {
            mCloseIV.setOnClickListener(v -> {
                        // Closing starts the billing flow instead of hiding the ad at once.
                        BillingUtils.getInstance().showAndPay(new BillListener() {
                            @Override
                            public void onBillingSuccess(Purchase purchase) {
                                // Only a successful purchase notifies the listener and blanks the
                                // view; failure and consume do nothing, so the ad stays shown.
                                mListener.onCloseClick();
                                AdsBigPictureView.this.clearView();
                            }

                            @Override
                            public void onBillingFailed() {

                            }

                            @Override
                            public void onBillingConsume(Purchase purchase) {

                            }
                        });
                    }
            );
        }
    }

    /**
     * @param adsModel     广告对象
     */
    public void setupView(AdsModel adsModel, AdsRequestModel requestModel, final AdsCloseListener listener) {
        // Fields are stored before the validity check, so a later close still reaches the new
        // listener even when the model is unusable.
        mAdsModel = adsModel;
        mRequestModel = requestModel;
        mListener = listener;
        // With no model or ad source the view is blanked and the method returns before the
        // countdown and attach listener are registered.
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPgid(requestModel);
        AdsModel.AdSourceModel sourceModel = mAdsModel.ad_source;
        setUpCountDown();
        addAdsItemDttachListener(this);
        // With no image list the picture is blanked and feedback code 100005 is sent, but the
        // aspect ratio is left as it was.
        if (sourceModel.image == null || sourceModel.image.isEmpty()) {
            mBigPicture.setImageURI("");
            AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position,
                    100005));
        } else {
            // Only the first image is used.
            AdsModel.AdSourceModel.ImageModel imageModel = sourceModel.image.get(0);
            if (imageModel == null || TextUtils.isEmpty(imageModel.pic)) {
                mBigPicture.setImageURI("");
                mBigPicture.setAspectRatio(1.7777778F);
                AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position,
                        100005));
            } else {
                //默认16：9
                float imgRatio = 1.777778f;
                // The width-to-height ratio replaces the 16:9 default only when both sizes are
                // nonzero. For example, w=800 and h=400 gives 2.0, and h=0 keeps 1.777778.
                if (imageModel.w != 0 && imageModel.h != 0) {
                    //宽高比例
                    imgRatio = imageModel.w * 1f / imageModel.h;
                }
                // A failed load sends the same feedback code 100005 as a missing image.
                ImageLoaderManager.getInstance().loadIntoView(getContext(), imageModel.pic, mBigPicture, false, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onFail() {
                        AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position,
                                100005));
                    }
                });
                mBigPicture.setAspectRatio(imgRatio);
            }
        }

        // The header icon is loaded only when a URL is present, and a failed load is ignored.
        if (!TextUtils.isEmpty(sourceModel.icon_picture)) {
            ImageLoaderManager.getInstance().loadIntoView(getContext(), sourceModel.icon_picture, mHeader, false, new ImageLoaderManager.LoadCallback() {
                @Override
                public void onFail() {

                }
            });
        }

        mContentTv.setText(sourceModel.title);
        mBodyTv.setText(sourceModel.summary);
        mActionTv.setText(sourceModel.adaction);

    }

    /**
     * Does nothing when there is no android_link. Feedback 100011 is sent only when AdsUtils
     * returns an intent and it is started.
     */
    private void dealScheme() {
        if (mAdsModel == null || mAdsModel.ad_source == null ||
                TextUtils.isEmpty(mAdsModel.ad_source.android_link))
            return;
        Intent intent = AdsUtils.getLinkIntent(getContext(), mAdsModel);
        if (intent != null) {
            getContext().startActivity(intent);
            AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(mRequestModel), AdsUtils.getCt(mRequestModel), mAdsModel.request_id, mAdsModel.position,
                    100011));
        }
    }

    @Override
    public void onClick(View v) {
        // First opens the link, then reports the click with the point stored by
        // dispatchTouchEvent, then marks the ad as clicked.
        if (v.getId() == R.id.root) {
            dealScheme();
            AdsUtils.reportClick(mAdsModel, mPoint);
            AdsUtils.markClicked(mAdsModel);
        }
    }

    /**
     * 广告在屏幕中超过一分钟，调用此方法，请在唯一的回调中处理
     */
    @Override
    public void onItemAttachOverOneMinute() {
        // Null check covers a callback that arrives before a valid model has been set.
        if (mAdsModel != null) {
            AdsUtils.reportAttachOverOneMinute(mAdsModel);
        }
    }

    /**
     * Resets the images and texts but keeps the stored model and listener.
     */
    public void clearView() {
        mBigPicture.setImageURI("");
        mHeader.setImageURI("");
        mContentTv.setText("");
        mActionTv.setText("");
        mBodyTv.setText("");

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are stored before super dispatches the event, so a click raised from this
        // event reports where it happened.
        mPoint.x = (int) ev.getX();
        mPoint.y = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
