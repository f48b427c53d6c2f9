/*
 * Renders one feed post's attachments as stacked child views: a score prompt line, a single image
 * or an image grid, a video player, score and vote widgets, a quoted social or article card, and,
 * for style 0, exposed comments, a quoted-comment card and a topic discussion view. setupView
 * clears the old children and resets mPlayer and mNewsTopicView, then adds the new children in a
 * fixed order, so one instance can be rebound to another model. Score, vote and like actions go
 * out through OnePageMediaListener, and update() later pushes the server's results into the
 * existing score and vote children, found by type. Every player reads and writes its mute state
 * through AppGlobals.isFirstRun via one shared static listener, and startLoop/stopLoop are
 * forwarded to the topic view.
 */
package com.quaderel.news.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityOptionsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsVoteModel;
import com.quaderel.news.model.gson.NewsVoteModel.NewsVoteOptionModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.binding.HeaderTextItemBinding;
import com.quaderel.news.news.binding.ImageTextItemBinding;
import com.quaderel.news.news.binding.VideoNewsItemBinding;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.match.NewsCardBinder;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.model.OnePageModel.EntitiesModel.MediaModel.PhotoModel;
import com.alnodor.news.core.model.OnePageModel.EntitiesModel.MediaModel.PhotoModel.PhotoDetailModel;
import com.alnodor.news.core.model.OnePageModel.EntitiesModel.MediaModel.VideoModel;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.alnodor.news.core.scheme.OnePageImageGallery;
import com.alnodor.news.core.scheme.VideoStreamSchemer;
import com.alnodor.news.core.scheme.WebPageScheme;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container whose children are rebuilt from scratch on each setupView call; most sections use a
 * left margin of 64dp for style 0 and 12dp otherwise.
 */
public class OnePageMediaView extends LinearLayout {

    /**
     * Player from the most recent bind: set by setupVideoView, then replaced by the quoted-video
     * player if setupSubTwitterView gets far enough to assign it. Reset to null on each bind, so
     * getPlayer returns null for posts without video.
     */
    private NiceVideoPlayer mPlayer;

    /**
     * Set only when setupCommentListView adds a topic view; startLoop and stopLoop act on it and
     * do nothing while it is null.
     */
    private NewsTopicView mNewsTopicView;

    /**
     * One static listener shared by all instances. It copies a player's mute state into
     * AppGlobals.isFirstRun, and every later player reads that flag in setup for its initial mute
     * state, so muting one video carries over to videos set up afterwards.
     */
    private static NiceVideoPlayerController.VideoSilenceListener mVideoSilenceListener = new NiceVideoPlayerController.VideoSilenceListener() {
        @Override
        public void onStateChanged(boolean isSilence) {
            AppGlobals.isFirstRun = isSilence;
        }
    };

    public OnePageMediaView(Context context) {
        super(context);
    }

    public OnePageMediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OnePageMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds with style 0, the only style that also builds the comment list, the quoted-comment
     * card and the topic view.
     */
    public void setupView(final Context context, final OnePageMediaListener listener, final OnePageModel model) {
        setupView(context, listener, model, 0);
    }

    /**
     * Each section below calls addView in turn, so the order of these calls is the top-to-bottom
     * order of the sections. Every step after the null check may run for the same post, so a post
     * with photos, a video and a vote shows all three.
     */
    public void setupView(final Context context, final OnePageMediaListener listener, final OnePageModel model, int style) {
        // Must run first, because every section only appends. Without it, a recycled view would
        // keep the previous post's children and later lookups by child type in update() could hit
        // stale widgets.
        removeAllViews();
        // Stops the previous topic view's loop while the field still points to it; once the field
        // is nulled on the next line, that view can no longer be reached.
        stopLoop();
        mNewsTopicView = null;
        mPlayer = null;
        // A null model hides the whole container. A later call with a model makes it visible
        // again.
        if(model == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Adds the optional score prompt text before any media, so it appears at the top.
        setupView(model, style);
        if (model.entities != null && model.entities.media != null && model.entities.media.photo != null && !model.entities.media.photo.isEmpty()) {
            setupImageViews(context, model, style);
        }
        // The video check does not depend on the photo check, so a post carrying both gets an
        // image section and a player.
        if (model.entities != null && model.entities.media != null && model.entities.media.video != null) {
            setupVideoView(context, model, style);
        }
        if (model.entities != null && model.entities.score != null) {
            setupScoreView(context, listener, model, style);
        }

        if (model.entities != null && model.entities.vote != null) {
            setupVoteView(context, listener, model, style);
        }

        // Quoted Twitter or Instagram posts are drawn here only when this post is not a comment;
        // comment-type posts show their quote as the compact card built in setupCommentListView
        // instead.
        if (!"comment".equals(model.type) && model.quoted_status != null && ("twitter".equals(model.quoted_status.type) || "instagram".equals(model.quoted_status.type))) {
            setupSubTwitterView(context, model, model.quoted_status, style);
        }

        if (!"comment".equals(model.type) && model.quoted_status != null && "article".equals(model.quoted_status.type)) {
            setupArticle(context, model.quoted_status, style);
        }

        // Comments, the quoted-comment card and the topic view are only built for style 0.
        if (style == 0) {
            setupCommentListView(context, listener, model);
        }

    }

    /**
     * 设置媒体内容上面的文字
     */
    private void setupView(final OnePageModel model, int style) {
        // The prompt text is added only when a score block exists, the vote is not in status "1",
        // and the stored shown count is at most 3. For example, a count of 4 skips it. This method
        // reads the count but does not change it.
        if (model.entities == null || model.entities.score == null) {
            return;
        }
        if (model.entities.vote != null && "1".equals(model.entities.vote.status)) {
            return;
        }
        if (PreferenceUtil.getShownCount(getContext()) > 3) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Color.parseColor("#2D2F32"));
        textView.setText(R.string.score_desc);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = CommonUtils.dp2px(getContext(), 10);
        // Style 1 gets a 12dp left inset; every other style gets 64dp.
        layoutParams.leftMargin = CommonUtils.dp2px(getContext(), style == 1 ? 12 : 64);
        layoutParams.rightMargin = CommonUtils.dp2px(getContext(), 12);
        addView(textView, layoutParams);

    }

