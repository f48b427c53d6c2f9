/*
 * Base for a list-item ad view with an image, a title, a description, a corner label and an inline
 * label, whose concrete views come from subclass getters. After inflation the view listens to its
 * own clicks and touches. onTouch keeps the touch point. onClick runs any outside listener, sends
 * the user to the ad's deeplink or web page, then records and reports the click at that point.
 * setupView binds a model, fills the children, balances line counts between title and description,
 * and reports image problems as feedback. The same bound model feeds click handling and the
 * one-minute attach report.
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
import com.ralvador.ads.sdk.base.AdsRelativeLayout;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

public abstract class AdsNormalView extends AdsRelativeLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    /**
     * Null until setupView binds a model, and null again after binding a null one. Navigation in
     * onClick needs it and its ad_source to be non-null.
     */
    private AdsModel mAdsModel;
    private UnifyImageView mSimpleDraweeView;
    private TextView mTitleTextView;
    private TextView mDescTextView;
    private TextView mLabelTextView;
    private TextView mInLabelTextView;
    /**
     * Outside click listener captured by the setOnClickListener override; invoked at the start of
     * onClick.
     */
    private View.OnClickListener mListItemOnClickListener;
    /**
     * Updated by onTouch on each touch so that recordClick gets the position of the click.
     */
    private Point mPoint = new Point();

    public AdsNormalView(Context context, final @Nullable AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdsNormalView(Context context) {
        this(context, null);
    }

    public AdsNormalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All five getters must return inflated children, since later code dereferences these
        // fields directly.
        mSimpleDraweeView = getSimpleDraweeView();
        mTitleTextView = getTitleTextView();
        mDescTextView = getDescTextView();
        mLabelTextView = getLabelTextView();
        mInLabelTextView = getInLabelTextView();
        // Routed through the override, which passes only this view itself on to super.
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        if (this.mListItemOnClickListener != null) {
            this.mListItemOnClickListener.onClick(view);
        }
        // Tries the deeplink when one is set and falls back to the web page when openDeeplink
        // returns false; with no deeplink it goes straight to the web page.
        if (mAdsModel != null && mAdsModel.ad_source != null) {
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                if (!AdsUtils.openDeeplink(getContext(), mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        // Runs only through the confirm listener: reports the open, then starts
                        // the deeplink in a new task that replaces any existing one.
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
        AdsUtils.recordClick(this.mAdsModel, mPoint);
        AdsUtils.reportClick(this.mAdsModel);
        // Title and inline label are marked selected on click; the description is not, and all
        // three are reset from isHighlighted on the next setupView.
        mTitleTextView.setSelected(true);
        mInLabelTextView.setSelected(true);
    }

    private void jumpWebActivity() {
        // Called only inside onClick's non-null check; does nothing when there is no android_link
        // or no intent is built.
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
        // Any other listener, null included, replaces the stored outside listener instead of the
        // real one.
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
        // The touch is left unconsumed so that the click still fires after its position is stored.
        return false;
    }

    public void setupView(AdsModel adsModel, AdsRequestModel requestModel, boolean flag) {
        setupView(adsModel, requestModel);
        if (flag) {
            // Keeps left and right padding and sets top and bottom to zero.
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }
    }

    public void setupView(AdsModel adsModel, final AdsRequestModel requestModel) {
        // Registration runs before the null check, so an unbound view is still counted down and
        // listened to.
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = adsModel;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        // The model is changed in place to carry the request's ct and pgid when it is later handed
        // to the click and one-minute reports.
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPgid(requestModel);

        AdsModel.AdSourceModel adSourceModel = mAdsModel.ad_source;

        // Only the first image is tried. A missing list, an empty list, a null first entry or an
        // empty pic blank the image and report feedback code 100005, the same code as a failed
        // load.
        if (adSourceModel.image != null && !adSourceModel.image.isEmpty()) {
            AdsModel.AdSourceModel.ImageModel imageModel = adSourceModel.image.get(0);
            if (imageModel == null || TextUtils.isEmpty(imageModel.pic)) {
                mSimpleDraweeView.setImageURI("");
                AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
            } else {
                // Local copy so the failure callback reports the ad that started the load, even if
                // mAdsModel has since been replaced by a rebind.
                final AdsModel loadModel = mAdsModel;
                ImageLoaderManager.getInstance().loadWithProgress(this.getContext(), imageModel.pic, mSimpleDraweeView,
                        true, new ImageLoaderManager.LoadCallback() {
                            @Override
                            public void onFail() {
                                // Reads the model captured when the load started.
                                AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), loadModel.request_id, loadModel.position, 100005));
                            }
                        }, null);
            }
        } else {
            mSimpleDraweeView.setImageURI("");
            AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100005));
        }

        mTitleTextView.setText(adSourceModel.title);
        // One highlight flag drives title, description and inline label together.
        final boolean selected = AdsUtils.isHighlighted(adsModel);
        mTitleTextView.setSelected(selected);
        mDescTextView.setSelected(selected);
        mInLabelTextView.setSelected(selected);

        // The title gets two lines when there is no summary and the description is hidden; with a
        // summary the title is cut to one line and the description shows it.
        if (TextUtils.isEmpty(adSourceModel.summary)) {
            mTitleTextView.setMaxLines(2);
            mDescTextView.setVisibility(GONE);
        } else {
            mTitleTextView.setMaxLines(1);
            mDescTextView.setText(adSourceModel.summary);
            mDescTextView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(adSourceModel.label)) {
            mLabelTextView.setText("");
            mLabelTextView.setVisibility(GONE);
        } else {
            mLabelTextView.setText(adSourceModel.label);
            mLabelTextView.setVisibility(VISIBLE);
            AdsLabelStyler.style(getContext(), mLabelTextView, adSourceModel.label_color, false);
        }

        // An inline label takes a line from the description: with summary and inlabel both set,
        // the view shows a one-line title, a one-line description and the inline label text. Only
        // the inline label's text is changed here, never its visibility.
        if (!TextUtils.isEmpty(adSourceModel.inlabel)) {
            mDescTextView.setMaxLines(1);
            mInLabelTextView.setText(adSourceModel.inlabel);
        } else {
            mDescTextView.setMaxLines(2);
            mInLabelTextView.setText("");
        }
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportOverOneMinute(mAdsModel);
        }
    }

    /**
     * Blanks the image, title, description and label and hides only the label.
     */
    public void clearView() {
        mSimpleDraweeView.setImageURI("");
        mTitleTextView.setText("");
        mDescTextView.setText("");
        mLabelTextView.setText("");
        mLabelTextView.setVisibility(GONE);
    }

    public abstract UnifyImageView getSimpleDraweeView();

    public abstract TextView getTitleTextView();

    public abstract TextView getDescTextView();

    public abstract TextView getLabelTextView();

    public abstract TextView getInLabelTextView();
}
