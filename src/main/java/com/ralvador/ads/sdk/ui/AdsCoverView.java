/*
 * Cover-style ad in a linear layout that fills a picture, title, in-label and label from an
 * AdsModel. A click opens a deeplink or falls back to a web link, then reports the click.
 * Subclasses provide the child views through abstract getters that onFinishInflate reads once.
 * onFinishInflate also makes this view its own click and touch listener. Any other click listener
 * is stored and run first inside onClick. onTouch records the coordinates that the click report
 * uses.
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
 * 封面广告
 */
public abstract class AdsCoverView extends AdsLinearLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    private TextView mTitleTextView;
    private TextView mLabelTextView;
    private TextView mInLabelTextView;
    private UnifyImageView mSimpleDraweeView;
    private AdsModel mAdsModel;
    /**
     * Click listener supplied from outside, called before this view's own handling.
     */
    private OnClickListener mListItemOnClickListener;
    /**
     * Shared point overwritten on each touch and read by the click report.
     */
    private Point mPoint = new Point();

    public AdsCoverView(Context context) {
        this(context, null);
    }

    public AdsCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The getters run here once, and later methods use their results without null checks.
        super.onFinishInflate();
        mSimpleDraweeView = getSimpleDraweeView();
        mTitleTextView = getTitleTextView();
        mLabelTextView = getLabelTextView();
        mInLabelTextView = getInLabelTextView();
        // Goes through the override below, so it is the only listener really registered with the
        // framework.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mListItemOnClickListener != null) {
            mListItemOnClickListener.onClick(view);
        }

        // Navigation needs a model with an ad source, but the report below still runs without one.
        if (mAdsModel != null && mAdsModel.ad_source != null) {
            boolean launchDownload = false;
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                // A false result, or no deeplink at all, leads to jumpWebActivity.
                launchDownload = AdsUtils.openDeeplink(getContext(), mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        AdsUtils.reportOpenApp(mAdsModel.ad_source.app_name);
                        // On confirm the deeplink URI is started in a new, cleared task after the
                        // app open is reported.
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

            if (!launchDownload) {
                jumpWebActivity();
            }
        }

        // The point is the last one stored by onTouch, which runs before the click for the same
        // gesture.
        AdsUtils.reportClick(mAdsModel, mPoint);
        AdsUtils.markClicked(mAdsModel);
        // The title and in-label switch to the selected look right away.
        mTitleTextView.setSelected(true);
        mInLabelTextView.setSelected(true);
    }

    /**
     * Its caller has already checked mAdsModel and ad_source for null. Nothing starts when the
     * link is empty or AdsUtils returns no intent.
     */
    private void jumpWebActivity() {
        if (TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            return;
        }
        Intent intent = AdsUtils.getLinkIntent(getContext(), mAdsModel);
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false keeps the touch flowing to normal handling, so onClick still fires.
        if (event != null) {
            mPoint.x = (int) event.getX();
            mPoint.y = (int) event.getY();
        }
        return false;
    }

    /**
     * 传入本View时才真正注册点击监听，否则保存为列表的点击监听，在本View的点击处理中先执行
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Any other listener, null included, only replaces the stored list-item listener and never
        // unregisters this view.
        if (l == this) {
            super.setOnClickListener(l);
        } else {
            mListItemOnClickListener = l;
        }
    }

    /**
     * @param adsModel     广告对象
     * @param requestModel 广告请求时，封装的各个参数对象
     * @param transparent  为true时去掉上下内边距
     */
    public void setupView(AdsModel adsModel, AdsRequestModel requestModel, boolean transparent) {
        // Base setup first; transparent then zeroes only the vertical padding.
        setupView(adsModel, requestModel);
        if (transparent) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }
    }

    public void setupView(AdsModel adsModel, final AdsRequestModel requestModel) {
        // The countdown and attach listener are registered even when the model turns out to be
        // unusable.
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = adsModel;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPgid(requestModel);
        final AdsModel.AdSourceModel sourceModel = mAdsModel.ad_source;
        // An empty image list, a null first image or an empty pic URL all blank the picture and
        // send feedback 100005.
        if (sourceModel.image == null || sourceModel.image.isEmpty()) {
            mSimpleDraweeView.setImageURI("");
            AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position,
                    100005));
        } else {
            AdsModel.AdSourceModel.ImageModel imageModel = sourceModel.image.get(0);
            if (imageModel == null || TextUtils.isEmpty(imageModel.pic)) {
                mSimpleDraweeView.setImageURI("");
                AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position,
                        100005));
            } else {
                //宽高比例
                float imgRatio = 2.659091F;
                // The width-to-height ratio replaces the fallback 2.659091 only when both are
                // nonzero. For example, w=585 and h=220 gives 2.659091, and w=900 and h=300 gives
                // 3.0.
                if (imageModel.w != 0 && imageModel.h != 0) {
                    imgRatio = ((float) imageModel.w) * 1f / imageModel.h;
                }
                ImageLoaderManager.getInstance().loadWithProgress(getContext(), imageModel.pic, mSimpleDraweeView, true, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onFail() {
                        AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position,
                                100005));
                    }
                }, null);
                // The ratio is applied right after the load call, whether or not the load
                // succeeds.
                mSimpleDraweeView.setAspectRatio(imgRatio);
            }
        }

        // The title is set straight from the model, and selected mirrors whether this ad was
        // clicked before.
        mTitleTextView.setText(sourceModel.title);
        mTitleTextView.setSelected(AdsUtils.isClicked(mAdsModel));
        mInLabelTextView.setSelected(AdsUtils.isClicked(mAdsModel));

        // The in-label always stays in place: an empty value is shown as blank text and the view
        // is not hidden.
        if (!TextUtils.isEmpty(sourceModel.inlabel)) {
            mInLabelTextView.setText(sourceModel.inlabel);
        } else {
            mInLabelTextView.setText("");
        }

        // The label is hidden when empty, and when present it is styled from label_color.
        if (TextUtils.isEmpty(sourceModel.label)) {
            mLabelTextView.setText("");
            mLabelTextView.setVisibility(GONE);
        } else {
            mLabelTextView.setText(sourceModel.label);
            mLabelTextView.setVisibility(VISIBLE);
            AdsLabelStyler.setLabelStyle(getContext(), mLabelTextView, sourceModel.label_color, false);
        }

    }

    /**
     * 广告在屏幕中超过一分钟，调用此方法，请在唯一的回调中处理
     */
    @Override
    public void onItemAttachOverOneMinute() {
        // Guards a callback that arrives before a valid model exists.
        if (mAdsModel != null) {
            AdsUtils.reportAttachOverOneMinute(mAdsModel);
        }
    }

    /**
     * Clears the picture, title and label and hides the label.
     */
    public void clearView() {
        mSimpleDraweeView.setImageURI("");
        mTitleTextView.setText("");
        mLabelTextView.setText("");
        mLabelTextView.setVisibility(GONE);
    }

    /**
     * Subclasses must return children that exist once inflation finishes.
     */
    public abstract UnifyImageView getSimpleDraweeView();

    public abstract TextView getTitleTextView();

    public abstract TextView getLabelTextView();

    public abstract TextView getInLabelTextView();
}
