/*
 * Base for a list-item ad view with an image, a title, an optional label and an optional app name,
 * whose concrete child views come from subclass getters. After inflation the view is its own click
 * and touch listener. onTouch stores the touch point. onClick runs any outside listener, opens the
 * ad's deeplink or web page, then records and reports the click at that point. setupView binds a
 * model, fills or hides each child and reports image problems as feedback. clearView blanks the
 * children, and the bound model also feeds the one-minute attach report.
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
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsRelativeLayout;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

public abstract class AdsNormalDownloadView extends AdsRelativeLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    /**
     * Set by setupView and possibly null. onClick navigates only when this model and its ad_source
     * are set.
     */
    private AdsModel mAdsModel;
    private UnifyImageView mSimpleDraweeView;
    private TextView mTitleTextView;
    private TextView mAppNameTextView;
    private TextView mLabelTextView;
    /**
     * Listener supplied by outside code through setOnClickListener; it runs first on each click,
     * before navigation and reporting.
     */
    private View.OnClickListener mListItemOnClickListener;
    /**
     * Position of the latest touch seen by onTouch, passed to recordClick on click.
     */
    private Point mPoint = new Point();

    public AdsNormalDownloadView(Context context, final @Nullable AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdsNormalDownloadView(Context context) {
        this(context, null);
    }

    public AdsNormalDownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The getters are called once, after inflation, and must return the inflated children,
        // because setupView, clearView and onClick use these fields without null checks.
        mSimpleDraweeView = getSimpleDraweeView();
        mTitleTextView = getTitleTextView();
        mAppNameTextView = getAppNameTextView();
        mLabelTextView = getLabelTextView();
        // Goes through the override below, which hands this view to super because the listener is
        // this.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        if (this.mListItemOnClickListener != null) {
            this.mListItemOnClickListener.onClick(view);
        }
        // Deeplink first: if openDeeplink returns false, or there is no deeplink, the web page is
        // tried instead. jumpWebActivity relies on this check for a non-null model and ad_source.
        if (mAdsModel != null && mAdsModel.ad_source != null) {
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                if (!AdsUtils.openDeeplink(getContext(), mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        // On confirmation, reports the open, then launches the deeplink as a VIEW
                        // intent in a new task, clearing any existing task for it.
                        AdsUtils.reportDeeplinkOpen(mAdsModel.ad_source.app_name);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsModel.ad_source.android_deeplink));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                })) {
                    jumpWebActivity();
                }
            } else {
                jumpWebActivity();
            }
        }
        // Recorded whether or not navigation happened; marking the title selected keeps it looking
        // clicked until the next setupView recomputes it.
        AdsUtils.recordClick(this.mAdsModel, mPoint);
        AdsUtils.reportClick(this.mAdsModel);
        mTitleTextView.setSelected(true);
    }

    private void jumpWebActivity() {
        // Starts nothing when the ad has no android_link or buildWebIntent returns null.
        if (!TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            final Intent intent = AdsUtils.buildWebIntent(getContext(), mAdsModel);

            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    }

    // The view stays its own click listener; any other listener is kept and called from onClick
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // A null listener also lands here and drops the stored outside listener.
        if (listener == this) {
            super.setOnClickListener(listener);
        } else {
            this.mListItemOnClickListener = listener;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null) {
            mPoint.x = (int) motionEvent.getX();
            mPoint.y = (int) motionEvent.getY();
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs after
        // the position is stored.
        return false;
    }

    public void setupView(AdsModel adsModel, AdsRequestModel requestModel, boolean flag) {
        setupView(adsModel, requestModel);
        if (flag) {
            // Zeroes only top and bottom padding, after binding; left and right keep their current
            // values.
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }
    }

    public void setupView(AdsModel adsModel, final AdsRequestModel requestModel) {
        // Countdown and attach registration come before the null check, so even an empty model
        // gets them.
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = adsModel;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        // The request's ct and pgid are written onto the model, so it holds them when it is later
        // passed to the click and one-minute reports.
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPgid(requestModel);

        AdsModel.AdSourceModel adSourceModel = mAdsModel.ad_source;

        // Only the first image is used. A null or empty list, a null first entry or an empty pic
        // each clear the image and send feedback with code 100005, the same code the async load
        // sends on failure.
        if (adSourceModel.image != null && !adSourceModel.image.isEmpty()) {
            AdsModel.AdSourceModel.ImageModel imageModel = adSourceModel.image.get(0);
            if (imageModel == null || TextUtils.isEmpty(imageModel.pic)) {
                mSimpleDraweeView.setImageURI("");
                AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
            } else {
                // Captured in a local because mAdsModel is replaced when the view is rebound, so a
                // late failure is still reported against the ad that was loading.
                final AdsModel loadingAdsModel = mAdsModel;
                ImageLoaderManager.getInstance().loadWithProgress(this.getContext(), imageModel.pic, mSimpleDraweeView,
                        true, new ImageLoaderManager.LoadCallback() {
                            @Override
                            public void onFail() {
                                // Uses the model that was bound when the load started.
                                AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), loadingAdsModel.request_id, loadingAdsModel.position, 100005));
                            }
                        }, null);
            }
        } else {
            mSimpleDraweeView.setImageURI("");
            AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
        }

        mTitleTextView.setText(adSourceModel.title);
        // Reads the adsModel argument, which is the same object as mAdsModel at this point.
        mTitleTextView.setSelected(AdsUtils.isHighlighted(adsModel));
        if (TextUtils.isEmpty(adSourceModel.label)) {
            mLabelTextView.setText("");
            mLabelTextView.setVisibility(GONE);
        } else {
            mLabelTextView.setText(adSourceModel.label);
            mLabelTextView.setVisibility(VISIBLE);
            // The label is styled with label_color only when it is shown.
            AdsLabelStyler.style(getContext(), mLabelTextView, adSourceModel.label_color, false);
        }

        if (TextUtils.isEmpty(adSourceModel.app_name)) {
            mAppNameTextView.setText("");
            mAppNameTextView.setVisibility(GONE);
        } else {
            // The app name is formatted into a string resource rather than shown raw.
            mAppNameTextView.setText(getContext().getString(R.string.ads_download_app_name, adSourceModel.app_name));
            mAppNameTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportOverOneMinute(mAdsModel);
        }
    }

    /**
     * Also used when setupView gets no model or no ad_source. The label and app name are hidden;
     * the title stays visible but empty.
     */
    public void clearView() {
        mSimpleDraweeView.setImageURI("");
        mTitleTextView.setText("");
        mAppNameTextView.setText("");
        mAppNameTextView.setVisibility(GONE);
        mLabelTextView.setText("");
        mLabelTextView.setVisibility(GONE);
    }

    /**
     * Called once from onFinishInflate; must return the inflated image view.
     */
    public abstract UnifyImageView getSimpleDraweeView();

    public abstract TextView getTitleTextView();

    public abstract TextView getAppNameTextView();

    public abstract TextView getLabelTextView();
}
