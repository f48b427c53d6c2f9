/*
 * Plays a video ad in a NiceVideoPlayer with a custom controller, next to an icon, title, summary
 * and action text. onFinishInflate binds the children, and init sizes the player to 16:9 of the
 * screen width minus 24 dp and wires the controller's click and play-state callbacks and the close
 * icon. setData then binds the model, resizes the player to the first video entry's clamped ratio,
 * loads the stream and registers for the attach callback. That callback reports the show and
 * starts playback when autoplay was requested. Each touch passing through dispatchTouchEvent
 * updates mPoint, which the click reports carry.
 */
package com.ralvador.ads.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * 视频广告view
 */
public class AdsVideoView extends AdsRelativeLayout implements View.OnClickListener, View.OnTouchListener, AdsAttachListener {
    NiceVideoPlayer mAdPlayer;
    TextView mContentTv;
    TextView mActionTv;
    TextView mBodyTv;
    UnifyImageView mHeader;
    ImageView mCloseIV;
    /**
     * Created in init and attached to the player in setData.
     */
    AdsVideoController mPlaerController;
    AdsModel mAdsModel;
    AdsRequestModel mRequestModel;
    AdsCloseListener mListener;
    /**
     * Width in pixels used to size the player, set once in init.
     */
    int screen_width;
    /**
     * Last touch position relative to this view, written in dispatchTouchEvent.
     */
    Point mPoint = new Point();
    /**
     * Set by setData and cleared on detach; onItemAttachOverOneMinute starts playback only while
     * it is true.
     */
    boolean mAutoPlay;

    public AdsVideoView(Context context) {
        super(context);
    }

