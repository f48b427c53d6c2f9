/*
 * Shows one news video in a player fragment with its title, comment count, share and comment
 * actions, and offers a related next video when the player reports that playback has ended.
 * onCreate reads the news model from the launch intent and play() builds the fragment. The
 * controller callback in play() times playback across state changes and sends a duration event.
 * playNextVideo swaps in the cached next model and reuses the same fragment, while
 * requestNewsVideo refreshes the comment count from the server for whichever model is current.
 */
package com.quaderel.news.news.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentTransaction;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.common.fragment.VideoPlayerFragment;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.NewsVideoEntity;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightAppCompatActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.model.NewsVideoModelImpl;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.StatusBarUtil;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.alnodor.news.core.scheme.VideoGallerySchemer;
import com.alnodor.news.core.scheme.CommentScheme;
import com.android.volley.VolleyError;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class VideoGalleryActivity extends LeftRightAppCompatActivity {
    private final String TAG = "VideoGalleryActivity";
    /**
     * Created by play() and reused afterwards: playNextVideo and the replay button call into this
     * same instance rather than building a new fragment.
     */
    private VideoPlayerFragment mVideoFragment;
    private NewsGsonModel mNewsGsonModel;
    /**
     * Next model, looked up lazily by the player callbacks; playNextVideo clears it so the next
     * lookup is keyed by the new current id.
     */
    private NewsGsonModel mNextNewsGsonModel;
    private TextView mCommentCountView;
    private TextView mCommentEditView;
    private TextView mDescView;
    private ImageView mBackView;
    private ImageView mShareView;
    /**
     * Stays null until the first status 7 callback inflates the next-video overlay from its
     * ViewStub.
     */
    private View mReplayView;
    private Group mGroup;

    private NewsVideoModelImpl mModel;
    private NewsVideoInfoModel mVideoInfo;
    /**
     * Set in play() and passed again by playNextVideo, so a second video gets the same top inset
     * as the first.
     */
    private int padding;

    //是否有下个视频
    private boolean mHasNextVideo;

    //视频播放时长
    private long mPlayVideoDuration;

    //play video start timestamp
    private long mPlayVideoTimestamp;

    //当前视频开始展示的时间戳
    private long mPlayVideoStartTimestamp;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // resources in this screen can be loaded through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        StatusBarUtil.setColor(this, 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        VideoGallerySchemer parser = new VideoGallerySchemer.Builder().build().parse(getIntent());

        mNewsGsonModel = parser.newsModel;
        // With no model there is nothing to show, so the activity finishes before any field is
        // used; every later method can rely on mNewsGsonModel being set.
        if (mNewsGsonModel == null) {
            finish();
            return;
        }

        // Appending the current time gives each activity instance its own tag for the model's
        // requests.
        mModel = new NewsVideoModelImpl(TAG + System.currentTimeMillis());

        ReadStatusManager.getInstance().markRead(this, mNewsGsonModel.id);

        mVideoInfo = mNewsGsonModel.real_video_info;
        // initView must run first: setupViews writes to views it looks up, and play() attaches
        // listeners to them.
        initView();
        setupViews();
        // The layout-fullscreen flag lets content draw under the status bar, so the root view is
        // pushed down by the status bar height.
        findViewById(R.id.parent).setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        // Without video info nothing plays, but the title, the related-video request and the
        // comment count request still go ahead.
        if (mVideoInfo != null) {
            play(mVideoInfo.real_video_url, null, mNewsGsonModel.thumb, getIntent().getStringExtra("title"), mVideoInfo.video_size, mVideoInfo.video_duration, true);
        }
        mDescView.setText(mNewsGsonModel.title);

        AppWorker.requestRelatedNextVideo(this, mNewsGsonModel.prevdata, String.valueOf(mNewsGsonModel.id));
        requestNewsVideo(mNewsGsonModel.id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both onPause and onStop release the shared player manager, so playback stops as soon as
        // the screen is paused.
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources; landscape enters full screen, portrait
        // leaves it, and any other value changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().enterFullScreen(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().exitFullScreen(true);
        }
    }

    /**
     * Each call builds a new fragment and replaces whatever sits in the video container, then
     * wires the share and comment buttons.
     */
    private void play(String playUri, String extra, String thumb, String fromType, String videoSize, String videoDuration, boolean canShowCdn) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Status bar height on API 19 and above, otherwise 0.
        padding = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? CommonUtils.getStatusBarHeight(BaseApplication.getCurrentApplication()) : 0;
        mVideoFragment = VideoPlayerFragment.newInstance(playUri, null, extra, thumb, padding, false, false, false, TAG, 1, 1, videoSize, videoDuration, fromType, canShowCdn);

        // Sent when playback is set up, carrying no duration; the state callback below sends the
        // same event name again with duration fields.
        new SensorsTracker.SensorsEventBuilder().put("af_news_id", mNewsGsonModel.id)
                .put("af_news_parent_id", mNewsGsonModel.relate_parent_id)
                .put("af_news_type", mNewsGsonModel.statistics_type)
                .setEventName("af_news_video_play")
                .send(getApplicationContext());


        mVideoFragment.setVideoControllerListener(new NiceVideoPlayerController.ControllerListener() {
            @Override
            public void onControlsVisibilityChanged(boolean isTinyScreen) {
                // The title, comment and share group is hidden while the player is in tiny-screen
                // mode and shown otherwise.
                mGroup.setVisibility(isTinyScreen ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPlayStateChanged(TxVideoPlayerController videoController, int status) {
                // status 7 offers the next video; 3 starts timing, 4 and 6 pause it, 0 and 7 report the play duration
                if (7 == status) {
                    // The next model is looked up once and cached. The hasNextVideo() callback below
                    // reuses the same cached value.
                    if (mNextNewsGsonModel == null) {
                        mNextNewsGsonModel = CommonUtils.getNextNewsModel(String.valueOf(mNewsGsonModel.id));
                    }
                    if (mNextNewsGsonModel != null) {
                        mHasNextVideo = true;
                        setupNextVideoView(videoController, mNextNewsGsonModel);
                    }
                }

                // Example: status 3 at 1000 ms sets the timestamp; status 4 at 4000 adds 3000;
                // status 3 at 10000 restarts it; status 0 at 12000 adds 2000, so 5000 is reported.
                if (status == 3) {
                    // Only set when zero, so repeated status 3 callbacks do not restart the
                    // interval that is already open.
                    if (mPlayVideoTimestamp == 0) {
                        mPlayVideoTimestamp = System.currentTimeMillis();
                    }
                } else if (status == 4 || status == 6) {
                    if (mPlayVideoTimestamp != 0) {
                        mPlayVideoDuration += (System.currentTimeMillis() - mPlayVideoTimestamp);
                    }
                    // Cleared so a second pause in a row adds nothing more.
                    mPlayVideoTimestamp = 0;
                } else if (status == 7 || status == 0) {
                    // Status 7 reaches both the next-video block above and this one; if nothing
                    // has been timed since the last report, no event is sent.
                    if (mPlayVideoTimestamp == 0 && mPlayVideoDuration == 0) {
                        return;
                    }
                    if (mPlayVideoTimestamp != 0) {
                        mPlayVideoDuration += (System.currentTimeMillis() - mPlayVideoTimestamp);
                    }

                    new SensorsTracker.SensorsEventBuilder().put("af_news_id", mNewsGsonModel.id)
                            .put("af_news_parent_id", mNewsGsonModel.relate_parent_id)
                            .put("af_news_type", mNewsGsonModel.statistics_type)
                            .put("af_news_play_duration", mPlayVideoDuration)
                            .put("af_news_play_total_time", System.currentTimeMillis() - mPlayVideoStartTimestamp)
                            .setEventName("af_news_video_play")
                            .send(getApplicationContext());
                    // Both counters reset after each report so the next report starts from zero.
                    mPlayVideoTimestamp = 0;
                    mPlayVideoDuration = 0;
                }
            }

            @Override
            public boolean hasNextVideo() {
                // Fills the cache if needed, but returns true only once a status 7 callback has
                // set mHasNextVideo.
                if (mNextNewsGsonModel == null) {
                    mNextNewsGsonModel = CommonUtils.getNextNewsModel(String.valueOf(mNewsGsonModel.id));
                }
                return mHasNextVideo && mNextNewsGsonModel != null;
            }

        });
        // replace removes any earlier fragment in the container; commit schedules the transaction
        // rather than running it at once.
        transaction.replace(R.id.video_container, mVideoFragment);
        transaction.show(mVideoFragment);
        transaction.commit();

        // These click listeners are attached only inside play(), so they exist only when onCreate
        // found video info and called it.
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsGsonModel == null) {
                    return;
                }
                // The share title is used as both title and content, with the share field as the
                // URL and the type fixed to article.
                Intent intent = new ShareScheme.Builder().setTitle(mNewsGsonModel.share_title).setContent(mNewsGsonModel.share_title).setType("article").setUrl(mNewsGsonModel.share).build().toIntent(getApplicationContext());
                startActivity(intent);
                overridePendingTransition(com.quaderel.news.R.anim.fade_in, com.quaderel.news.R.anim.fade_out);
            }
        });

        mCommentEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 with the input shown opens the comment screen ready for typing; a null
                // intent is ignored.
                Intent intent = new CommentScheme.CommentSchemeBuilder().setId(mNewsGsonModel.id).setType(1).setShowInput(true).build().toIntent(VideoGalleryActivity.this);
                if (intent != null) {
                    startActivity(intent);
                }

            }
        });

        mCommentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 adds one to the local comment total and shows it; the request code is
        // not checked.
        if (resultCode == 1) {
            mNewsGsonModel.comments_total += 1;
            mCommentCountView.setText(String.valueOf(mNewsGsonModel.comments_total));
        }
    }

    private void openComment() {
        if (mNewsGsonModel == null) {
            return;
        }

        Intent intent = new NewsCommentSchemer.Builder().setId(mNewsGsonModel.id).build().toIntent(getApplicationContext());
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void playNextVideo() {
        // Precondition: the cached next model is non-null, which holds because the play button is
        // only wired after a non-null model was found.
        mNewsGsonModel = mNextNewsGsonModel;
        mNextNewsGsonModel = null;
        mVideoInfo = mNewsGsonModel.real_video_info;
        // Plays through the existing fragment instead of a new transaction, passing the next
        // model's title where onCreate passed the intent's title extra.
        mVideoFragment.play(mVideoInfo.real_video_url, null, null, mNewsGsonModel.thumb, padding, false, false, false, TAG, 1, 1, mVideoInfo.video_size, mVideoInfo.video_duration, mNewsGsonModel.title, true);
        mReplayView.setVisibility(View.GONE);

        // setupViews also resets the timing counters and start timestamp, so the next duration
        // report belongs to the new video.
        setupViews();
        ReadStatusManager.getInstance().markRead(this, mNewsGsonModel.id);
        requestNewsVideo(mNewsGsonModel.id);
    }

    private void setupNextVideoView(TxVideoPlayerController controller, final NewsGsonModel nextModel) {

        // Inflating a ViewStub replaces it in the hierarchy, so it is inflated once and the
        // resulting view is kept for later videos.
        if (mReplayView == null) {
            mReplayView = ((ViewStub) findViewById(R.id.video_next)).inflate();
        }

        mReplayView.setVisibility(View.VISIBLE);
        UnifyImageView iconView = (UnifyImageView) mReplayView.findViewById(R.id.icon);
        TextView titleView = (TextView) mReplayView.findViewById(R.id.title);
        TextView playView = (TextView) mReplayView.findViewById(R.id.play);
        TextView replayView = (TextView) mReplayView.findViewById(R.id.replay);

        iconView.setImageURI(nextModel.thumb);
        titleView.setText(nextModel.title);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNextVideo();
                AppWorker.requestRelatedNextVideo(getApplicationContext(), nextModel.prevdata, String.valueOf(nextModel.id));

                new SensorsTracker.SensorsEventBuilder().put("af_id", nextModel.id)
                        .put("af_parent_id", mNewsGsonModel.id)
                        .put("af_type", nextModel.statistics_type)
                        .setEventName("relate_video_play")
                        .send(getApplicationContext());
            }
        });

        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the current video in the same fragment and hides the overlay; the
                // current model and the cached next model are left as they were.
                mVideoFragment.play();
                mReplayView.setVisibility(View.GONE);

                new SensorsTracker.SensorsEventBuilder().put("af_id", mNewsGsonModel.id)
                        .put("af_type", mNewsGsonModel.statistics_type)
                        .put("af_parent_id", mNewsGsonModel.relate_parent_id)
                        .put("af_next_id", nextModel.id)
                        .put("af_next_type", nextModel.statistics_type)
                        .put("af_type", "replay")
                        .setEventName("relate_video_play")
                        .send(getApplicationContext());
            }
        });

        // The player manager is released each time the overlay is shown.
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    /**
     * Called from onCreate and from playNextVideo, so the title, comment count and timing state
     * always match the current model.
     */
    private void setupViews() {
        mDescView.setText(mNewsGsonModel.title);
        mCommentCountView.setText(String.valueOf(mNewsGsonModel.comments_total));

        mPlayVideoTimestamp = 0;
        mPlayVideoDuration = 0;
        mPlayVideoStartTimestamp = System.currentTimeMillis();
    }

    public void requestNewsVideo(long newsId) {
        // One request per shown video, keyed by news id and sent through the model whose tag is
        // unique to this activity.
        String url = ApiHosts.API_HOST + "/v2/articles/video_info/" + newsId;
        mModel.httpGet(url, NewsVideoEntity.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object response) {
                handleCachedEntity((NewsVideoEntity) response);
            }

            @Override
            public void onResponse(Object response) {
                updateCommentCount((NewsVideoEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onNotModify() {
            }

            public void handleCachedEntity(NewsVideoEntity entity) {
            }

            public void updateCommentCount(NewsVideoEntity entity) {
                // The response can arrive after the activity has started finishing; isDestroyed
                // exists only from API 17, hence the version check.
                if (isFinishing()) return;
                if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) return;
                if (entity == null) {
                    return;
                }
                mCommentCountView.setText(entity.getComments_total());
            }
        });
    }


    private void initView() {
        // Only looks up views and wires the back button; listeners that need the model are
        // attached later in play().
        mBackView = (ImageView) findViewById(R.id.back);
        mShareView = (ImageView) findViewById(R.id.share);
        mCommentCountView = (TextView) findViewById(R.id.comment_count);

        mCommentEditView = (TextView) findViewById(R.id.comment_edit);
        mDescView = (TextView) findViewById(R.id.desc);
        mGroup = (Group) findViewById(R.id.group);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the player manager gets the first chance to
                // handle the press.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player manager reports that it handled the press, the activity stays open;
        // otherwise normal back navigation runs.
        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().handleBackPress()) return;
        super.onBackPressed();
    }
}
