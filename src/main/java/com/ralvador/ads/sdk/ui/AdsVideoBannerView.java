/*
 * Shows an image banner ad with a countdown and a close button, and sends taps to a deeplink or a
 * web page. After inflation the view sets itself as its own click and touch listener. setupView
 * then checks the ad model, fills the label and image, positions the label and reads the countdown
 * length. startTimer runs a per-second countdown that hides the banner when it ends. Each touch
 * stores its coordinates in mPoint, which onClick passes with the click report, and any outside
 * click listener is kept aside and called first on every click, the close button included.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.lang.ref.WeakReference;

public class AdsVideoBannerView extends AdsRelativeLayout implements
        View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    private AdsModel mAdsModel;
    private AdsRequestModel mAdsRequestModel;
    /**
     * Holds the listener that callers pass to setOnClickListener; onClick calls it before its own
     * handling.
     */
    private View.OnClickListener mListItemOnClickListener;
    /**
     * Last touch position relative to this view, written by onTouch and sent with each click
     * report.
     */
    private Point mPoint = new Point();
    private UnifyImageView mSimpleDraweeView;
    private TextView mTimerTextView;
    private TextView mLabelTextView;
    private TextView mLabel2TextView;
    private LinearLayout mCloseLayout;
    private LinearLayout mlabelLayout;
    /**
     * Created by startTimer; clearView, adsClose and the next startTimer cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds; it stays 5000 until setupView reads video_time.
     */
    private long mTime = 5 * 1000;

    public AdsVideoBannerView(Context context) {
        this(context, null);
    }

    public AdsVideoBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsVideoBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are bound here, so setupView, startTimer and clearView need inflation to
        // have finished.
        mSimpleDraweeView = findViewById(R.id.ads_image);
        mTimerTextView = findViewById(R.id.ads_timer);
        mLabelTextView = findViewById(R.id.ads_label);
        mLabel2TextView = findViewById(R.id.ads_label2);
        mCloseLayout = findViewById(R.id.ads_ll_close);
        mlabelLayout = findViewById(R.id.label_layout);
        // Goes through the override below, which hands only this instance to the superclass.
        this.setOnClickListener(this);
        mCloseLayout.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for both the banner and the close button, before the close branch returns.
        if (mListItemOnClickListener != null) {
            mListItemOnClickListener.onClick(v);
        }
        // A close returns before the click report and click tracking, so it is never counted as an
        // ad click.
        if (v.getId() == R.id.ads_ll_close) {
            adsClose();
            return;
        } else if (mAdsModel != null && mAdsModel.ad_source != null) {
            if (!TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                // openDeeplink receives the confirm callback; whenever it returns false the web
                // link is used instead.
                boolean pkg = AdsUtils.openDeeplink(getContext(),
                        mAdsModel.ad_source.android_deeplink, mAdsModel.ad_source.app_name,
                        new NewConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View v) {
                                AdsUtils.reportDeeplinkJump(mAdsModel.ad_source.app_name);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsModel.ad_source.android_deeplink));
                                // The deeplink target starts in a new task, and any existing
                                // activities in that task are cleared.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                if (!pkg) {
                    jumpWebActivity();
                }
            } else {
                jumpWebActivity();
            }
        }
        // Sent after the jump attempt, with the point recorded by onTouch.
        AdsUtils.reportClick(mAdsModel, mPoint);
        AdsUtils.sendClickTracking(mAdsModel);
    }

    /**
     * Hides the banner only when startTimer has already created a timer. The timer is cancelled
     * first so its onFinish cannot run later.
     */
    private void adsClose() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            setVisibility(GONE);
        }
    }

    /**
     * Callers check mAdsModel and ad_source for null first. Feedback 100010 is sent only when
     * getJumpIntent returns an intent and the activity has been started.
     */
    private void jumpWebActivity() {
        if (!TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            Intent intent = AdsUtils.getJumpIntent(getContext(), mAdsModel);
            if (intent != null) {
                getContext().startActivity(intent);
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(mAdsRequestModel), AdsUtils.getCt(mAdsRequestModel),
                        mAdsModel.request_id, mAdsModel.position, mAdsModel.ffv, mAdsModel.fft, mAdsModel.video_hash,
                        100010));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the click still fires after the point is
        // stored.
        if (event != null) {
            mPoint.x = (int) event.getX();
            mPoint.y = (int) event.getY();
        }
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // onFinishInflate passes this instance, which becomes the real handler. Any other
        // listener, null included, only replaces mListItemOnClickListener.
        if (l == this) {
            super.setOnClickListener(l);
        } else {
            mListItemOnClickListener = l;
        }
    }

    /**
     * With clearPadding, top and bottom padding are set to zero after setup, while left and right
     * padding are kept.
     */
    public void setupView(AdsModel adsModel, AdsRequestModel adsRequestModel, boolean clearPadding) {
        setupView(adsModel, adsRequestModel);
        if (clearPadding) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }
    }

    public void setupView(AdsModel adsModel, AdsRequestModel adsRequestModel) {
        // Both registrations run before the model check, so they happen even when the view is
        // cleared below.
        setUpCountDown();
        addAdsItemDttachListener(this);
        mAdsModel = adsModel;
        mAdsRequestModel = adsRequestModel;
        // Only the ad types video_picture and big_picture_txt are drawn; a null model or source
        // also clears the view.
        if (mAdsModel == null || mAdsModel.ad_source == null ||
                (!"video_picture".equals(mAdsModel.ad_type)
                        && !"big_picture_txt".equals(mAdsModel.ad_type))) {
            clearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(adsRequestModel));
        mAdsModel.pgid = AdsUtils.getPageId(adsRequestModel);
        AdsModel.AdSourceModel sourceModel = mAdsModel.ad_source;
        if (TextUtils.isEmpty(sourceModel.label)) {
            mLabel2TextView.setText("");
            mLabel2TextView.setVisibility(GONE);
        } else {
            mLabel2TextView.setText(sourceModel.label);
            mLabel2TextView.setVisibility(VISIBLE);
            AdsLabelStyler.setLabelColor(getContext(), mLabel2TextView,
                    sourceModel.label_color, true, "#ffffff");
        }
        // A missing image list, a null first entry, an empty pic and a failed load each clear or
        // keep the image empty and send feedback 100005 with the request id and position.
        if (sourceModel.image == null || sourceModel.image.isEmpty()) {
            mSimpleDraweeView.setImageURI("");
            AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(adsRequestModel), AdsUtils.getCt(adsRequestModel),
                    mAdsModel.request_id, mAdsModel.position, 100005));
        } else {
            AdsModel.AdSourceModel.ImageModel imageModel = sourceModel.image.get(0);
            if (imageModel == null || TextUtils.isEmpty(imageModel.pic)) {
                mSimpleDraweeView.setImageURI("");
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(adsRequestModel), AdsUtils.getCt(adsRequestModel),
                        mAdsModel.request_id, mAdsModel.position, 100005));
            } else {
                ImageLoaderManager.getInstance().loadWithProgress(getContext(),
                        imageModel.pic,
                        mSimpleDraweeView,
                        true,
                        new ImageLoaderManager.LoadCallback() {
                            @Override
                            public void onFail() {
                                super.onFail();
                                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(adsRequestModel), AdsUtils.getCt(adsRequestModel),
                                        AdsVideoBannerView.this.mAdsModel.request_id, AdsVideoBannerView.this.mAdsModel.position, 100005));
                            }
                        }, null);
                // The image view is fixed at 16:9 whatever the image's own ratio, which is why the
                // label offset below is computed.
                mSimpleDraweeView.setAspectRatio(1.7777778f);

                // Starts at 10 dp; images with zero height or a ratio of at most 16:9 keep that
                // value.
                int margin = AdsLabelStyler.dip2px(getContext(), 10f);
                // Images wider than 16:9 leave empty space below, so lift the label by half of it
                if (imageModel.h > 0 && imageModel.w / imageModel.h > (16f / 9f)) {
                    // Example on a 1080 px wide screen with a 540x240 image: the 16:9 box is 607.5
                    // px tall and the image fills 240*(1080/540)=480 px. That leaves 127.5 px, so
                    // with 10 dp = 30 px the margin becomes (int)(30+63.75)=93.
                    int width = AdsLabelStyler.getScreenWidth(getContext());
                    float ratio = (float) 9 / 16;
                    float hi = width * ratio;
                    float realHi = imageModel.h * (width / imageModel.w);
                    float removeHi = hi - realHi;
                    if (removeHi > 0) {
                        margin = (int) (margin + removeHi / 2);
                    }
                }
                ((RelativeLayout.LayoutParams) mlabelLayout.getLayoutParams()).bottomMargin = margin;
            }
        }
        // Shown for every valid ad, which undoes the GONE set by clearView.
        mCloseLayout.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(sourceModel.video_time)) {
            mTime = 5000;
        } else {
            // video_time is read as milliseconds. A malformed value resets mTime to 5000.
            try {
                mTime = Long.parseLong(sourceModel.video_time);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                mTime = 5000;
            }
        }
        // Shows the full duration before any tick; startTimer later counts down from this same
        // mTime.
        mTimerTextView.setText(AdsLabelStyler.formatTime(mTime));
    }

    /**
     * Uses the mTime from the last setupView. A running timer is cancelled first so two timers
     * never write to the same text view. Ticks come every 1000 ms.
     */
    public void startTimer() {
        setVisibility(VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new AdsCountDownTimer(mTime, 1000, mTimerTextView, this).start();
    }

    @Override
    public void onItemAttachOverOneMinute() {
        // The show is reported only once setupView has bound a model.
        if (mAdsModel != null) {
            AdsUtils.reportShow(mAdsModel);
        }
    }

    /**
     * Does the same as the close button: it cancels the timer and hides the banner when a timer
     * exists.
     */
    public void cancelTimer() {
        adsClose();
    }

    /**
     * Holds the text view and the banner only through weak references, so a pending countdown does
     * not keep a discarded view reachable.
     */
    private static class AdsCountDownTimer extends CountDownTimer {
        private WeakReference<TextView> timerTextRef;
        private WeakReference<AdsRelativeLayout> layoutRef;

        public AdsCountDownTimer(long millisInFuture, long countDownInterval, TextView timerView, AdsRelativeLayout layout) {
            super(millisInFuture, countDownInterval);
            this.timerTextRef = new WeakReference<>(timerView);
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds rounded down, padded to two digits: 7300 ms shows 07 and 12000
            // ms shows 12.
            long seconds = millisUntilFinished / 1000;
            Log.i("TAG", "seconds remaining: " + seconds);
            TextView textView = timerTextRef.get();
            // The text view may already be collected; the tick is then skipped.
            if (textView == null) {
                return;
            }
            if (seconds < 10) {
                textView.setText("0" + seconds);
            } else {
                textView.setText(String.valueOf(seconds));
            }
        }

        @Override
        public void onFinish() {
            Log.i("TAG", "done!");
            this.cancel();
            if (layoutRef == null) {
                return;
            }
            AdsRelativeLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            // Hides the banner when the countdown ends, the same end state as a tap on close.
            layout.setVisibility(GONE);
        }
    }

    /**
     * Resets the content and stops the countdown but leaves the banner's own visibility unchanged;
     * the next valid setupView shows the close button again.
     */
    public void clearView() {
        mSimpleDraweeView.setImageURI("");
        mTimerTextView.setText("");
        mLabelTextView.setText("");
        mLabel2TextView.setText("");
        mCloseLayout.setVisibility(GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