    /**
     * A single photo becomes one UnifyImageView sized by aspect ratio; two or more become a
     * RecyclerView grid handled by GridViewsAdapter. The caller has already ensured the list is
     * non-empty.
     */
    private void setupImageViews(final Context context, final OnePageModel model, int style) {
        if (model.entities.media.photo.size() == 1) {
            final PhotoModel photoModel = model.entities.media.photo.get(0);
            UnifyImageView imageView = (UnifyImageView) LayoutInflater.from(context).inflate(R.layout.item_match_grid_image, this, false);
            imageView.setUnifyImageScaleType(6);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = CommonUtils.dp2px(context, 10);
            imageView.setRoundedCornerRadius(CommonUtils.dp2px(context, 2));
            // The transition name is the hash of the original URL. The grid adapter and the
            // article image derive it the same way, so a given photo URL gets the same name
            // wherever it is shown.
            if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(photoModel.original.url)) {
                imageView.setTransitionName(String.valueOf(photoModel.original.url.hashCode()));
            }
            // A GIF is shown from the original rendition at its exact ratio, with no floor or cap;
            // static images use the medium rendition and a clamped ratio.
            if ("image/gif".equals(photoModel.original.mime)) {
                final PhotoDetailModel photo = photoModel.original;
                imageView.setImageURI(photo.url);
                imageView.setAspectRatio(photo.w * 1.0f / photo.h);
            } else {
                PhotoDetailModel photo = photoModel.medium;
                imageView.setImageURI(photo.url);
                // For a portrait image when style is not 1, the right margin grows to 64dp and the
                // ratio is floored at 3:4. For example, 600x1200 gives 0.5, which is raised to
                // 0.75.
                if (style != 1 && photo.w < photo.h) {
                    layoutParams.rightMargin = CommonUtils.dp2px(context, 64);
                    float ratio = photo.w * 1.0f / photo.h;
                    if (ratio < 3.0f / 4) {
                        ratio = 3.0f / 4;
                    }
                    imageView.setAspectRatio(ratio);
                } else {
                    // Landscape images, and any image in style 1, are capped at 16:9. For example,
                    // 2000x500 gives 4.0, which is cut to about 1.78; a portrait image in style 1
                    // keeps its own ratio.
                    float ratio = photo.w * 1.0f / photo.h;
                    if (ratio > 16.0f / 9) {
                        ratio = 16.0f / 9;
                    }
                    imageView.setAspectRatio(ratio);
                }
            }

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery on the first photo with the whole post model, so the
                    // gallery has all photos.
                    Intent intent = new OnePageImageGallery.Builder().setPosition(0).setOnePageModel(model).build().makeIntent(context);
                    ActivityOptionsCompat compat = null;
                    if (Build.VERSION.SDK_INT >= 21) {
                        // On API 21+ the context is cast to Activity for the scene transition, so
                        // this view must be hosted in an Activity context.
                        compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, v, v.getTransitionName());
                    }
                    if (compat != null) {
                        context.startActivity(intent, compat.toBundle());
                        // After starting the gallery, a host that implements SharedElementHost is
                        // handed the clicked view as a one-item list at index 0.
                        if (context instanceof NewsLatestFragment.SharedElementHost) {
                            ((NewsLatestFragment.SharedElementHost) (context)).setCallback(Arrays.asList(new View[]{imageView}), 0);
                        }
                    } else {
                        context.startActivity(intent);
                    }
                }
            });

            if (style == 0) {
                layoutParams.leftMargin = CommonUtils.dp2px(context, 64);
            } else {
                layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
            }
            addView(imageView, layoutParams);
        } else {
            RecyclerView recyclerView = new RecyclerView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = CommonUtils.dp2px(context, 10);
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);
            // Two or four photos use 2 columns (a 1x2 row or a 2x2 block); any other count uses 3.
            // For example, 5 photos give rows of 3 and 2.
            int spanCount = 3;
            if (model.entities.media.photo.size() == 4 || model.entities.media.photo.size() == 2) {
                spanCount = 2;
            }
            // The 3dp gap is split between columns by MyItemDecoration and is also used between
            // rows.
            int space = CommonUtils.dp2px(context, 3);
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            recyclerView.addItemDecoration(new MyItemDecoration(space, spanCount));
            GridViewsAdapter adapter = new GridViewsAdapter(context, model, 1, style);
            recyclerView.setAdapter(adapter);
            // getLayoutParams returns the object assigned on the line that set the layout params,
            // so layoutParams and layoutParams1 are the same instance and either name changes the
            // margins used by addView.
            LayoutParams layoutParams1 = (LayoutParams) recyclerView.getLayoutParams();
            if (style == 0) {
                layoutParams1.leftMargin = CommonUtils.dp2px(context, 64);
            } else {
                layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
            }
            addView(recyclerView, layoutParams1);
        }

    }

    /**
     * Builds an inline player sized in code: the width is the screen width minus 24dp for style 1
     * or 80dp otherwise, and the height is the width divided by the clamped ratio.
     */
    private void setupVideoView(final Context context, final OnePageModel model, int style) {
        final VideoModel videoModel = model.entities.media.video;
        mPlayer = new NiceVideoPlayer(context);
        int width = context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(context, style == 1 ? 24 : 80);
        float ratio;
        // A width of 0 or a height equal to 9 falls back to a fixed 16:9 ratio instead of dividing
        // the stored sizes.
        if (videoModel.w == 0 || videoModel.h == 9) {
            ratio = 16.0f / 9;
        } else if (style != 1 && videoModel.w < videoModel.h) {
            width = width - CommonUtils.dp2px(context, 64);
            ratio = videoModel.w * 1.0f / videoModel.h;
            if (ratio < 3.0f / 4) {
                ratio = 3.0f / 4;
            }
        } else {
            // Landscape videos are capped at 16:9. For example, with a width of 840 and a ratio
            // capped to 1.78, the height becomes about 472px.
            ratio = videoModel.w * 1.0f / videoModel.h;
            if (ratio > 16.0f / 9) {
                ratio = 16.0f / 9;
            }
        }
        // The int cast truncates the height, so it can be up to one pixel shorter than
        // width/ratio.
        LayoutParams layoutParams = new LayoutParams(width, (int) (width / ratio));
        layoutParams.topMargin = CommonUtils.dp2px(context, 10);
        mPlayer.setLayoutParams(layoutParams);
        // The controller is inflated with the player as parent only to get layout params; it is
        // attached later through setController.
        TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(context).inflate(R.layout.tx_video_palyer_controller,
                mPlayer, false);
        controller.setImage(videoModel.cover);
        controller.setSize(videoModel.size);
        controller.setLenght(videoModel.duration);
        controller.setTitle(model.text);
        controller.setVideoStyle(1);

        // "player" mode plays inline and opens the video stream screen from the detail control.
        // Other modes turn off the controller's touch and play handling, so only the player's own
        // click handler reacts.
        if ("player".equals(videoModel.android_mode)) {
            controller.setStartIconClickListener(new NiceVideoPlayerController.StartIconClickListener() {
                @Override
                public void onClick() {
                    // The start icon starts playback unmuted, which overrides the global mute
                    // state read at setup.
                    mPlayer.getController().autoPlay();
                    mPlayer.setSilence(false);
                    mPlayer.getController().showSilenceView(true, false);
                }
            });
            controller.setTouchEnable(true);
            controller.enablePlayClick(true);
            controller.setVideoDetailClickListener(new NiceVideoPlayerController.VideoDetailClickListener() {
                @Override
                public void onClick() {
                    // The stream screen receives a news model assembled from this post's id and
                    // text plus the video's url, cover, duration and size; the comment count comes
                    // from the post.
                    NewsGsonModel newsModel = new NewsGsonModel();
                    newsModel.setId(model.id);
                    newsModel.setTitle(model.text);
                    NewsVideoInfoModel videoInfoModel = new NewsVideoInfoModel();
                    videoInfoModel.real_video_url = videoModel.url;
                    videoInfoModel.thumb = videoModel.cover;
                    videoInfoModel.video_duration = videoModel.duration;
                    videoInfoModel.video_duration_sec = videoModel.duration_sec;
                    videoInfoModel.video_cover = videoModel.cover;
                    videoInfoModel.video_size = videoModel.size;
                    newsModel.real_video_info = videoInfoModel;
                    newsModel.comments_total = model.comment_count;
                    Intent intent = new VideoStreamSchemer.Builder()
                            .setNews(newsModel)
                            .setType("tweet")
                            .setOnePageModel(model)
                            .build().makeIntent(context);
                    context.startActivity(intent);
                }
            });
        } else {
            mPlayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "browser" opens the URL externally and "h5" opens it in the in-app web page;
                    // any other mode value leaves the click without effect.
                    if ("browser".equals(videoModel.android_mode)) {
                        CommonUtils.openBrowser(context, videoModel.url);
                    } else if ("h5".equals(videoModel.android_mode)) {
                        Intent intent = new WebPageScheme.Builder()
                                .setUrl(videoModel.url)
                                .setSourceUrl(videoModel.url)
                                .build().makeIntent(context);
                        context.startActivity(intent);
                    }
                }
            });
            controller.setTouchEnable(false);
            controller.enablePlayClick(false);
        }
        // Must come before the getController calls below, which return the controller installed
        // here.
        mPlayer.setController(controller);
        // The initial mute state comes from the shared global, which the static listener keeps in
        // sync with the last toggle.
        mPlayer.setSilence(AppGlobals.isFirstRun);
        mPlayer.getController().setVideoSilenceListener(mVideoSilenceListener);
        mPlayer.getController().showSilenceView(true, AppGlobals.isFirstRun);
        mPlayer.setUp(videoModel.url, null);
        // Same object as layoutParams above, since the player's params were set from it, so the
        // style-based margin below lands on the params passed to addView.
        LayoutParams layoutParams1 = (LayoutParams) mPlayer.getLayoutParams();
        if (style == 0) {
            layoutParams1.leftMargin = CommonUtils.dp2px(context, 64);
        } else {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
        }
        addView(mPlayer, layoutParams1);
    }

    /**
     * Dispatches on the score style string: "1" builds the single-score widget and "0" the
     * multi-option one. Any other value adds nothing.
     */
    private void setupScoreView(final Context context, final OnePageMediaListener listener, final OnePageModel model, int style) {
        NewsVoteModel scoreModel = model.entities.score;
        if ("1".equals(scoreModel.style)) {
            setupSingleScoreView(context, listener, model, style);
        } else if ("0".equals(scoreModel.style)) {
            setupMultiScoreView(context, listener, model, style);
        }
    }

    /**
     * The widget's confirm callback is forwarded with this post's model; a null listener drops it
     * silently.
     */
    private void setupSingleScoreView(final Context context, final OnePageMediaListener listener, final OnePageModel model, int style) {
        SingleScoreItemView singleScoreItemView = (SingleScoreItemView) LayoutInflater.from(context).inflate(R.layout.item_one_page_single_score,
                this, false);
        singleScoreItemView.setupData(context, new SingleScoreItemView.OnScoreConfirmListener() {
            @Override
            public void onConfirm(Context ctx, String id, Map<String, String> scoreMap) {
                if (listener == null) {
                    return;
                }
                listener.onScoreConfirm(model, id, scoreMap);
            }
        }, model.entities.score);
        LayoutParams layoutParams = (LayoutParams) singleScoreItemView.getLayoutParams();
        if (style == 0) {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 64);
        } else {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
        }
        addView(singleScoreItemView, layoutParams);

    }

    /**
     * Shows a quoted post, given as model, inside the outer post, given as fatherModel, but only
     * when the quoted post carries a video. Otherwise nothing is added. Clicking the card opens
     * the quoted post's scheme.
     */
    private void setupSubTwitterView(final Context context, OnePageModel fatherModel, final OnePageModel model, final int style) {
        if (model.entities == null || model.entities.media == null || model.entities.media.video == null) {
            return;
        }
        final OnePageModel parentModel = fatherModel;
        VideoNewsItemBinding binding = DataBindingUtil.bind(LayoutInflater.from(context).inflate(R.layout.item_one_page_sub_video_twitter, this, false));
        // A null binding leaves the view without a quoted card.
        if (binding == null) {
            return;
        }
        LayoutParams originLayoutParams = (LayoutParams) binding.rootLayout.getLayoutParams();
        originLayoutParams.topMargin = CommonUtils.dp2px(context, 10);
        if (style == 0) {
            originLayoutParams.leftMargin = CommonUtils.dp2px(context, 64);
        } else {
            originLayoutParams.leftMargin = CommonUtils.dp2px(context, 12);
        }
        addView(binding.rootLayout, originLayoutParams);

        binding.rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty scheme, or a scheme that yields no intent, makes the card click do
                // nothing.
                if (TextUtils.isEmpty(model.scheme)) {
                    return;
                }
                Intent intent = AppSchemeHelper.createIntentFromScheme(context, model.scheme);
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        });
        if (model.author != null) {
            binding.image.setImageURI(model.author.avatar);
            binding.atText.setText(model.author.name);
            // The timestamp is multiplied by 1000, treating it as seconds and passing milliseconds
            // to the formatter. Zero or a negative value hides the time line.
            if (model.timestamp > 0) {
                binding.fromText.setText(TimeUtils.formatTime(context, model.timestamp * 1000));
            } else {
                binding.fromText.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(model.author.screen_name)) {
                binding.titleText.setText("@" + model.author.screen_name);
            } else {
                binding.titleText.setVisibility(GONE);
            }
            // The source icon follows the quoted post type, and is hidden for types other than
            // twitter and instagram.
            if ("twitter".equals(model.type)) {
                binding.iconTypeImage.setBackgroundResource(R.drawable.icon_one_page_twitter);
            } else if ("instagram".equals(model.type)) {
                binding.iconTypeImage.setBackgroundResource(R.drawable.icon_one_page_ins);
            } else {
                binding.iconTypeImage.setVisibility(GONE);
            }
        } else {
            binding.image.setVisibility(GONE);
            binding.fromText.setVisibility(GONE);
            binding.atText.setVisibility(GONE);
            binding.titleText.setVisibility(GONE);
            binding.iconTypeImage.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(model.text)) {
            // The text goes through TextUtil conversion and then Html.fromHtml, so markup in the
            // text is rendered rather than shown literally.
            binding.contentText.setText(Html.fromHtml(TextUtil.convertHtmlText(model.text)));
        } else {
            binding.contentText.setVisibility(GONE);
        }
        // The label appears only for twitter and instagram types; other types keep whatever the
        // layout declares.
        if ("twitter".equals(model.type)) {
            binding.timeText.setVisibility(VISIBLE);
            binding.timeText.setText(R.string.view_twitter);
        } else if ("instagram".equals(model.type)) {
            binding.timeText.setVisibility(VISIBLE);
            binding.timeText.setText(R.string.view_instagram);
        }
        //获取视频宽高下面跟下面一样
        final VideoModel videoModel = model.entities.media.video;
        // The player comes from the inflated layout and replaces any player set by setupVideoView,
        // so getPlayer returns this one.
        mPlayer = binding.player;

        float ratio;
        // Same clamping as setupVideoView, except that portrait videos are always floored at 3:4
        // here regardless of style, because the width comes from the constraint layout rather than
        // from the screen.
        if (videoModel.w == 0 || videoModel.h == 9) {
            ratio = 16.0f / 9;
        } else if (videoModel.w < videoModel.h) {
            ratio = videoModel.w * 1.0f / videoModel.h;
            if (ratio < 3.0f / 4) {
                ratio = 3.0f / 4;
            }
        } else {
            ratio = videoModel.w * 1.0f / videoModel.h;
            if (ratio > 16.0f / 9) {
                ratio = 16.0f / 9;
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.player.getLayoutParams();
        // ConstraintLayout reads a "W:H" string. For example, a ratio of 1.5 becomes "150.0:100",
        // and 16:9 gives roughly "177.78:100".
        layoutParams.dimensionRatio = ratio * 100 + ":100";

        TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(context).inflate(R.layout.tx_video_palyer_controller,
                mPlayer, false);
        controller.setImage(videoModel.cover);
        controller.setSize(videoModel.size);
        controller.setLenght(videoModel.duration);
        controller.setTitle(model.text);
        controller.setVideoStyle(1);
        if ("player".equals(videoModel.android_mode)) {
            controller.setStartIconClickListener(new NiceVideoPlayerController.StartIconClickListener() {
                @Override
                public void onClick() {
                    mPlayer.getController().autoPlay();
                    mPlayer.setSilence(false);
                    mPlayer.getController().showSilenceView(true, false);
                }
            });
            controller.setVideoDetailClickListener(new NiceVideoPlayerController.VideoDetailClickListener() {
                @Override
                public void onClick() {
                    //如果存在scheme优先处理scheme
                    if (!TextUtils.isEmpty(videoModel.scheme)) {
                        Intent videoIntent = AppSchemeHelper.createIntentFromScheme(context, videoModel.scheme);
                        if (videoIntent != null) {
                            context.startActivity(videoIntent);
                            return;
                        }
                    }
                    // The fallback stream screen uses the outer post's id, text and model, while
                    // the comment count comes from the quoted post.
                    NewsGsonModel newsModel = new NewsGsonModel();
                    newsModel.setId(parentModel.id);
                    newsModel.setTitle(parentModel.text);
                    NewsVideoInfoModel videoInfoModel = new NewsVideoInfoModel();
                    videoInfoModel.real_video_url = videoModel.url;
                    videoInfoModel.thumb = videoModel.cover;
                    videoInfoModel.video_duration = videoModel.duration;
                    videoInfoModel.video_duration_sec = videoModel.duration_sec;
                    videoInfoModel.video_cover = videoModel.cover;
                    videoInfoModel.video_size = videoModel.size;
                    newsModel.real_video_info = videoInfoModel;
                    newsModel.comments_total = model.comment_count;
                    Intent intent = new VideoStreamSchemer.Builder()
                            .setNews(newsModel)
                            .setType("tweet")
                            .setOnePageModel(parentModel)
                            .build().makeIntent(context);
                    context.startActivity(intent);
                }
            });
            controller.setTouchEnable(true);
            controller.enablePlayClick(true);
        } else {
            mPlayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("browser".equals(videoModel.android_mode)) {
                        CommonUtils.openBrowser(context, videoModel.url);
                    } else if ("h5".equals(videoModel.android_mode)) {
                        Intent intent = new WebPageScheme.Builder()
                                .setUrl(videoModel.url)
                                .setSourceUrl(videoModel.url)
                                .build().makeIntent(context);
                        context.startActivity(intent);
                    }
                }
            });
            controller.setTouchEnable(false);
            controller.enablePlayClick(false);
        }
        mPlayer.setController(controller);
        mPlayer.setSilence(AppGlobals.isFirstRun);
        mPlayer.getController().setVideoSilenceListener(mVideoSilenceListener);
        mPlayer.getController().showSilenceView(true, AppGlobals.isFirstRun);
        mPlayer.setUp(videoModel.url, null);
    }

    /**
     * Builds a quoted-article card with rich text and, when present, the first photo. Clicking the
     * card follows the article's scheme, and clicking the photo opens the gallery for the quoted
     * article.
     */
    private void setupArticle(final Context context, final OnePageModel model, int style) {
        ImageTextItemBinding binding = DataBindingUtil.bind(LayoutInflater.from(context).inflate(R.layout.item_one_page_article, this, false));
        if (binding == null) {
            return;
        }
        LayoutParams originLayoutParams = (LayoutParams) binding.rootLayout.getLayoutParams();
        originLayoutParams.topMargin = CommonUtils.dp2px(context, 10);
        if (style == 0) {
            originLayoutParams.leftMargin = CommonUtils.dp2px(context, 64);
        } else {
            originLayoutParams.leftMargin = CommonUtils.dp2px(context, 12);
        }
        addView(binding.rootLayout, originLayoutParams);

        binding.rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(model.scheme)) {
                    return;
                }
                Intent intent = AppSchemeHelper.createIntentFromScheme(context, model.scheme);
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        });
        // With empty text the text view is hidden, so the card shows only the image.
        if (!TextUtils.isEmpty(model.text)) {
            TextUtil.setRichText(context, binding.textView, model.text, null, R.drawable.icon_one_page_link, 0, 0, 0, false);
        } else {
            binding.textView.setVisibility(GONE);
        }
        if (model.entities != null && model.entities.media != null && model.entities.media.photo != null && !model.entities.media.photo.isEmpty()) {
            final PhotoModel photoModel = model.entities.media.photo.get(0);
            // Guards against a null first entry, which would otherwise fail on the original
            // rendition below.
            if (photoModel != null) {
                float ratio;
                // Applies the same ratio rule to the original rendition: a fixed 16:9 when the
                // width is 0 or the height is 9, portrait floored at 3:4, and landscape capped at
                // 16:9.
                if (photoModel.original.w == 0 || photoModel.original.h == 9) {
                    ratio = 16.0f / 9;
                } else if (photoModel.original.w < photoModel.original.h) {
                    ratio = photoModel.original.w * 1.0f / photoModel.original.h;
                    if (ratio < 3.0f / 4) {
                        ratio = 3.0f / 4;
                    }
                } else {
                    ratio = photoModel.original.w * 1.0f / photoModel.original.h;
                    if (ratio > 16.0f / 9) {
                        ratio = 16.0f / 9;
                    }
                }
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.imageView.getLayoutParams();
                layoutParams.dimensionRatio = ratio * 100 + ":100";
                binding.imageView.setImageURI(photoModel.original.url);
                if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(photoModel.original.url)) {
                    binding.imageView.setTransitionName(String.valueOf(photoModel.original.url.hashCode()));
                }
                binding.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery receives the quoted article's model, not the outer post's,
                        // so it lists the article's photos.
                        Intent intent = new OnePageImageGallery.Builder().setPosition(0).setOnePageModel(model).build().makeIntent(context);
                        ActivityOptionsCompat compat = null;
                        if (Build.VERSION.SDK_INT >= 21) {
                            compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, v, v.getTransitionName());
                        }
                        if (compat != null) {
                            context.startActivity(intent, compat.toBundle());
                            if (context instanceof NewsLatestFragment.SharedElementHost) {
                                ((NewsLatestFragment.SharedElementHost) (context)).setCallback(Arrays.asList(new View[]{binding.imageView}), 0);
                            }
                        } else {
                            context.startActivity(intent);
                        }
                    }
                });
            }

        }

    }

    /**
     * Adds one MultiScoreItemView per option and then a confirm bar below them. The confirm button
     * appears once every option has a non-zero selected_score. Tapping it records the vote
     * locally, reveals the results on every item, and reports the choices to the listener.
     */
    private void setupMultiScoreView(final Context context, final OnePageMediaListener listener, final OnePageModel onePageModel, int style) {
        final NewsVoteModel scoreModel = onePageModel.entities.score;
        final ConstraintLayout mConfirmLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.item_one_page_multi_score_confirm, this, false);
        final TextView descView = mConfirmLayout.findViewById(R.id.desc);
        // count_desc is used as a format pattern with count as its only argument; for example, a
        // pattern holding %d with a count of 12 shows 12.
        if (scoreModel.participation_info != null && !TextUtils.isEmpty(scoreModel.participation_info.count_desc)) {
            descView.setText(String.format(scoreModel.participation_info.count_desc, scoreModel.participation_info.count));
        }
        final TextView confirmView = mConfirmLayout.findViewById(R.id.confirm);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status "0" accepts a submit. Setting the status to "1" first makes repeated
                // taps do nothing.
                if (scoreModel != null && "0".equals(scoreModel.status)) {
                    scoreModel.status = "1";
                    for (NewsVoteOptionModel optionModel : scoreModel.option_info) {
                        if (optionModel.selected_score != 0) {
                            if (optionModel.count_list != null && optionModel.count_list.size() >= 5) {
                                // Buckets are ordered from the highest score down: a score of 5
                                // maps to index 0 and a score of 1 to index 4. The list needs at
                                // least five entries, so a shorter list is left unchanged.
                                int index = 5 - optionModel.selected_score;
                                if (index >= 0 && index <= 5) {
                                    optionModel.count_list.set(index, optionModel.count_list.get(index) + 1);
                                }
                            }
                        }
                    }
                    if (scoreModel.participation_info != null) {
                        // The participation count is raised locally and the text redrawn, without
                        // waiting for the server.
                        scoreModel.participation_info.count++;
                        descView.setText(String.format(scoreModel.participation_info.count_desc, scoreModel.participation_info.count));
                    }
                    // The button is hidden through a ConstraintSet applied to the confirm layout
                    // rather than through direct visibility calls.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mConfirmLayout);
                    constraintSet.setVisibility(R.id.confirm, GONE);
                    constraintSet.setVisibility(R.id.desc, 1);
                    constraintSet.applyTo(mConfirmLayout);
                    //开始处理打分的统计
                    int childSize = getChildCount();
                    for (int index = 0; index < childSize; index++) {
                        View view = getChildAt(index);
                        if (view instanceof MultiScoreItemView) {
                            ((MultiScoreItemView) view).score();
                        }
                    }
                    if (listener != null) {
                        // Maps each option id to its selected score as a string, for example an id
                        // mapped to "4".
                        Map<String, String> scoreMap = new HashMap<>();
                        for (NewsVoteOptionModel optionModel : scoreModel.option_info) {
                            scoreMap.put(optionModel.id, String.valueOf(optionModel.selected_score));
                        }
                        listener.onScoreConfirm(onePageModel, scoreModel.id, scoreMap);
                    }
                }
            }
        });
        // Records whether every option already has a score at build time, which decides the
        // initial button state for an unsubmitted score.
        boolean selectedAll = true;
        for (NewsVoteOptionModel optionModel : scoreModel.option_info) {
            MultiScoreItemView multiScoreItemView = (MultiScoreItemView) LayoutInflater.from(context).inflate(R.layout.item_one_page_multi_score, this, false);
            // Each item's callback rechecks all options, not only its own. The button is revealed
            // only once all of them are chosen, and this callback never hides it again.
            multiScoreItemView.setOnScoreSelectedListener(new MultiScoreItemView.OnScoreSelectedListener() {
                @Override
                public void onSelected() {
                    boolean selectedAll = true;
                    for (NewsVoteOptionModel optionModel : scoreModel.option_info) {
                        if (optionModel.selected_score == 0) {
                            selectedAll = false;
                        }
                    }
                    if (selectedAll) {
                        // Animates the switch from description to button on API 19 and later,
                        // where TransitionManager is available.
                        if (Build.VERSION.SDK_INT >= 19) {
                            TransitionManager.beginDelayedTransition(mConfirmLayout);
                        }
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(mConfirmLayout);
                        constraintSet.setVisibility(R.id.desc, INVISIBLE);
                        constraintSet.setVisibility(R.id.confirm, VISIBLE);
                        constraintSet.applyTo(mConfirmLayout);
                    }
                }
            });
            if (optionModel.selected_score == 0) {
                selectedAll = false;
            }
            // Every item receives the same participation info and status, so items built with a
            // status other than "0" can show results.
            multiScoreItemView.init(optionModel, scoreModel.participation_info, scoreModel.status);
            LayoutParams layoutParams = (LayoutParams) multiScoreItemView.getLayoutParams();
            if (style == 0) {
                layoutParams.leftMargin = CommonUtils.dp2px(context, 64);
            } else {
                layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
            }
            addView(multiScoreItemView, layoutParams);
        }

        LayoutParams layoutParams = (LayoutParams) mConfirmLayout.getLayoutParams();
        if (style == 0) {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 64);
        } else {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
        }
        addView(mConfirmLayout, layoutParams);
        // Any status other than "0" counts as already submitted and shows the results immediately.
        if (!"0".equals(scoreModel.status)) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mConfirmLayout);
            constraintSet.setVisibility(R.id.confirm, GONE);
            constraintSet.setVisibility(R.id.desc, 1);
            constraintSet.applyTo(mConfirmLayout);
            //开始处理打分的统计
            int childSize = getChildCount();
            for (int index = 0; index < childSize; index++) {
                View view = getChildAt(index);
                if (view instanceof MultiScoreItemView) {
                    ((MultiScoreItemView) view).score();
                }
            }
        } else {
            // Unsubmitted: the button is shown only if all options were preselected; otherwise the
            // description stays visible in its place.
            if (selectedAll) {
                descView.setVisibility(INVISIBLE);
                confirmView.setVisibility(VISIBLE);
            } else {
                descView.setVisibility(VISIBLE);
                confirmView.setVisibility(INVISIBLE);
            }
        }

    }

    /**
     * 设置投票的View
     */
    private void setupVoteView(final Context context, final OnePageMediaListener listener, final OnePageModel model, int style) {
        // Dispatches on the vote style string: "0" builds the multi-option vote and "1" the
        // two-option one. Other values add nothing.
        if ("0".equals(model.entities.vote.style)) {
            setupMultiVoteView(context, listener, model, style);
        } else if ("1".equals(model.entities.vote.style)) {
            setupTwoVoteView(context, listener, model, style);
        }
    }

    private void setupTwoVoteView(final Context context, final OnePageMediaListener listener, final OnePageModel model, int style) {
        TwoVoteItemView twoVoteItemView = (TwoVoteItemView) LayoutInflater.from(context).inflate(R.layout.item_one_page_vote_two,
                this, false);
        twoVoteItemView.setupData(context, new TwoVoteItemView.OnVoteConfirmListener() {
            @Override
            public void onConfirm(String id, List<String> option) {
                if (listener == null) {
                    return;
                }
                // Forwards the chosen option list together with this post's model.
                listener.onVoteConfirm(model, id, option);
            }
        }, model.entities.vote);
        LayoutParams layoutParams = (LayoutParams) twoVoteItemView.getLayoutParams();
        if (style == 0) {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 64);
        } else {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
        }
        addView(twoVoteItemView, layoutParams);

    }

    private void setupMultiVoteView(final Context context, final OnePageMediaListener listener, final OnePageModel model, int style) {
        // Created in code rather than inflated, so its params, vertical orientation and 5dp top
        // margin are all set here.
        MultiVoteItemView multiVoteItemView = new MultiVoteItemView(context);
        multiVoteItemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        multiVoteItemView.setOrientation(VERTICAL);
        multiVoteItemView.setupView(new MultiVoteItemView.OnVoteConfirmListener() {
            @Override
            public void onConfirm(String id, List<String> option) {
                if (listener == null) {
                    return;
                }
                listener.onVoteConfirm(model, id, option);
            }
        }, model.entities.vote);
        LayoutParams layoutParams = (LayoutParams) multiVoteItemView.getLayoutParams();
        layoutParams.topMargin = CommonUtils.dp2px(context, 5);
        if (style == 0) {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 64);
        } else {
            layoutParams.leftMargin = CommonUtils.dp2px(context, 12);
        }
        addView(multiVoteItemView, layoutParams);
    }

    /**
     * Builds the style-0 extras in order: exposed comments, the quoted-comment card for
     * comment-type posts, and the topic discussion view.
     */
    private void setupCommentListView(final Context context, final OnePageMediaListener
            listener, final OnePageModel model) {
        if (model.extend != null && model.extend.exposure_comment != null && !model.extend.exposure_comment.isEmpty()) {
            NewsCardBinder.bindComments(this, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps from views whose tag is not a CommentEntity are ignored.
                    if (!(v.getTag() instanceof CommentEntity)) {
                        return;
                    }
                    CommentEntity entity = (CommentEntity) v.getTag();
                    Intent intent = AppSchemeHelper.createIntentFromScheme(context, entity.scheme);
                    // When the comment's scheme yields no intent, the post's detail screen opens
                    // at position 0 instead.
                    if (intent == null) {
                        intent = new OnePageDetail.Builder().setId(model.id).setPosition(0).setOnePageModel(model).build().makeIntent(v.getContext());
                    }else{
                        // A scheme intent still receives the post model under "ONE_PAGE_MODEL", so
                        // the target screen gets the same model as the fallback does.
                        intent.putExtra("ONE_PAGE_MODEL", model);
                    }
                    if (intent == null) {
                        return;
                    }
                    getContext().startActivity(intent);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(v.getTag() instanceof CommentEntity)) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    // The like action is forwarded with the tapped view, whose tag holds the
                    // CommentEntity.
                    listener.onCommentUp(v);
                }
            }, null, model.extend.exposure_comment, 0, 2);
        }
        //如果有转发,且转发时推文展示一个转发view，不是直接展示原推
        if ("comment".equals(model.type) && model.quoted_status != null) {
            // A comment that quotes another post shows a compact card for the quoted post: avatar,
            // name, time, text and one thumbnail.
            final OnePageModel onePageModel = model.quoted_status;
            HeaderTextItemBinding binding = DataBindingUtil.bind(LayoutInflater.from(context).inflate(R.layout.item_one_page_sub_twitter, this, false));
            if (onePageModel.author != null) {
                binding.image2.setImageURI(onePageModel.author.avatar);
                binding.titleText.setText(onePageModel.author.name);
                binding.image2.setVisibility(VISIBLE);
                binding.titleText.setVisibility(VISIBLE);
                if (onePageModel.timestamp > 0) {
                    binding.timeText.setText(TimeUtils.formatTime(context, onePageModel.timestamp * 1000));
                    binding.timeText.setVisibility(VISIBLE);
                }
            }
            binding.contentText.setText(onePageModel.text);
            String image = "";
            // The thumbnail prefers the first photo's small URL and falls back to the video cover;
            // if neither is present, the image view is hidden.
            if (onePageModel.entities != null && onePageModel.entities.media != null) {
                if (onePageModel.entities.media.photo != null && !onePageModel.entities.media.photo.isEmpty() &&
                        onePageModel.entities.media.photo.get(0) != null && !TextUtils.isEmpty(onePageModel.entities.media.photo.get(0).small.url)) {
                    image = onePageModel.entities.media.photo.get(0).small.url;
                } else if (onePageModel.entities.media.video != null) {
                    image = onePageModel.entities.media.video.cover;
                }
            }
            if (TextUtils.isEmpty(image)) {
                binding.image1.setVisibility(GONE);
            } else {
                binding.image1.setImageURI(image);
            }
            binding.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = AppSchemeHelper.createIntentFromScheme(getContext(), onePageModel.scheme);
                    if (intent == null) {
                        // When the quoted post's scheme yields no intent, the fallback opens the
                        // quoted post's own detail screen at position 0.
                        intent = new OnePageDetail.Builder().setId(onePageModel.id).setPosition(0).setOnePageModel(onePageModel).build().makeIntent(v.getContext());
                    }else{
                        intent.putExtra("ONE_PAGE_MODEL", onePageModel);
                    }
                    if (intent == null) {
                        return;
                    }
                    getContext().startActivity(intent);
                }
            });
            LayoutParams layoutParams = (LayoutParams) binding.rootLayout.getLayoutParams();
            // The 64dp inset is fixed here without a style check, because this method only runs
            // for style 0.
            layoutParams.leftMargin = CommonUtils.dp2px(context, 64);
            layoutParams.topMargin = CommonUtils.dp2px(context, 10);
            addView(binding.rootLayout, layoutParams);
        }

        //如果存在话题讨论的View,则展示
        if (model.entities != null && model.entities.topic_comment != null && !model.entities.topic_comment.isEmpty()) {
            final NewsTopicView view = (NewsTopicView) LayoutInflater.from(context).inflate(R.layout.item_one_page_topic,
                    this, false);
            // The same listener object serves the topic view, since OnePageMediaListener extends
            // NewsTopicListener.
            view.setNewsTopListener(listener);
            //这里需要处理点赞
            view.setOnAgreeClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(v.getTag() instanceof CommentEntity)) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onCommentUp(v);
                }
            });
            // While the input has focus, the emoji button moves to the left edge and the send
            // button shows; without focus, the emoji button sits 52dp in and send is hidden.
            view.setNewsTopicEditFocusChangeListener(new NewsTopicView.NewsTopicEditFocusChangeListener() {
                @Override
                public void onFocusChange(boolean focus) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        TransitionManager.beginDelayedTransition(view);
                    }
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(view);
                    constraintSet.connect(R.id.emoji, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                            focus ? 0 : CommonUtils.dp2px(context, 52));
                    constraintSet.setVisibility(R.id.send, focus ? VISIBLE : GONE);
                    constraintSet.applyTo(view);
                }
            });
            // Puts the emoji button at its unfocused 52dp position before the first focus change;
            // the send button keeps its layout visibility until then.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(view);
            constraintSet.connect(R.id.emoji, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                    CommonUtils.dp2px(context, 52));
            constraintSet.applyTo(view);
            view.setupData(model.entities.topic_comment, model.id);
            // addView without params keeps the params from inflation, so this view gets no margins
            // in code.
            addView(view);
            // Kept so that stopLoop and startLoop reach this topic view, and so the next setupView
            // can stop it before clearing.
            mNewsTopicView = view;
        }

    }

    /**
     * Safe to call before any bind or for posts without a topic view; it does nothing then.
     */
    public void stopLoop() {
        if (mNewsTopicView == null) {
            return;
        }
        mNewsTopicView.stopLoop();
    }

    public void startLoop() {
        if (mNewsTopicView == null) {
            return;
        }
        mNewsTopicView.startLoop();
    }

    /**
     * Pushes a refreshed server model into the widgets already built. The vote is handled first,
     * and a matched vote child ends the method, so the score block is not updated in the same
     * call. A vote with status "0" also returns before the score check.
     */
    public void update(OnePageModel onePageModel) {
        if (onePageModel == null || onePageModel.entities == null) {
            return;
        }
        if (onePageModel.entities.vote != null) {
            if ("0".equals(onePageModel.entities.vote.status)) {
                return;
            }
            if ("1".equals(onePageModel.entities.vote.style)) {
                int size = getChildCount();
                for (int i = 0; i < size; i++) {
                    View view = getChildAt(i);
                    if (view instanceof TwoVoteItemView) {
                        ((TwoVoteItemView) view).update(onePageModel);
                        return;
                    }
                }
            } else if ("0".equals(onePageModel.entities.vote.style)) {
                int size = getChildCount();
                for (int i = 0; i < size; i++) {
                    View view = getChildAt(i);
                    if (view instanceof MultiVoteItemView) {
                        ((MultiVoteItemView) view).update(onePageModel);
                        return;
                    }
                }
            }
        }
        if (onePageModel.entities.score != null) {
            if ("0".equals(onePageModel.entities.score.status)) {
                return;
            }
            if ("1".equals(onePageModel.entities.score.style)) {
                int size = getChildCount();
                for (int i = 0; i < size; i++) {
                    View view = getChildAt(i);
                    if (view instanceof SingleScoreItemView) {
                        ((SingleScoreItemView) view).update(onePageModel);
                        return;
                    }
                }
            } else if ("0".equals(onePageModel.entities.score.style)) {
                // Pairs the MultiScoreItemView children in order with option_info by index. For
                // example, 3 options and 3 items give items 0, 1 and 2 options 0, 1 and 2. The
                // loop stops at a null option or when options run out.
                int size = onePageModel.entities.score.option_info.size();
                int childSize = getChildCount();
                int index = 0;
                for (int i = 0; i < childSize; i++) {
                    View view = getChildAt(i);
                    if (view instanceof MultiScoreItemView) {
                        if (index >= size) {
                            return;
                        }
                        NewsVoteOptionModel option = onePageModel.entities.score.option_info.get(index++);
                        if (option == null) {
                            return;
                        }
                        ((MultiScoreItemView) view).score(option, onePageModel.entities.score.participation_info);
                    }
                }
            }
        }
    }

    /**
     * May be null when the last bound post had no video.
     */
    public NiceVideoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Grid adapter with square cells for a post's photos. In style 0 the count is capped at nine,
     * and the last cell then shows a "+N" overlay for the rest.
     */
    public static class GridViewsAdapter extends RecyclerView.Adapter {

        /**
         * Every item view created, in creation order; it is handed to the shared element host
         * together with the clicked position.
         */
        private List<View> views;

        public Context mContext;

        public OnePageModel model;

        public List<PhotoModel> images;

        private int size;

        private int limit;

        private long mTabId;

        private int mOtherCount;

        public GridViewsAdapter(Context context, OnePageModel model, long tabId, int style) {
            mContext = context;
            this.model = model;
            images = model.entities.media.photo;
            // A limit of 0 means no cap, so style 0 shows at most nine cells and other styles show
            // every photo.
            limit = style == 0 ? 9 : 0;
            mTabId = tabId;
            if (images.size() == 4 || images.size() == 2) {
                // Cell side = (screen width - inset) / columns. For example, a 1080px screen at
                // density 3 in style 0 with 3 columns gives (1080-240)/3 = 280px.
                size = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(context, style == 1 ? 26 : 80)) / 2;
            } else {
                size = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(context, style == 1 ? 28 : 80)) / 3;
            }
            views = new ArrayList<>();
            // The ninth cell stands for itself and every hidden photo. For example, 12 photos give
            // 12-9+1 = 4, so that cell shows "+4".
            if (limit > 0 && images.size() > limit) {
                mOtherCount = images.size() - limit + 1;
            }
        }

        public List<View> getViews() {
            return views;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_match_grid_image, parent,
                        false);
            } else if (viewType == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_match_grid_gif, parent, false);
                ImageView markView = view.findViewById(R.id.mark);
                markView.setImageResource(CommonUtils.getPlayType(mContext) == 0
                        ? com.quaderel.news.businessbase.R.drawable.icon_gif_playing_big
                        : com.quaderel.news.businessbase.R.drawable.icon_video_playing);
            } else {
                // The overflow cell's label is built from mOtherCount computed in the constructor.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_one_page_grid_gif_other, parent, false);
                TextView mOtherView = view.findViewById(R.id.mark);
                mOtherView.setText("+" + mOtherCount);
            }
            // Forces both sides to the computed size, so every cell is square whatever the layout
            // declares.
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
            // Only new views are recorded; rebinding a recycled holder does not add it again.
            views.add(view);
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            UnifyImageView unifyImageView;
            // In a plain cell the root is the image view itself; the overflow cell's image is
            // found by R.id.icon.
            if (getItemViewType(position) == 0) {
                unifyImageView = (UnifyImageView) holder.itemView;
            } else {
                unifyImageView = holder.itemView.findViewById(R.id.icon);
            }
            final PhotoModel photos = images.get(position);
            String imageUrl;
            // A static photo with a small rendition loads the small URL; GIFs, or photos without a
            // small URL, load the original.
            if (!"image/gif".equals(photos.original.mime) && photos.small != null && !TextUtils.isEmpty(photos.small.url)) {
                imageUrl = photos.small.url;
            } else {
                imageUrl = photos.original.url;
            }
            unifyImageView.setImageURI(imageUrl);
            //增加共享元素动画
            if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(photos.original.url)) {
                unifyImageView.setTransitionName(String.valueOf(photos.original.url.hashCode()));
            }
            unifyImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery opens at the tapped cell's position within the full photo list.
                    Intent intent = new OnePageImageGallery.Builder().setPosition(position).setOnePageModel(model).build().makeIntent(mContext);
                    ActivityOptionsCompat compat = null;
                    if (Build.VERSION.SDK_INT >= 21) {
                        compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, v, v.getTransitionName());
                    }
                    if (compat != null) {
                        mContext.startActivity(intent, compat.toBundle());
                        if (mContext instanceof NewsLatestFragment.SharedElementHost) {
                            ((NewsLatestFragment.SharedElementHost) (mContext)).setCallback(views, position);
                        }
                    } else {
                        mContext.startActivity(intent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            if (images == null) {
                return 0;
            }
            // The cap applies only when a limit is set and exceeded; for example, 12 photos in
            // style 0 give 9 cells.
            if (limit > 0 && images.size() > limit) {
                return limit;
            }
            return images.size();
        }

        @Override
        public int getItemViewType(int position) {
            PhotoModel photos = images.get(position);
            // Only the last visible cell can be the overflow type, and only when photos were cut
            // off.
            if (position == getItemCount() - 1 && mOtherCount > 0) {
                return 2;
            }
            return 0;
        }
    }

    /**
     * Receives the post's score, vote and like actions. It extends the topic listener, so one
     * object serves both this view and its topic view.
     */
    public interface OnePageMediaListener extends NewsTopicView.NewsTopicListener {

        /**
         * The option map goes from option id to the selected score as a string.
         */
        void onScoreConfirm(OnePageModel onePageModel, String id, Map<String, String> option);

        void onVoteConfirm(OnePageModel onePageModel, String id, List<String> option);

        /**
         * The view passed in carries the liked CommentEntity as its tag.
         */
        void onCommentUp(View view);

    }

    /**
     * Spreads the gap evenly across columns so that every cell loses the same width, and puts the
     * same gap between rows.
     */
    private class MyItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        private int spanCount;

        public MyItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row but the first gets the gap on top; rows are separated only by the top
            // offset.
            outRect.top = spacing;
            int position = parent.getChildLayoutPosition(view);
            // getChildCount counts only the children currently attached, not all adapter items.
            int childSize = parent.getChildCount();
            if (isFirstRow(position)) {
                outRect.top = 0;
            }
            if (isLastRow(position, childSize)) {
                outRect.bottom = 0;
            }
            // perWidth is what each cell gives up so that the gaps total (spanCount-1)*spacing.
            // For example, a spacing of 9px with 3 columns gives 6; column offsets then come out
            // as left 0/3/6 and right 6/3/0, so each gap between cells is 9px.
            float perWidth = (spanCount - 1) * (spacing) * 1.0f / spanCount;

            outRect.left = (int) ((position % spanCount) * (spacing - perWidth));
            // 右边的位置等于 总长度 - 左边位置 - 剩余每个item平分的距离，其中 item = spacing - perWidth
            outRect.right = (int) (perWidth - (position % spanCount) * (spacing - perWidth));

        }

        boolean isFirstRow(int pos) {
            // Positions 0 to spanCount-1 make up the first row.
            return pos < spanCount;
        }

        boolean isLastRow(int pos, int childSize) {
            // True for the last spanCount positions. For example, with 5 children and 3 columns,
            // positions 2, 3 and 4 all qualify.
            return (childSize - pos) <= spanCount;
        }
    }

}
