/*
 * Standalone video ad card: a video player with its own controller, plus icon, title, summary and
 * action text, all bound from an AdsModel by setupView. onFinishInflate creates an
 * AdsVideoController and gives it two callbacks. A tap on the video records the click and opens
 * the ad's deeplink, and a play-state change with value 4 sends feedback carrying the current
 * playback position. setupView sizes the player from the first video entry, configures the
 * controller and loads the video muted. Playback starts on a root click or when the attach
 * listener fires, only if autoPlay was requested, and both paths set the shared
 * AdsUtils.autoPlayStarted flag.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsRelativeLayout;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * 单独广告的view
 */
public class AdsOnePageVideoView extends AdsRelativeLayout implements View.OnClickListener, AdsAttachListener {
    UnifyImageView mIcon;
    TextView mContentTv;
    TextView mActionTv;
    TextView mBodyTv;
    AdsModel mAdsModel;
    AdsRequestModel mRequestModel;
    /**
     * Created in onFinishInflate and attached to the player again on every successful setupView.
     */
    AdsVideoController mPlaerController;
    NiceVideoPlayer mNiceVideoPlayer;
    /**
     * Set by setupView. Decides whether a root click or the attach callback starts playback.
     */
    boolean mAutoPlay;
    Point mPoint = new Point();
    private ConstraintLayout mConstraintLayout;

    public AdsOnePageVideoView(Context context) {
        super(context);
    }