    public AdsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAdPlayer = findViewById(R.id.ad_player);
        mContentTv = findViewById(R.id.ad_context_tv);
        mActionTv = findViewById(R.id.ad_action_tv);
        mBodyTv = findViewById(R.id.ad_body_tv);
        mCloseIV = findViewById(R.id.native_ad_icon_close);
        mHeader = findViewById(R.id.iv_header);
        init();
    }

    private void init() {
        mPlaerController = new AdsVideoController(getContext());
        // Example: a 1080 px display at density 3 gives 1080-72=1008 px, so the first height is
        // 1008*9/16=567 px.
        screen_width = (int) (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() - getResources().getDisplayMetrics().density * 24);
        int height = screen_width * 9 / 16;
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
        if (mAdPlayer != null) {
            mAdPlayer.setLayoutParams(lp);
        }
        mPlaerController.setVideoClickListener(new NiceVideoPlayerController.VideoClickListener() {
            @Override
            public void onVideoClick() {
                // The click report and tracking run on every video tap, whether or not a deeplink
                // exists.
                AdsUtils.reportClick(mAdsModel, mPoint);
                AdsUtils.sendClickTracking(mAdsModel);
                if (mAdsModel != null && mAdsModel.ad_source != null && !TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                    AdsUtils.reportDeeplinkJump(mAdsModel.ad_source.app_name);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsModel.ad_source.android_deeplink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // When no activity can handle the deeplink, the exception is swallowed and the
                    // tap only produces the reports.
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });

        mPlaerController.setVideoControllerListener(new NiceVideoPlayerController.ControllerListener() {
            @Override
            public void onPlayStateChanged(TxVideoPlayerController controller, int state) {
                // On state 4 the current playback position goes into vduration_ms and is sent as
                // feedback 100009. If no model is set, an empty one is created so the feedback can
                // still be built.
                if (state == 4) {
                    if (mAdsModel == null) {
                        mAdsModel = new AdsModel();
                    }
                    mAdsModel.vduration_ms = String.valueOf(mAdPlayer.getCurrentPosition());
                    AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(mRequestModel), AdsUtils.getCt(mRequestModel),
                            mAdsModel.request_id, mAdsModel.position, mAdsModel.vduration_ms, 100009));
                }
            }

            @Override
            public void onControlsVisibilityChanged(boolean paramBoolean) {
            }

            @Override
            public boolean hasNextVideo() {
                return false;
            }
        });
        // Taps on ad_unit go to onClick and the link jump; taps on the video go to the controller
        // listener above.
        findViewById(R.id.ad_unit).setOnClickListener(this);
        if (mCloseIV != null) {
            // Closing goes through BillingUtils.showAndPay. Only a successful purchase notifies
            // the listener from setData and clears the view; failure and consume leave the ad in
            // place.
            mCloseIV.setOnClickListener(v -> {
                BillingUtils.getInstance().showAndPay(new BillListener() {
                    @Override
                    public void onBillingSuccess(Purchase purchase) {
                        mListener.onCloseClick();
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
     * Needs mAdsModel and ad_source non-null, which onClick checks. The reports and feedback
     * 100011 are sent only when getJumpIntent returns an intent, so unlike a video tap, nothing is
     * reported when no link is set.
     */
    private void dealScheme() {
        if (!TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
            Intent intent = AdsUtils.getJumpIntent(getContext(), mAdsModel);
            if (intent != null) {
                AdsUtils.reportClick(mAdsModel, mPoint);
                AdsUtils.sendClickTracking(mAdsModel);
                getContext().startActivity(intent);
                AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(mRequestModel), AdsUtils.getCt(mRequestModel),
                        mAdsModel.request_id, mAdsModel.position, 100011));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false and leaves the event unconsumed; mPoint is updated in dispatchTouchEvent.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_unit) {
            // click ad
            if (mAdsModel != null && mAdsModel.ad_source != null) {
                dealScheme();
            }
        }
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportShow(mAdsModel);
            if (mAutoPlay) {
                mAdPlayer.start();
                // Also sets the shared AdsUtils.videoPlaying flag, which both detach paths clear.
                AdsUtils.videoPlaying = true;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases through the library's shared manager. Dropping autoplay means a later attach
        // callback cannot restart playback until setData runs again.
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
        AdsUtils.videoPlaying = false;
        mAutoPlay = false;
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Acts only when the root view's class is named DecorView; otherwise a temporary detach
        // leaves the player untouched.
        if (!"DecorView".equals(getRootView().getClass().getSimpleName())) {
            return;
        }
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
        AdsUtils.videoPlaying = false;
    }

    public void setData(AdsModel adsModel, AdsRequestModel adsRequestModel,
                        boolean auto, AdsCloseListener listener) {
        mAdsModel = adsModel;
        mRequestModel = adsRequestModel;
        mListener = listener;
        // A null model or source clears the view, but the new references, including the listener,
        // are still kept.
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(adsRequestModel));
        mAdsModel.pgid = AdsUtils.getPageId(adsRequestModel);
        AdsModel.AdSourceModel sourceModel = mAdsModel.ad_source;

        // Only the first video entry sizes the player; with no entry the player keeps its current
        // height.
        if (sourceModel.video != null && !sourceModel.video.isEmpty()) {
            AdsModel.AdSourceModel.ImageModel imageModel = sourceModel.video.get(0);
            if (imageModel != null) {
                mPlaerController.setImage(imageModel.pic);
                // Keep the player height between 16:9 and 3:4
                float imageRatio = (float) imageModel.w * 1.0f / imageModel.h;
                // Examples with screen_width 1008: a 720x1280 image gives 0.5625, clamped to 0.75,
                // so the height is 1344. If w is 0, or both sides are 0 (NaN), 16:9 is used. If h
                // is 0 and w > 0 the ratio is infinity, also clamped to 16:9, so the height is
                // 567.
                if (imageRatio == 0 || Float.isNaN(imageRatio)) {
                    imageRatio = 1.7777778f;
                } else if (imageRatio > 1.7777778f) {
                    imageRatio = 1.7777778f;
                } else if (imageRatio < 0.75f) {
                    imageRatio = 0.75f;
                }
                int height = (int) (screen_width / imageRatio);
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
                if (mAdPlayer != null) {
                    mAdPlayer.setLayoutParams(lp);
                }
            }

        }

        // An unparsable video_time leaves time at 0, which is still passed to the controller; an
        // empty value skips setLenght.
        if (!TextUtils.isEmpty(sourceModel.video_time)) {
            int time = 0;
            try {
                time = Integer.parseInt(sourceModel.video_time);
            } catch (Exception e) {
            }
            mPlaerController.setLenght(time);
        }
        if (!TextUtils.isEmpty(sourceModel.video_size)) {
            mPlaerController.setSize(sourceModel.video_size);
        }
        if (!TextUtils.isEmpty(sourceModel.title)) {
            mPlaerController.setTitle(sourceModel.title);
        }
        mAdPlayer.setSilence(true);
        mAdPlayer.setController(mPlaerController);

        // Prefers the first video entry's URL and falls back to the source-level video_url.
        if (sourceModel.video != null && sourceModel.video.size() > 0 && sourceModel.video.get(0) != null) {
            mAdPlayer.setUp(sourceModel.video.get(0).video_url, null);
        } else {
            mAdPlayer.setUp(sourceModel.video_url, null);
        }
        mAutoPlay = auto;
        // Registered after the player is set up, so the attach callback has a loaded stream to
        // start.
        setUpCountDown();
        addAdsItemDttachListener(this);

        // Load failures are ignored; an empty icon_picture leaves mHeader showing whatever it had
        // before.
        if (!TextUtils.isEmpty(sourceModel.icon_picture)) {
            ImageLoaderManager.getInstance().loadIntoView(getContext(), sourceModel.icon_picture,
                    mHeader, false, new ImageLoaderManager.LoadCallback() {
                        @Override
                        public void onFail() {

                        }
                    });
        }
        mBodyTv.setText(sourceModel.summary);
        mContentTv.setText(sourceModel.title);
        mActionTv.setText(sourceModel.adaction);
    }

    /**
     * Releases the player and empties the texts and icon but keeps the view visible.
     */
    public void clearView() {
        mAdPlayer.release();
        mContentTv.setText("");
        mActionTv.setText("");
        mBodyTv.setText("");
        mHeader.setImageURI("");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records every touch before the children handle it, so clicks on the player or on ad_unit
        // report where they happened.
        mPoint.x = (int) ev.getX();
        mPoint.y = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
