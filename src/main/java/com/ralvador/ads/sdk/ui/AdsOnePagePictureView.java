/*
 * Standalone ad page card with an icon, a main picture, and title, summary and action text, all
 * filled from an AdsModel by setupView. onFinishInflate looks up the children by id and makes the
 * child with id root the click target. dispatchTouchEvent stores each touch position. onClick
 * passes that position to click recording after trying to open the ad's link. Exposure is reported
 * when the attach listener registered in setupView fires.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsRelativeLayout;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

/**
 * 单独广告的view
 */
public class AdsOnePagePictureView extends AdsRelativeLayout implements View.OnClickListener, AdsAttachListener {
    UnifyImageView mIcon;
    UnifyImageView mBigPicture;
    TextView mContentTv;
    TextView mActionTv;
    TextView mBodyTv;
    AdsModel mAdsModel;
    /**
     * Kept so that dealScheme sends feedback with the same pgid and ct that setupView used.
     */
    AdsRequestModel mRequestModel;
    Point mPoint = new Point();

    public AdsOnePagePictureView(Context context) {
        super(context);
    }

    public AdsOnePagePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = findViewById(R.id.icon);
        mBigPicture = findViewById(R.id.main_image);
        mContentTv = findViewById(R.id.title);
        mActionTv = findViewById(R.id.action);
        mBodyTv = findViewById(R.id.content);
        setListener();
    }


    private void setListener() {
        // Clicks are caught on the child with id root, not on this layout, so onClick filters on
        // that id.
        findViewById(R.id.root).setOnClickListener(this);
    }

    public void setupView(final AdsModel model, final AdsRequestModel requestModel) {
        mAdsModel = model;
        mRequestModel = requestModel;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPgid(requestModel);
        final AdsModel.AdSourceModel adData = mAdsModel.ad_source;
        // Countdown and attach listener are registered only when both the model and its ad_source
        // are present.
        setUpCountDown();
        addAdsItemDttachListener(this);
        if (adData.image != null && !adData.image.isEmpty()) {
            AdsModel.AdSourceModel.ImageModel imageModel = adData.image.get(0);
            if (imageModel != null && !TextUtils.isEmpty(imageModel.pic)) {
                // Only the first image entry is loaded. A failed load, a blank pic and an empty
                // list each send the same feedback code.
                ImageLoaderManager.getInstance().loadIntoView(getContext(), imageModel.pic, mBigPicture, false, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onFail() {
                        AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
                    }
                });
                // Ratio is width over height, kept between 3:4 and 16:9, and defaults to 16:9 when
                // either dimension is 0. E.g. 1200x300 gives 4.0, limited to 1.78; 600x1000 gives
                // 0.6, raised to 0.75; 1080x1080 stays 1.0.
                float mAspectRatio = 16.0f / 9.0f;
                if (imageModel.w != 0 && imageModel.h != 0) {
                    mAspectRatio = imageModel.w * 1.0f / imageModel.h;
                    if (mAspectRatio > 16.0f / 9.0f) mAspectRatio = 16.0f / 9.0f;
                    else if (mAspectRatio < 3.0f / 4.0f) mAspectRatio = 3.0f / 4.0f;
                }
                mBigPicture.setAspectRatio(mAspectRatio);
                mBigPicture.setVisibility(VISIBLE);
            } else {
                // A blank pic hides the picture, while an empty image list only clears it and
                // leaves its visibility unchanged.
                mBigPicture.setVisibility(GONE);
                // 图片为空
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
            }
        } else {
            mBigPicture.setImageURI("");
            AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
        }

        // The view with id content shows the ad title, and the view with id title shows the
        // summary.
        mBodyTv.setText(adData.title);
        mContentTv.setText(adData.summary);
        mActionTv.setText(adData.adaction);
        mIcon.setImageURI(adData.icon_picture);
    }

    private void dealScheme() {
        // Opens the link only when android_link is set and buildLinkIntent returns an intent.
        // Feedback is sent only after startActivity.
        if (mAdsModel != null && mAdsModel.ad_source != null && !TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            Intent intent = AdsUtils.buildLinkIntent(getContext(), mAdsModel);
            if (intent != null) {
                getContext().startActivity(intent);
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(mRequestModel), AdsUtils.getCt(mRequestModel), mAdsModel.request_id, mAdsModel.position, 100011));
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.root) {
            dealScheme();
            AdsUtils.recordClick(mAdsModel, mPoint);
            AdsUtils.reportClick(mAdsModel);
        }
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (null != mAdsModel) {
            AdsUtils.reportExposure(mAdsModel);
        }
    }

    /**
     * Leaves the picture's visibility as it was, so a picture hidden by a blank pic stays hidden.
     */
    public void clearView() {
        mBigPicture.setImageURI("");
        mIcon.setImageURI("");
        mContentTv.setText("");
        mActionTv.setText("");
        mBodyTv.setText("");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mPoint.x = (int) ev.getX();
        mPoint.y = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
