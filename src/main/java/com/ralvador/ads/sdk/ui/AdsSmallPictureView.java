/*
 * Renders a native ad card (picture, title, summary and action text) from an AdsModel and reports
 * clicks, exposure and image-load failures through AdsUtils. onFinishInflate looks up the views.
 * setupView then stores the model, request and close listener, tags the model with ct and page id,
 * and fills the views. dispatchTouchEvent saves each touch position into mPoint, and onClick
 * passes it with the click report after dealScheme tries to open the ad link. Tapping the close
 * icon starts a billing flow, and only a successful purchase notifies the close listener and
 * clears the card.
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

import androidx.constraintlayout.widget.ConstraintLayout;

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

public class AdsSmallPictureView extends AdsRelativeLayout implements View.OnClickListener, AdsAttachListener {
    TextView mBodyTv;
    TextView mActionTv;
    TextView mContentTv;
    UnifyImageView mBigPicture;
    ConstraintLayout mContainer;
    /**
     * 模板的广告模型
     */
    AdsModel mAdsModel;
    AdsRequestModel mRequestModel;
    AdsCloseListener mCloseListener;
    ImageView mCloseIV;
    /**
     * Reused for every touch; when onClick reads it, it holds the coordinates of the latest event,
     * relative to this view.
     */
    Point mPoint = new Point();

    public AdsSmallPictureView(Context context) {
        super(context);
    }

    public AdsSmallPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBigPicture = findViewById(R.id.native_icon_view);
        mContentTv = findViewById(R.id.native_ad_title_tv);
        mActionTv = findViewById(R.id.native_ad_call_to_action_tv);
        mBodyTv = findViewById(R.id.native_ad_social_context_tv);
        mCloseIV = findViewById(R.id.native_ad_icon_close);
        mContainer = findViewById(R.id.banner_ad_layout);
        // Listeners are attached only after the child views are found, since setListener checks
        // mContainer and mCloseIV for null.
        setListener();
    }

    //设置监听
    private void setListener() {
        if (mContainer != null) {
            mContainer.setOnClickListener(this);
        }
        if (mCloseIV != null) {
            mCloseIV.setOnClickListener((View.OnClickListener) v -> {

                // The close listener is not called directly. The ad is dismissed only from
                // onBillingSuccess, and the failure and consume callbacks leave the card as it is.
                BillingUtils.getInstance().showAndPay(new BillListener() {
                    @Override
                    public void onBillingSuccess(Purchase purchase) {
                        // Uses the listener stored by the latest setupView call.
                        AdsSmallPictureView.this.mCloseListener.onCloseClick();
                        clearView();
                    }

                    @Override
                    public void onBillingFailed() {

                    }

                    @Override
                    public void onBillingConsume(Purchase purchase) {

                    }
                });
            });
        }
    }

    /**
     * 设置广告
     *
     * @param modelInits    广告
     * @param requestModel  请求
     * @param closeListener 关闭广告监听
     */
    public void setupView(AdsModel modelInits, final AdsRequestModel requestModel, AdsCloseListener closeListener) {
        mCloseListener = closeListener;
        this.mAdsModel = modelInits;
        mRequestModel = requestModel;
        // The fields are assigned before this check, so a null model replaces the previous one,
        // and then dealScheme and onItemAttachOverOneMinute skip their work.
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPageId(requestModel);
        AdsModel.AdSourceModel adSourceModel = mAdsModel.ad_source;
        //设置倒计时
        setUpCountDown();
        // Registers this view so onItemAttachOverOneMinute can report exposure; this is reached
        // only for a model with an ad_source.
        addAdsItemDttachListener(this);
        // Stays empty when the ad has no image list, and the empty path is still handed to the
        // loader.
        String pic = "";
        if (mAdsModel.ad_source.image != null && !mAdsModel.ad_source.image.isEmpty()) {
            pic = mAdsModel.ad_source.image.get(0).pic;
        }
        //设置大图
        ImageLoaderManager.getInstance().loadIntoView(getContext(), pic, mBigPicture, true, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onFail() {
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
            }
        });
        //广告描述
        mBodyTv.setText(adSourceModel.summary);
        //广告内容
        mContentTv.setText(adSourceModel.title);
        //设置按钮文字
        mActionTv.setText(adSourceModel.adaction);
    }

    private void dealScheme() {
        if (mAdsModel == null || mAdsModel.ad_source == null || TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            return;
        }
        Intent intent = AdsUtils.getJumpIntent(getContext(), mAdsModel);
        if (intent != null) {
            getContext().startActivity(intent);
            // Feedback is sent only when a jump intent was resolved and started.
            AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(mRequestModel), AdsUtils.getCt(mRequestModel), mAdsModel.request_id, mAdsModel.position, 100011));
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Link handling runs first; the click is then reported with the position saved by
        // dispatchTouchEvent.
        dealScheme();
        AdsUtils.reportClickPosition(mAdsModel, mPoint);
        AdsUtils.trackClick(mAdsModel);
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportExposure(mAdsModel);
        }
    }

    //清空
    public void clearView() {
        // Only the displayed content is reset; mAdsModel and the registered listeners keep their
        // values.
        mBigPicture.setImageURI("");
        mContentTv.setText("");
        mActionTv.setText("");
        mBodyTv.setText("");
    }

    //记录触摸位置
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The position is recorded before the event is passed on, so a child that consumes the
        // event does not stop it from being saved.
        mPoint.x = (int) ev.getX();
        mPoint.y = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