    public AdsOnePageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPlaerController = new AdsVideoController(getContext());
        mIcon = findViewById(R.id.icon);
        mNiceVideoPlayer = findViewById(R.id.ad_player);
        mContentTv = findViewById(R.id.title);
        mActionTv = findViewById(R.id.action);
        mBodyTv = findViewById(R.id.content);
        setListener();
        mPlaerController.setVideoClickListener(new NiceVideoPlayerController.VideoClickListener() {
            @Override
            public void onVideoClick() {
                // The click is recorded and reported even when no deeplink follows.
                AdsUtils.recordClick(mAdsModel, mPoint);
                AdsUtils.reportClick(mAdsModel);
                if (mAdsModel == null || mAdsModel.ad_source == null || TextUtils.isEmpty(mAdsModel.ad_source.android_deeplink)) {
                    return;
                }
                AdsUtils.reportDeeplink(mAdsModel.ad_source.app_name);
                // The deeplink is opened directly as a new, cleared task, with no confirm step.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsModel.ad_source.android_deeplink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            }
        });
        mPlaerController.setVideoControllerListener(new NiceVideoPlayerController.ControllerListener() {
            @Override
            public void onPlayStateChanged(TxVideoPlayerController controller, int visibility) {
                if (visibility == 4) {
                    // A missing model is replaced by an empty one so the position can be stored.
                    // The feedback then carries that model's default request_id and position.
                    if(mAdsModel == null) {
                        mAdsModel = new AdsModel();
                    }
                    mAdsModel.vduration_ms = String.valueOf(mNiceVideoPlayer.getCurrentPosition());
                    AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(mRequestModel), AdsUtils.getCt(mRequestModel), mAdsModel.request_id, mAdsModel.position, mAdsModel.vduration_ms, 100009));
                }
            }

            @Override
            public boolean hasNextVideo() {
                return false;
            }

            @Override
            public void onControlsVisibilityChanged(boolean show) {
            }
        });
        mConstraintLayout = findViewById(R.id.constraint_layout);
    }

    private void setListener() {
        findViewById(R.id.root).setOnClickListener(this);
    }

    public void setupView(final AdsModel model, final AdsRequestModel requestModel, boolean autoPlay) {
        mAdsModel = model;
        mRequestModel = requestModel;
        if (mAdsModel == null || mAdsModel.ad_source == null) {
            clearView();
            return;
        }
        mAdsModel.setCt(AdsUtils.getCt(requestModel));
        mAdsModel.pgid = AdsUtils.getPgid(requestModel);
        AdsModel.AdSourceModel adData = mAdsModel.ad_source;

        // Only the first video entry supplies the cover image and the size. With no entries, the
        // player's layout ratio is left unchanged.
        if (adData.video != null && adData.video.size() > 0) {
            AdsModel.AdSourceModel.ImageModel imageModel = adData.video.get(0);
            if (imageModel != null) {
                mPlaerController.setImage(imageModel.pic);
                // w of 0 gives ratio 0 (NaN when h is 0 too) and falls back to 16:9. h of 0 with
                // positive w gives infinity, which snaps to 16:9. Ratios below 3:4 snap to 3:4.
                // Anything else keeps the raw w:h, e.g. 1280x720 stays "1280:720".
                float mAspectRatio = imageModel.w * 1.0f / imageModel.h;
                int w = imageModel.w;
                int h = imageModel.h;
                if (mAspectRatio == 0 || Float.isNaN(mAspectRatio)) {
                    mAspectRatio = 16.0f / 9.0f;
                    w = 16;
                    h = 9;
                }
                if (mAspectRatio > 16.0f / 9.0f) {
                    w = 16;
                    h = 9;
                } else if (mAspectRatio < 3.0f / 4.0f) {
                    w = 3;
                    h = 4;
                }
                // clone copies the layout's current constraints, only the player's dimension ratio
                // is changed, and applyTo writes them back.
                ConstraintSet lp = new ConstraintSet();
                lp.clone(mConstraintLayout);
                lp.setDimensionRatio(R.id.ad_player, w + ":" + h);
                lp.applyTo(mConstraintLayout);
            }
        }
        if (!TextUtils.isEmpty(adData.video_time)) {
            // An unparseable video_time sets length 0, while an empty one leaves the controller's
            // length untouched.
            int videoTime = 0;
            try {
                videoTime = Integer.parseInt(adData.video_time);
            } catch (Exception e) {
            }
            mPlaerController.setLenght(videoTime);
        }
        if (!TextUtils.isEmpty(adData.video_size)) {
            mPlaerController.setSize(adData.video_size);
        }
        if (!TextUtils.isEmpty(adData.title)) mPlaerController.setTitle(adData.title);
        // The player is muted before the controller is attached and the URL is set.
        mNiceVideoPlayer.setSilence(true);
        mNiceVideoPlayer.setController(mPlaerController);
        // The first video entry's URL is preferred. adData.video_url is used when the list is null
        // or empty or its first entry is null.
        if (adData.video != null && adData.video.size() > 0 && adData.video.get(0) != null) {
            mNiceVideoPlayer.setUp(adData.video.get(0).video_url, null);
        } else {
            mNiceVideoPlayer.setUp(adData.video_url, null);
        }

        mAutoPlay = autoPlay;
        // Reached only for a model with ad_source, because clearView returns earlier. So countdown
        // and exposure tracking apply only to bound ads.
        setUpCountDown();
        addAdsItemDttachListener(this);

        // The view with id content shows the ad title, and the view with id title shows the
        // summary.
        mBodyTv.setText(adData.title);
        mContentTv.setText(adData.summary);
        mActionTv.setText(adData.adaction);
        mIcon.setImageURI(adData.icon_picture);
    }

    private void dealScheme() {
        // Opens the link only when android_link is set and buildLinkIntent returns an intent.
        // Feedback follows startActivity.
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
            if (mAutoPlay) {
                mNiceVideoPlayer.start();
                AdsUtils.autoPlayStarted = true;
            }
        }
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (null != mAdsModel) {
            AdsUtils.reportExposure(mAdsModel);
            if (mAutoPlay) {
                mNiceVideoPlayer.start();
                AdsUtils.autoPlayStarted = true;
            }
        }
    }

    public void clearView() {
        // Releases the player and clears the icon. The cover image is left as it was.
        mNiceVideoPlayer.release();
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
