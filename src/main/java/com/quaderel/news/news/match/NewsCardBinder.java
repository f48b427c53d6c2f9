/*
 * Binds news-feed items (NewsGsonModel and related models) into RecyclerView rows. Nested
 * ViewHolder classes look up their child views once in the constructor and expose bind methods
 * that a feed adapter calls with a model, listeners and sizes, while two nested adapters lay out
 * photo and comment-attachment grids inside a row. Rows that show comment previews share the
 * static bindComments and bindComment helpers, which only append views, so callers empty their
 * comment LinearLayout first and CommentInfoHolder.clearCommentInfo empties it on demand. Read
 * state from ReadStatusManager picks text colours at bind time, and ItemBindHolder.bindItemClick
 * switches to the read colour right after a tap without a rebind. Taps become Intents built from
 * scheme strings or builder classes and started on the view's Context, often followed by a
 * SensorsTracker event; AppGlobals.isFirstRun is read and written as the shared mute setting for
 * one-page videos.
 */
package com.quaderel.news.news.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentLinkEntity;
import com.quaderel.news.entity.OrnamentEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.NewsPhotoModel;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsListGsonModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.view.NewsMatchExportView;
import com.quaderel.news.news.view.NewsScoreMultiView;
import com.quaderel.news.news.view.NewsScoreSingleView;
import com.quaderel.news.news.view.NewsTopicView;
import com.quaderel.news.news.view.NewsVoteMultiView;
import com.quaderel.news.news.view.NewsVoteTwoView;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.NewsGifGalleryView;
import com.quaderel.news.view.NewsHeadGalleryView;
import com.quaderel.news.view.NewsLableView;
import com.quaderel.news.view.NewsMenuView;
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.ModuleCloseEvent;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.ImagePreviewSchemer;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.NewsImageGallery;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.alnodor.news.core.scheme.VideoStreamSchemer;
import com.alnodor.news.core.scheme.WebVideoSchemer;
import com.ralvador.library.im.sdk.IMMessage;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state and is never instantiated by the shown code; its only static field is
 * commentClickListener, which every call site of bindComments passes as the per-comment click
 * handler.
 */
public class NewsCardBinder {

    /**
     * Only caches the hot label; whatever text it shows is set by the adapter that owns this
     * holder.
     */
    public static class HotViewHolder extends RecyclerView.ViewHolder {
        public TextView hotText;

        public HotViewHolder(View itemView) {
            super(itemView);
            hotText = (TextView) itemView.findViewById(R.id.hot);
        }
    }

    /**
     * Caches the NewsHeadGalleryView found under R.id.gallery_parent; binding the gallery is left
     * to the caller.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public NewsHeadGalleryView galleryView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            galleryView = (NewsHeadGalleryView) itemView.findViewById(R.id.gallery_parent);
        }
    }

    /**
     * Looks up the same R.id.menu_parent view as NewsMenuViewHolder further down; the two differ
     * only in type, which lets an adapter keep them apart as separate view types.
     */
    public static class MenuBarViewHolder extends RecyclerView.ViewHolder {
        public NewsMenuView menuView;

        public MenuBarViewHolder(View itemView) {
            super(itemView);
            menuView = (NewsMenuView) itemView.findViewById(R.id.menu_parent);
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        public TextView moreText;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.view_more);
        }

        /**
         * Visibility is decided on every bind, so a recycled row that showed "more" text for one
         * item is hidden again for an item whose title model has no more_text. Null model, null
         * modulesTitleModel and an empty string all take the GONE branch.
         */
        public void bindMore(NewsGsonModel newsModel) {
            if (newsModel != null && newsModel.modulesTitleModel != null && !TextUtils.isEmpty(newsModel.modulesTitleModel.more_text)) {
                itemView.setVisibility(View.VISIBLE);
                moreText.setText(newsModel.modulesTitleModel.more_text);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fluent wrapper around a NewsMatchExportView: every setter forwards to the view and returns
     * this, so the adapter can chain setupMatch, listeners and live-update calls in one
     * expression.
     */
    public static class MatchExportViewHolder extends RecyclerView.ViewHolder {
        public NewsMatchExportView exportView;
        /**
         * Cleared on every setupMatch, so a holder rebound to a new match starts out as not
         * exposed.
         */
        private boolean isExposed = false;

        public MatchExportViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row's root view must itself be a NewsMatchExportView; any other root makes this
            // cast throw ClassCastException at construction.
            exportView = (NewsMatchExportView) itemView;
        }

        /**
         * Passes the category id, tab name and adapter position through to the view, which uses
         * them for its own setup; the holder keeps none of them.
         */
        public MatchExportViewHolder setupMatch(NewsMatchListModel.DataModel.ExposedMatchModel exposedMatchModel, String categoryId, String tabName, int position) {
            exportView.setupView(exposedMatchModel, categoryId, tabName, position);
            isExposed = false;
            return this;
        }

        public MatchExportViewHolder setExportListener(NewsMatchExportView.OnNewsMatchExportListener onNewsMatchExportListener) {
            exportView.setOnNewsMatchExportListener(onNewsMatchExportListener);
            return this;
        }

        public MatchExportViewHolder setAgreeListener(View.OnClickListener onClickListener) {
            exportView.setOnAgreeCLickListener(onClickListener);
            return this;
        }

        /**
         * Two overloads carry the two message types: this one the IM SDK's IMMessage, the next one
         * the app's MessageModel. Both go to onReceivedMessage on the same view.
         */
        public MatchExportViewHolder onIMMessage(IMMessage message) {
            exportView.onReceivedMessage(message);
            return this;
        }

        public MatchExportViewHolder onMessage(MessageModel message) {
            exportView.onReceivedMessage(message);
            return this;
        }

        public MatchExportViewHolder updateCheer(NewsMatchListModel.DataModel.ExposedMatchModel.CheerInfoModel cheerInfoModel) {
            exportView.updateCheer(cheerInfoModel);
            return this;
        }

        /**
         * Forwards a fresh user count so the view can refresh its counter without a full rebind.
         */
        public MatchExportViewHolder updateUserCount(int count) {
            exportView.onUserCountUpdated(count);
            return this;
        }

        /**
         * Hands the message history delivered on a successful IM connection to the view in one
         * call.
         */
        public MatchExportViewHolder onConnectSuccess(List<IMMessage> historyDatas) {
            exportView.onIMConnectSuccess(historyDatas);
            return this;
        }
    }

    /**
     * Row whose root view is the two-option vote widget; the cast at construction requires that
     * root type.
     */
    public static class VoteTwoViewHolder extends RecyclerView.ViewHolder {
        private NewsVoteTwoView voteView;

        public VoteTwoViewHolder(View itemView) {
            super(itemView);
            voteView = (NewsVoteTwoView) itemView;
        }

        /**
         * Forwards the context, confirm listener and news model unchanged; vote rendering and
         * confirmation live in NewsVoteTwoView.
         */
        public void bindVote(Context ctx, NewsVoteTwoView.OnVoteConfirmListener confirmListener, NewsGsonModel news) {
            voteView.setupData(ctx, confirmListener, news);
        }
    }

    public static class VoteMultiViewHolder extends RecyclerView.ViewHolder {
        private NewsVoteMultiView voteView;

        public VoteMultiViewHolder(View itemView) {
            super(itemView);
            voteView = (NewsVoteMultiView) itemView;
        }

        /**
         * Shares the confirm-listener type of the two-option vote, so one listener can serve both
         * vote rows; only the listener and the news model reach NewsVoteMultiView.setupData.
         */
        public void bindVote(Context ctx, NewsVoteTwoView.OnVoteConfirmListener confirmListener, NewsGsonModel news) {
            voteView.setupData(confirmListener, news);
        }
    }

    /**
     * Row whose root is a single-score widget; bindScore forwards context, listener and model
     * unchanged.
     */
    public static class ScoreSingleViewHolder extends RecyclerView.ViewHolder {
        private NewsScoreSingleView scoreView;

        public ScoreSingleViewHolder(View itemView) {
            super(itemView);
            scoreView = (NewsScoreSingleView) itemView;
        }

        public void bindScore(Context ctx, NewsScoreSingleView.OnScoreConfirmListener confirmListener, NewsGsonModel news) {
            scoreView.setupData(ctx, confirmListener, news);
        }
    }

    /**
     * The multi-score row reuses NewsScoreSingleView.OnScoreConfirmListener, so one confirm
     * callback works for both score layouts.
     */
    public static class ScoreMultiViewHolder extends RecyclerView.ViewHolder {
        private NewsScoreMultiView scoreView;

        public ScoreMultiViewHolder(View itemView) {
            super(itemView);
            scoreView = (NewsScoreMultiView) itemView;
        }

        public void bindScore(Context ctx, NewsScoreSingleView.OnScoreConfirmListener confirmListener, NewsGsonModel news) {
            scoreView.setupData(ctx, confirmListener, news);
        }
    }

    /**
     * Row whose root view is a NewsTopicView; the cast fails with ClassCastException on any other
     * root.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public NewsTopicView topicView;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            topicView = (NewsTopicView) itemView;
        }

        /**
         * Data is applied before the two listeners are attached; the ctx parameter is not
         * forwarded to the view.
         */
        public void bindTopic(Context ctx, NewsTopicView.NewsTopicListener newsTopicListener, View.OnClickListener agreeListener, NewsGsonModel news) {
            topicView.setupData(news);
            topicView.setNewsTopListener(newsTopicListener);
            topicView.setOnAgreeClickListener(agreeListener);
        }
    }

    /**
     * Large-cover article card: title, optional description, a full-width cover image and a label
     * row with one of two divider lines under it.
     */
    public static class NewsCoverViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder {
        public UnifyImageView coverImage;

        public TextView titleText;

        public TextView descText;

        public NewsLableView labelView;
        public View line1;
        public View line2;


        public NewsCoverViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.news_item_title);
            coverImage = (UnifyImageView) itemView.findViewById(R.id.news_cover);
            descText = (TextView) itemView.findViewById(R.id.news_desc);

            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);

            labelView = (NewsLableView) itemView.findViewById(R.id.news_lable_layout);
        }

        /**
         * Called by the feed right after a tap, so the title and description turn to the read
         * colour at once instead of waiting for the next bind; it does nothing when either view or
         * ctx is null.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {
            if (titleText != null && descText != null && ctx != null) {
                titleText.setTextColor(ctx.getResources().getColor(R.color.isread));
                descText.setTextColor(ctx.getResources().getColor(R.color.isread));
            }
        }

        /**
         * A null model clears the title, hides the description and loads the formatted empty URL
         * into the cover so a recycled row shows nothing stale.
         */
        public void bindCover(Context ctx, NewsGsonModel news) {
            if (news == null) {
                descText.setVisibility(View.GONE);
                titleText.setText("");
                coverImage.setImageURI(CommonUtils.formatImageUrl(""));
                return;
            }
            // Screens narrower than 600 px get the full title; wider ones go through
            // CommonUtils.setTextLimited instead.
            if (CommonUtils.screenWidth(ctx) < 600) {
                titleText.setText(news.title);
            } else {
                CommonUtils.setTextLimited(titleText, news.title);
            }
            // The colour is set on every bind because holders are recycled: a row last used for a
            // read item would otherwise keep the grey read colour for an unread one.
            if (ReadStatusManager.getInstance().isRead(news.id)) {
                titleText.setTextColor(ctx.getResources().getColor(R.color.isread));
                descText.setTextColor(ctx.getResources().getColor(R.color.isread));
            } else {
                titleText.setTextColor(ctx.getResources().getColor(R.color.comments_text));
                descText.setTextColor(ctx.getResources().getColor(R.color.news_item_sub_title));
            }
            if (TextUtils.isEmpty(news.description)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setText(news.description);
                descText.setVisibility(View.VISIBLE);
            }
            // The cover's layout params are replaced below with a height of six sixteenths of the
            // screen width; for a 1080 px wide screen that is 1080 * 6 / 16 = 405 px, in integer
            // arithmetic.
            coverImage.setAspectRatio(1.6f);
            // Cover, label view and divider lines are only updated when the model has a cover
            // picture; without one they keep whatever the previous bind set.
            if (news.cover != null && news.cover.pic != null) {
                coverImage.setImageURI(CommonUtils.formatImageUrl(news.cover.pic));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.screenWidth(ctx) * 6 / 16);
                coverImage.setLayoutParams(layoutParams);
                labelView.setData(news, 1);
                // A divider is needed when comments are shown with a positive total or when there
                // is at least one label. Then line1 is shown and line2 hidden, otherwise the
                // reverse; for example show_comments true with 3 comments and no labels selects
                // line1.
                boolean hasDivider = false;
                if (news.show_comments && news.getComments_total() > 0) {
                    hasDivider = true;
                }
                if (news.labels != null && !news.labels.isEmpty()) {
                    hasDivider = true;
                }
                if (hasDivider) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                } else {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    /**
     * Three-picture album card with a picture count, a label row and an inline comment preview; it
     * implements both feed callbacks, tap feedback and comment clearing.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder, NewsLatestFragment.CommentInfoHolder {
        public UnifyImageView album1;

        public UnifyImageView album2;

        public UnifyImageView album3;

        public TextView titleText;

        public TextView albumCount;

        public NewsLableView labelView;

        public LinearLayout commentLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.news_item_title);
            album1 = (UnifyImageView) itemView.findViewById(R.id.news_album1);
            album2 = (UnifyImageView) itemView.findViewById(R.id.news_album2);
            album3 = (UnifyImageView) itemView.findViewById(R.id.news_album3);
            albumCount = (TextView) itemView.findViewById(R.id.album_count);
            labelView = (NewsLableView) itemView.findViewById(R.id.news_lable_layout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
        }

        /**
         * Greys only the title, since this layout has no description text.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {
            if (titleText != null && ctx != null) {
                titleText.setTextColor(ctx.getResources().getColor(R.color.isread));
            }
        }

        /**
         * clickListener is passed on as the per-comment listener used by bindComment's agree
         * button, while the comment row itself opens comments through the shared
         * commentClickListener.
         */
        public void bindAlbum(Context ctx, View.OnClickListener clickListener, NewsGsonModel news) {
            // Null model: clears text, loads the formatted empty URL into the three images and
            // drops any comment views so nothing from the previous item remains.
            if (news == null) {
                albumCount.setText("");
                titleText.setText("");
                album1.setImageURI(CommonUtils.formatImageUrl(""));
                album2.setImageURI(CommonUtils.formatImageUrl(""));
                album3.setImageURI(CommonUtils.formatImageUrl(""));
                commentLayout.removeAllViews();
                return;
            }
            if (CommonUtils.screenWidth(ctx) < 600) {
                titleText.setText(news.title);
            } else {
                CommonUtils.setTextLimited(titleText, news.title);
            }
            if (ReadStatusManager.getInstance().isRead(news.id)) {
                titleText.setTextColor(ctx.getResources().getColor(R.color.isread));
            } else {
                titleText.setTextColor(ctx.getResources().getColor(R.color.comments_text));
            }
            if (news.album != null) {
                // The count is the album total followed directly by the ln_pic string, e.g. a
                // total of 12 gives "12" plus that string.
                albumCount.setText(news.album.total + ctx.getString(R.string.ln_pic));
            }
            // All three thumbnails use a 1.33 width-to-height ratio; for a thumbnail 300 px wide
            // that gives about 225 px of height.
            album1.setAspectRatio(1.33f);
            album2.setAspectRatio(1.33f);
            album3.setAspectRatio(1.33f);
            // Images, labels and comments are only bound when at least three picture URLs exist;
            // only the first three are shown even if the album has more.
            if (news.album != null && news.album.pics != null && news.album.pics.length >= 3) {
                album1.setImageURI(CommonUtils.formatImageUrl(news.album.pics[0]));
                album2.setImageURI(CommonUtils.formatImageUrl(news.album.pics[1]));
                album3.setImageURI(CommonUtils.formatImageUrl(news.album.pics[2]));
                labelView.setData(news, 1);
                commentLayout.removeAllViews();
                // Comments are given the screen width minus 48 dp as their content width and mode
                // 0, the light comment layouts.
                bindComments(commentLayout, commentClickListener, clickListener, news, news.comment_info, CommonUtils.screenWidth(ctx) - CommonUtils.dp(ctx, 48), 0);
            }
        }

        /**
         * Lets the feed drop the comment preview without rebinding the whole row; the null check
         * covers layouts without a comment container.
         */
        @Override
        public void clearCommentInfo() {
            if (commentLayout != null) {
                commentLayout.removeAllViews();
            }
        }
    }


    /**
     * Card for a single photo, used with two layouts: one has a separate title view and one does
     * not, and every colour choice below branches on whether titleText was found.
     */
    public static class SinglePhotoViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder, NewsLatestFragment.CommentInfoHolder {
        public UnifyImageView imageView;

        public TextView titleText;

        public TextView descText;

        public TextView commentCountText;

        private LinearLayout commentLayout;

        public SinglePhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descText = (TextView) itemView.findViewById(R.id.desc);
            imageView = (UnifyImageView) itemView.findViewById(R.id.image);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_count);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
        }

        /**
         * Without a title view the description is the main text and takes the isread colour; with
         * one it takes news_match_read, matching the read colours chosen in bindPhoto.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {
            if (titleText == null) {
                descText.setTextColor(descText.getResources().getColor(R.color.isread));
            } else {
                descText.setTextColor(descText.getContext().getResources().getColor(R.color.news_match_read));
            }
        }

        /**
         * Returns without touching any view when there is no picture, so the row keeps its
         * previous content in that case.
         */
        public void bindPhoto(NewsGsonModel newsModel, View.OnClickListener clickListener) {
            if (newsModel == null || newsModel.photos == null || newsModel.photos.pics == null || newsModel.photos.pics.isEmpty()) {
                return;
            }
            // With a title view the related title goes on top and the article title becomes the
            // description; without one only the article title is shown.
            if (titleText != null) {
                titleText.setText(newsModel.related_title);
                descText.setText(newsModel.title);
            } else {
                descText.setText(newsModel.title);
            }
            // Only the first picture of the list is shown, loaded from its large URL as-is,
            // without CommonUtils.formatImageUrl.
            NewsPhotoModel.DataModel photoModel = newsModel.photos.pics.get(0);
            imageView.setImageURI(photoModel.large);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the transition name is the decimal string of the URL's
                // hashCode; it is later passed to makeSceneTransitionAnimation as the shared
                // element name for the gallery launch.
                imageView.setTransitionName(String.valueOf(photoModel.large.hashCode()));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery starts at index 0 because this card only shows the first
                    // picture.
                    Intent intent = new NewsImageGallery.Builder().setIndex(0).setNewsModel(newsModel).build().toIntent(v.getContext());
                    ActivityOptionsCompat activityOptionsCompat = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The view's context is cast to Activity for the scene transition, so this
                        // row must live in an Activity context on Lollipop and later or the cast
                        // throws ClassCastException.
                        activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) v.getContext(), v, v.getTransitionName());
                    }
                    if (activityOptionsCompat != null) {
                        itemView.getContext().startActivity(intent, activityOptionsCompat.toBundle());
                        // After launching, a host Activity that implements SharedElementHost
                        // receives a one-element list holding this image and index 0 through
                        // setCallback.
                        if (itemView.getContext() instanceof NewsLatestFragment.SharedElementHost) {
                            ((NewsLatestFragment.SharedElementHost) itemView.getContext()).setCallback(new ArrayList<View>() {
                                {
                                    add(imageView);
                                }
                            }, 0);
                        }
                    } else {
                        // Below Lollipop no transition options exist and the gallery opens with a
                        // plain startActivity.
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
            // The comment counter is only shown for a positive total, so zero and negative totals
            // hide it.
            if (newsModel.comments_total > 0) {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(String.valueOf(newsModel.comments_total));
            } else {
                commentCountText.setVisibility(View.GONE);
            }


            // The four read/unread colours mirror the two layouts: without a title view isread
            // versus comments_text, with one news_match_read versus a fixed grey.
            if (titleText == null) {
                if (ReadStatusManager.getInstance().isRead(newsModel.id))
                    descText.setTextColor(descText.getResources().getColor(R.color.isread));
                else
                    descText.setTextColor(descText.getResources().getColor(R.color.comments_text));
            } else {
                if (ReadStatusManager.getInstance().isRead(newsModel.id)) {
                    descText.setTextColor(descText.getContext().getResources().getColor(R.color.news_match_read));
                } else {
                    descText.setTextColor(Color.parseColor("#8C9399"));
                }
            }
            // bindComments only appends views, so the container is emptied first; otherwise a
            // recycled row would show the previous item's comments followed by the new ones.
            commentLayout.removeAllViews();

            bindComments(commentLayout, commentClickListener, clickListener, newsModel, newsModel.comment_info, CommonUtils.screenWidth(itemView.getContext()) - CommonUtils.dp(itemView.getContext(), 48), 0);
        }

        @Override
        public void clearCommentInfo() {
            if (commentLayout != null) {
                commentLayout.removeAllViews();
            }
        }
    }

    /**
     * Grid adapter for a photo post: it creates square cells, opens the image gallery at the
     * tapped index with a shared-element transition and records every cell view for the host's
     * transition callback.
     */
    public static class PhotoGridAdapter extends RecyclerView.Adapter {
        public Context ctx;
        public List<NewsPhotoModel.DataModel> pics;
        private int itemSize;
        private List<View> holderViews;
        public NewsGsonModel gsonModel;
        private long tabId;

        /**
         * gsonModel.photos.pics must be non-null here, since its size is read at once; the cell
         * size is fixed at construction from the picture count.
         */
        public PhotoGridAdapter(Context context, NewsGsonModel gsonModel, long tabId) {
            this.ctx = context;
            this.gsonModel = gsonModel;
            this.pics = gsonModel.photos.pics;
            this.tabId = tabId;
            // Two or four pictures use two columns with 27 dp removed from the width, any other
            // count three columns with 30 dp removed. On a 1080 px screen at density 3: (1080 -
            // 81) / 2 = 499 px, or (1080 - 90) / 3 = 330 px, with integer division.
            if (pics.size() == 4 || pics.size() == 2) {
                itemSize = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp(context, 27)) / 2;
            } else {
                itemSize = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp(context, 30)) / 3;
            }
            holderViews = new ArrayList<>();
        }

        /**
         * Returns the live list of every cell view this adapter has created, in creation order;
         * the tap handler passes it to SharedElementHost.setCallback together with the tapped
         * index.
         */
        public List<View> getHolderViews() {
            return holderViews;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Each cell is made square by giving it the precomputed itemSize as both width and
            // height before the holder is returned.
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_grid_image, viewGroup, false);
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
            // Views are only appended, never removed, so the list grows with every created holder
            // for the adapter's lifetime.
            holderViews.add(view);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created just
            // to wrap the cell view.
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            ((ImageView) viewHolder.itemView).setImageURI(CommonUtils.formatImageUrl(pics.get(i).large));
            // TextUtils.isEmpty also covers null, so hashCode is only called on a real URL; cells
            // without one get no transition name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(pics.get(i).large)) {
                viewHolder.itemView.setTransitionName(String.valueOf(pics.get(i).large.hashCode()));
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery is opened for the whole news model, starting at the tapped
                    // position i captured at bind time.
                    Intent intent = new NewsImageGallery.Builder().setIndex(i).setNewsModel(gsonModel).build().toIntent(ctx);
                    ActivityOptionsCompat activityOptionsCompat = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // ctx is cast to Activity for the scene transition, so the adapter must be
                        // built with an Activity context on Lollipop and later.
                        activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) ctx, v, v.getTransitionName());
                    }
                    if (activityOptionsCompat != null) {
                        ctx.startActivity(intent, activityOptionsCompat.toBundle());
                        // Unlike the single-photo card, this passes all recorded cell views with
                        // the tapped index so the host can map the returning image to the right
                        // cell.
                        if (ctx instanceof NewsLatestFragment.SharedElementHost) {
                            ((NewsLatestFragment.SharedElementHost) ctx).setCallback(holderViews, i);
                        }
                    } else {
                        ctx.startActivity(intent);
                    }
                    // Each tap logs an af_article_stat event carrying tab, parent, position,
                    // statistics type and article id, all converted to strings.
                    SensorsTracker.SensorsEventBuilder builder = new SensorsTracker.SensorsEventBuilder()
                            .put("tab_id", String.valueOf(tabId))
                            .put("relate_parent_id", gsonModel.relate_parent_id)
                            .put("position", String.valueOf(i))
                            .put("statistics_type", gsonModel.statistics_type)
                            .put("article_id", String.valueOf(gsonModel.id));
                    // sub_position is only sent when the model carries one; -1 means none was set.
                    if (gsonModel.subPosition != -1) {
                        builder.put("sub_position", String.valueOf(gsonModel.subPosition));
                    }
                    builder.setEventName("af_article_stat").send(BaseApplication.getCurrentApplication());
                    // The click is also reported through AppWorker, with the long tab id narrowed
                    // to int for that call.
                    AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), gsonModel, (int) tabId);
                }
            });
        }

        @Override
        public int getItemCount() {
            // At most nine cells are shown: 12 pictures give 9 cells, and the gallery holder shows
            // the full count as "12P" instead.
            if (pics == null) {
                return 0;
            } else if (pics.size() > 9) {
                return 9;
            }
            return pics.size();
        }
    }

    /**
     * Photo-post card that hosts a PhotoGridAdapter in a nested RecyclerView, with an optional
     * close button, comment counter and inline comment preview.
     */
    public static class PhotoGalleryViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder, NewsLatestFragment.CommentInfoHolder {
        public RecyclerView recyclerView;

        public View closeView;

        public TextView titleText;

        public TextView descText;

        public TextView countText;

        public TextView commentCountText;

        public ImageView commentCountIcon;

        private LinearLayout commentLayout;

        // Spreads the horizontal spacing evenly across the grid columns
        private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell gets spacing above it except in the first row. Only the top edge
                // carries vertical spacing; the bottom is zeroed for the last row.
                outRect.top = spacing;
                int pos = parent.getChildLayoutPosition(view);
                int count = parent.getChildCount();
                if (isInFirstRow(pos)) {
                    outRect.top = 0;
                }

                if (isInLastRow(pos, count)) {
                    outRect.bottom = 0;
                }
                if (spanCount != Integer.MAX_VALUE) {
                    // Each cell gets (spanCount - 1) * spacing / spanCount of horizontal inset,
                    // shifted by column. With spanCount 3 and spacing 9 px the share is 6 px:
                    // column 0 gets left 0 and right 6, column 1 left 3 and right 3, column 2 left
                    // 6 and right 0. Neighbouring cells are therefore always 9 px apart.
                    float perItemSpacing = (spanCount - 1) * spacing * 1f / spanCount;
                    outRect.left = (int) ((pos % spanCount) * (spacing - perItemSpacing));
                    outRect.right = (int) (perItemSpacing - (pos % spanCount) * (spacing - perItemSpacing));
                }
            }
        };
        /**
         * Replaced with a new adapter on every bindGallery; getAdapterViews reads it to return the
         * current cell views.
         */
        private PhotoGridAdapter adapter;
        /**
         * spanCount and spacing are read by itemDecoration during layout, so bindGallery assigns
         * both before it installs the layout manager and adapter.
         */
        private int spanCount;
        private int spacing;
        /**
         * The comment layout mode this holder was built for, passed unchanged to bindComments.
         */
        private int commentMode;

        public PhotoGalleryViewHolder(View itemView, int commentMode) {
            super(itemView);
            this.commentMode = commentMode;
            closeView = itemView.findViewById(R.id.close);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descText = (TextView) itemView.findViewById(R.id.desc);
            countText = (TextView) itemView.findViewById(R.id.count);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_count);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentCountIcon = (ImageView) itemView.findViewById(R.id.comment_count_icon);
            // The inner grid has a fixed size, takes no focus and does not take part in nested
            // scrolling, so it cannot steal focus or nested-scroll events from the outer feed
            // list.
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);

        }

        /**
         * With spanCount 3, positions 0, 1 and 2 count as the first row.
         */
        boolean isInFirstRow(int pos) {
            return pos < spanCount;
        }

        /**
         * Counts the final spanCount positions as the last row: with 9 children and spanCount 3,
         * positions 6, 7 and 8 qualify, since 9 - 6 = 3 is not more than 3.
         */
        boolean isInLastRow(int pos, int count) {
            return count - pos <= spanCount;
        }

        /**
         * Uses the same colour split as bindGallery: isread without a title view, news_match_read
         * with one.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {
            if (titleText == null) {
                descText.setTextColor(descText.getResources().getColor(R.color.isread));
            } else {
                descText.setTextColor(descText.getContext().getResources().getColor(R.color.news_match_read));
            }
        }

        /**
         * Returns null until the first successful bindGallery has created an adapter.
         */
        public List<View> getAdapterViews() {
            if (adapter == null) {
                return null;
            }
            return adapter.getHolderViews();
        }

        /**
         * Returns before touching any view when there are no pictures; listener triggers removal
         * through the close button and clickListener reaches bindComment's agree button.
         */
        public void bindGallery(final NewsGsonModel newsModel, final NewsLatestFragment.RecyclerViewRemoveListener listener, final View.OnClickListener clickListener, long tabId) {
            if (newsModel == null || newsModel.photos == null || newsModel.photos.pics == null || newsModel.photos.pics.isEmpty()) {
                return;
            }
            if (titleText != null) {
                titleText.setText(newsModel.related_title);
                descText.setText(newsModel.title);
            } else {
                descText.setText(newsModel.title);
            }
            // The total picture count is shown only beyond nine, because the grid adapter caps its
            // cells at nine.
            if (newsModel.photos.pics.size() > 9) {
                countText.setText(newsModel.photos.pics.size() + "P");
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
            // Two or four pictures form a 2-column grid, any other count a 3-column one; this must
            // match the column split PhotoGridAdapter uses for its cell size.
            if (newsModel.photos.pics.size() == 2 || newsModel.photos.pics.size() == 4) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
            // 3 dp of gap between cells, converted to pixels for the item decoration.
            spacing = CommonUtils.dp(itemView.getContext(), 3);

            // A fresh GridLayoutManager is set on every bind because the column count can differ
            // from the previous item's.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Removing before adding keeps a recycled holder from stacking the same decoration
            // twice, which would double every offset; removing one that is not attached does
            // nothing.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new PhotoGridAdapter(itemView.getContext(), newsModel, tabId);
            recyclerView.setAdapter(adapter);
            // The close view exists only in some layouts; its tap hands the row view to the
            // listener so the fragment can remove the item.
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemRemove(itemView);
                        }
                    }
                });
            }
            if (newsModel.comments_total > 0) {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(String.valueOf(newsModel.comments_total));
                // The counter icon is also optional and follows the counter's visibility when
                // present.
                if (commentCountIcon != null) {
                    commentCountIcon.setVisibility(View.VISIBLE);
                }
            } else {
                commentCountText.setVisibility(View.GONE);
                if (commentCountIcon != null) {
                    commentCountIcon.setVisibility(View.GONE);
                }
            }

            if (titleText == null) {
                if (ReadStatusManager.getInstance().isRead(newsModel.id))
                    descText.setTextColor(descText.getResources().getColor(R.color.isread));
                else
                    descText.setTextColor(descText.getResources().getColor(R.color.comments_text));
            } else {
                if (ReadStatusManager.getInstance().isRead(newsModel.id)) {
                    descText.setTextColor(descText.getContext().getResources().getColor(R.color.news_match_read));
                } else {
                    descText.setTextColor(Color.parseColor("#8C9399"));
                }
            }
            // Emptied first because bindComments only appends to the container.
            commentLayout.removeAllViews();

            // The holder's commentMode selects the comment layouts: 0 light, 1 dark, any other
            // value the one-page style with images.
            bindComments(commentLayout, commentClickListener, clickListener, newsModel, newsModel.comment_info, CommonUtils.screenWidth(itemView.getContext()) - CommonUtils.dp(itemView.getContext(), 48), commentMode);
        }

        @Override
        public void clearCommentInfo() {
            if (commentLayout != null) {
                commentLayout.removeAllViews();
            }
        }
    }


    /**
     * Thin wrapper: the gif gallery view does all binding itself from the model, tab id and
     * position code.
     */
    public static class GifGalleryViewHolder extends RecyclerView.ViewHolder {
        public NewsGifGalleryView gifGallery;

        public GifGalleryViewHolder(View itemView) {
            super(itemView);
            gifGallery = (NewsGifGalleryView) itemView.findViewById(R.id.view_gif_gallery);
        }

        public void bindGif(NewsGsonModel newsModel, long tabId, int positionCode) {
            gifGallery.setData(newsModel, tabId, positionCode);
        }
    }

    /**
     * Standard list article row: thumbnail, optional video badge, title, label row and inline
     * comment preview.
     */
    public static class NewsItemViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder, NewsLatestFragment.CommentInfoHolder {
        public UnifyImageView thumbImage;
        public ImageView videoIcon;
        public TextView titleText;
        public NewsLableView labelView;
        public LinearLayout commentLayout;
        public TextView authorText;

        public NewsItemViewHolder(View itemView) {
            super(itemView);
            thumbImage = (UnifyImageView) itemView.findViewById(R.id.news_item_thumbnails);
            videoIcon = (ImageView) itemView.findViewById(R.id.video_item_video_thumbnails);
            titleText = (TextView) itemView.findViewById(R.id.news_item_title);
            labelView = (NewsLableView) itemView.findViewById(R.id.news_lable_layout);
            authorText = (TextView) itemView.findViewById(R.id.news_feed_author);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
        }

        /**
         * Greys only the title, the single text this row colours by read state.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {
            if (titleText != null && ctx != null) {
                titleText.setTextColor(ctx.getResources().getColor(R.color.isread));
            }
        }

        /**
         * commentListener goes to bindComments as the agree-button callback for the comment
         * previews.
         */
        public void bindNews(Context ctx, View.OnClickListener commentListener, NewsGsonModel news) {
            // Null model: clears image and title, hides the badge and author, and keeps the label
            // row's space with INVISIBLE while hiding its content.
            if (news == null) {
                thumbImage.setImageURI(CommonUtils.formatImageUrl(""));
                videoIcon.setVisibility(View.GONE);
                titleText.setText("");
                labelView.setVisibility(View.INVISIBLE);
                authorText.setVisibility(View.GONE);
                commentLayout.removeAllViews();
                return;
            }
            // The thumbnail URL goes through CommonUtils.formatImageUrl, like the other image-card
            // holders.
            thumbImage.setImageURI(CommonUtils.formatImageUrl(news.thumb));
            if (news.isVideo()) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            if (ReadStatusManager.getInstance().isRead(news.id)) {
                titleText.setTextColor(ctx.getResources().getColor(R.color.isread));
            } else {
                titleText.setTextColor(ctx.getResources().getColor(R.color.comments_text));
            }
            // The title is only written when getTitle() returns non-null; otherwise the text from
            // the previous bind stays.
            if (news.getTitle() != null) {
                // Same 600 px width split as the other cards: plain text below it, setTextLimited
                // at or above it.
                if (CommonUtils.screenWidth(ctx) < 600) {
                    titleText.setText(news.getTitle());
                } else {
                    CommonUtils.setTextLimited(titleText, news.getTitle());
                }
            }
            labelView.setData(news, 8);
            // Cleared before bindComments appends so comments do not pile up across recycles.
            commentLayout.removeAllViews();
            bindComments(commentLayout, commentClickListener, commentListener, news, news.comment_info, CommonUtils.screenWidth(ctx) - CommonUtils.dp(ctx, 48), 0);
        }

        @Override
        public void clearCommentInfo() {
            if (commentLayout != null) {
                commentLayout.removeAllViews();
            }
        }
    }


    /**
     * Video row with comment preview; title and videoUrl are public so the feed can read the bound
     * video's title and URL, for example when playing or sharing it.
     */
    public static class VideoCommentViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder, NewsLatestFragment.CommentInfoHolder {
        public NiceVideoPlayer videoPlayer;
        public TextView descText;
        public TextView commentCountText;
        public String title;
        public String videoUrl;
        private LinearLayout commentLayout;

        public VideoCommentViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.desc);
            videoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.player);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_item_count);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
        }

        /**
         * Greys the description, the main text of this row.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {
            descText.setTextColor(descText.getResources().getColor(R.color.isread));
        }

        /**
         * The video size comes from the caller through videoWidth and videoHeight; the description
         * uses setTextLimited when the passed screenWidth is 500 px or more.
         */
        public void bindVideoComment(final Context ctx, final View.OnClickListener clickListener, View.OnClickListener commentListener, NewsGsonModel news, int itemWidth, int screenWidth, int videoWidth, int videoHeight) {
            if (news == null) {
                descText.setText("");
                return;
            }
            if (screenWidth < 500) {
                descText.setText(news.title);
            } else {
                CommonUtils.setTextLimited(descText, news.title);
            }
            // Stored on every non-null bind, while videoUrl is only written when real video info
            // exists.
            title = news.title;
            // Zero or negative comment totals hide the counter.
            if (news.comments_total <= 0) {
                commentCountText.setVisibility(View.GONE);
            } else {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(String.valueOf(news.comments_total));
            }
            // Without real video info, a controller is built that only shows the thumbnail: touch
            // and play are disabled and the player is set up with an empty URL.
            if (news.real_video_info == null) {
                // A new controller is inflated on every bind and replaces the previous one on the
                // player.
                TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(ctx).inflate(R.layout.tx_video_palyer_controller, videoPlayer, false);
                controller.setImage(news.thumb);
                controller.setNiceVideoPlayer(videoPlayer);
                controller.setTouchEnable(false);
                controller.enablePlayClick(false);
                videoPlayer.setController(controller);
                videoPlayer.setUp("", null);
            } else {
                TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(ctx).inflate(R.layout.tx_video_palyer_controller, videoPlayer, false);
                controller.setImage(news.thumb);
                controller.setSize(news.real_video_info.video_size);
                controller.setLenght(news.real_video_info.video_duration);
                controller.setTitle(news.title);
                // In "player" mode the video can play inline; a tap on the detail area forwards to
                // clickListener with the row view. Any other mode, including an empty one,
                // disables inline play and the start icon forwards to clickListener instead.
                if (!TextUtils.isEmpty(news.real_video_info.android_mode) && news.real_video_info.android_mode.equals("player")) {
                    controller.setTouchEnable(true);
                    controller.enablePlayClick(true);
                    controller.setVideoStyle(1);
                    controller.setVideoDetailClickListener(new NiceVideoPlayerController.VideoDetailClickListener() {
                        @Override
                        public void onClick() {
                            clickListener.onClick(itemView);
                        }
                    });
                } else {
                    controller.setTouchEnable(false);
                    controller.enablePlayClick(false);
                    controller.setStartIconClickListener(new NiceVideoPlayerController.StartIconClickListener() {
                        @Override
                        public void onClick() {
                            clickListener.onClick(itemView);
                        }
                    });

                }
                videoPlayer.setController(controller);
                videoPlayer.setUp(news.real_video_info.real_video_url, null);
                videoUrl = news.real_video_info.real_video_url;
            }

            // The player's existing layout params are resized in place to the caller's size and
            // set back so the change is applied.
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            params.height = videoHeight;
            params.width = videoWidth;
            videoPlayer.setLayoutParams(params);
            // Colour is reset on every bind so a recycled row loses the grey of a previously read
            // item.
            if (ReadStatusManager.getInstance().isRead(news.id)) {
                descText.setTextColor(descText.getResources().getColor(R.color.isread));
            } else {
                descText.setTextColor(descText.getResources().getColor(R.color.comments_text));
            }
            commentLayout.removeAllViews();
            // Comments use the light layouts (mode 0) with the screen width minus 48 dp as content
            // width.
            bindComments(commentLayout, commentClickListener, commentListener, news, news.comment_info, CommonUtils.screenWidth(ctx) - CommonUtils.dp(ctx, 48), 0);
        }

        @Override
        public void clearCommentInfo() {
            if (commentLayout != null) {
                commentLayout.removeAllViews();
            }
        }
    }

    /**
     * Banner row for a subject: a wide icon with a shadow overlay, a title and an optional
     * subtitle.
     */
    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        public UnifyImageView iconView;
        public UnifyImageView shadowView;
        public TextView titleText;
        public TextView subTitleText;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            iconView = (UnifyImageView) itemView.findViewById(R.id.icon);
            subTitleText = (TextView) itemView.findViewById(R.id.sub_title);
            titleText = (TextView) itemView.findViewById(R.id.title);
            shadowView = (UnifyImageView) itemView.findViewById(R.id.shadow);
        }

        public void bindSubject(NewsGsonModel news) {
            // Null model: clears the title, hides the subtitle and loads the formatted empty URL
            // into the icon.
            if (news == null) {
                titleText.setText("");
                subTitleText.setVisibility(View.GONE);
                iconView.setImageURI(CommonUtils.formatImageUrl(""));
                return;
            }
            titleText.setText(news.title);
            // The subtitle is hidden when empty but its text is still assigned, so an empty
            // description leaves no stale text behind either.
            subTitleText.setVisibility(TextUtils.isEmpty(news.description) ? View.GONE : View.VISIBLE);
            subTitleText.setText(news.description);
            iconView.setImageURI(CommonUtils.formatImageUrl(news.thumb));
            // Re-applying the same params requests a new layout pass for the icon.
            iconView.setLayoutParams(iconView.getLayoutParams());
            // 2.6666667 is an 8:3 width-to-height ratio, so a 1080 px wide banner is 405 px tall;
            // the shadow uses the same ratio so it covers the icon exactly.
            iconView.setAspectRatio(2.6666667f);
            shadowView.setAspectRatio(2.6666667f);
        }
    }

    /**
     * Box of related articles: a header title, a vertical list of sub-rows built at bind time and
     * a close button.
     */
    public static class RelateModuleViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder {
        public ImageView iconView;
        public TextView titleText;
        public LinearLayout newsLayout;
        public View closeView;
        /**
         * The adapter's row click handler; the inner clickListener calls it after copying the
         * tapped sub-row's index onto the row view.
         */
        private View.OnClickListener itemClickListener;

        /**
         * clickListener is stored and used when any sub-row is tapped, not attached to the row
         * itself.
         */
        public RelateModuleViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleText = (TextView) itemView.findViewById(R.id.title);
            newsLayout = (LinearLayout) itemView.findViewById(R.id.news_layout);
            closeView = itemView.findViewById(R.id.close);
            itemClickListener = clickListener;
        }

        /**
         * Empty on purpose for this row: each sub-row turns its own title grey when tapped.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {

        }

        /**
         * Sub-rows are rebuilt from scratch on every bind; with no related news the method returns
         * after clearing them, before the close button gets a listener.
         */
        public void bindRelate(Context ctx, NewsGsonModel news, final NewsLatestFragment.RecyclerViewRemoveListener removeListener) {
            titleText.setText(news.related_title);
            newsLayout.removeAllViews();
            if (news.relateNewsList == null || news.relateNewsList.isEmpty()) {
                return;
            }
            int size = news.relateNewsList.size();
            for (int i = 0; i < size; i++) {
                // Dividers go only between sub-rows, so three related items give five children:
                // item, divider, item, divider, item.
                if (i > 0) {
                    View divider = LayoutInflater.from(ctx).inflate(R.layout.item_list_divider, newsLayout, false);
                    newsLayout.addView(divider);
                }
                View view = LayoutInflater.from(ctx).inflate(R.layout.item_relate_module_base_news, newsLayout, false);
                // The tag holds the sub-row's index in relateNewsList; the shared clickListener
                // reads it back to tell the outer listener which item was tapped.
                view.setTag(i);
                view.setOnClickListener(clickListener);
                bindRelateItem(news.relateNewsList.get(i), view);
                newsLayout.addView(view);
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeListener != null) {
                        removeListener.onItemRemove(itemView);
                    }
                }
            });
        }

        /**
         * Fills one sub-row from a related article: title, formatted thumbnail URL and a read or
         * unread title colour.
         */
        private void bindRelateItem(NewsGsonModel news, View view) {
            TextView desc = (TextView) view.findViewById(R.id.title);
            ImageView header = (ImageView) view.findViewById(R.id.header);
            desc.setText(news.title);
            header.setImageURI(CommonUtils.formatImageUrl(news.thumb));
            // Unread titles use a fixed dark colour and read titles the shared isread colour.
            if (!ReadStatusManager.getInstance().isRead(news.id)) {
                desc.setTextColor(Color.parseColor("#2d2f32"));
            } else {
                desc.setTextColor(desc.getContext().getResources().getColor(R.color.isread));
            }
        }

        /**
         * Shared by all sub-rows: it moves the tapped sub-row's index tag onto itemView before
         * calling the outer listener, so the listener's getTag() returns that index, then greys
         * the tapped title.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.setTag(v.getTag());
                itemClickListener.onClick(itemView);
                if (v.findViewById(R.id.title) instanceof TextView) {
                    ((TextView) v.findViewById(R.id.title)).setTextColor(v.getContext().getResources().getColor(R.color.isread));
                }
            }
        };
    }

    /**
     * Section header for a module: logo, title, subtitle and an optional close icon that posts a
     * close event.
     */
    public static class ModuleTitleViewHolder extends RecyclerView.ViewHolder {
        public UnifyImageView logoView;
        public TextView titleText;
        public ImageView closeIcon;
        public TextView subTitleText;

        public ModuleTitleViewHolder(View itemView) {
            super(itemView);
            logoView = (UnifyImageView) itemView.findViewById(R.id.logo);
            titleText = (TextView) itemView.findViewById(R.id.title);
            closeIcon = (ImageView) itemView.findViewById(R.id.close);
            subTitleText = (TextView) itemView.findViewById(R.id.sub_title);
        }

        /**
         * A null model or title model hides the whole item; a valid one makes it visible again.
         */
        public void bindModuleTitle(Context ctx, final NewsGsonModel newsModel, final int absPosition) {
            // A missing model or title model hides the header row.
            if (newsModel == null || newsModel.modulesTitleModel == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            logoView.setImageURI(newsModel.modulesTitleModel.logo);
            titleText.setText(newsModel.modulesTitleModel.text);
            // The title is re-applied through CommonUtils.setTextScaled, with factor 0.5 on
            // screens narrower than 600 px and 1.6 otherwise.
            if (CommonUtils.screenWidth(ctx) < 600) {
                CommonUtils.setTextScaled(titleText, newsModel.modulesTitleModel.text, 0.5f);
            } else {
                CommonUtils.setTextScaled(titleText, newsModel.modulesTitleModel.text, 1.6f);
            }
            // The close icon shows only when can_be_close is exactly the string "1"; null or any
            // other value hides it.
            closeIcon.setVisibility("1".equals(newsModel.modulesTitleModel.can_be_close) ? View.VISIBLE : View.GONE);
            // The listener is attached even while the icon is hidden, so a later bind that shows
            // the icon needs no extra step.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the removal first, then posts ModuleCloseEvent on the default EventBus
                    // with the module's team id, title, the absolute position captured at bind
                    // time and its item count for subscribers to act on.
                    new SensorsTracker.SensorsEventBuilder().put("af_type", "af_fav_remove")
                            .setEventName("af_favourite_news").send(BaseApplication.getCurrentApplication());
                    EventBus.getDefault().post(new ModuleCloseEvent(newsModel.modulesTitleModel.home_team_id, newsModel.modulesTitleModel.text, absPosition, newsModel.modulesTitleModel.itemCount));
                }
            });
            subTitleText.setText(newsModel.modulesTitleModel.sub_text);
        }
    }

    /**
     * Only looks up its views; filling them is left to the adapter.
     */
    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        public UnifyImageView bgImage;
        public TextView titleText;
        public TextView countText;
        public LinearLayout labelLayout;

        public LabelViewHolder(View itemView) {
            super(itemView);
            bgImage = (UnifyImageView) itemView.findViewById(R.id.bg_uiv);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.label_layout);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            countText = (TextView) itemView.findViewById(R.id.comment_item_count);
        }
    }

    /**
     * Video card with related title, description, close button, comment counter and dark inline
     * comments; videoUrl and videoTitle are public for the feed to read.
     */
    public static class VideoCardViewHolder extends RecyclerView.ViewHolder implements NewsLatestFragment.ItemBindHolder, NewsLatestFragment.CommentInfoHolder {
        public NiceVideoPlayer videoPlayer;
        public TextView titleText;
        public TextView descText;
        public View closeView;
        private TextView commentCountText;
        private ImageView commentCountIcon;
        private LinearLayout commentLayout;
        public String videoUrl;
        public String videoTitle;

        /**
         * The player size is fixed once per holder by changing its existing layout params in place
         * before the first layout, so every bind reuses that size.
         */
        public VideoCardViewHolder(View itemView, int width, int height) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descText = (TextView) itemView.findViewById(R.id.desc);
            closeView = itemView.findViewById(R.id.close);
            videoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.player);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_count);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
            commentCountIcon = (ImageView) itemView.findViewById(R.id.comment_count_icon);
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            params.width = width;
            params.height = height;
        }

        /**
         * Greys the description with news_match_read, the same read colour bindVideo uses.
         */
        @Override
        public void bindItemClick(Context ctx, View itemView) {
            descText.setTextColor(descText.getContext().getResources().getColor(R.color.news_match_read));

        }

        /**
         * Returns on a null model without clearing any view, so the row keeps its previous content
         * in that case.
         */
        public void bindVideo(Context ctx, final View.OnClickListener clickListener, View.OnClickListener commentListener, final NewsLatestFragment.RecyclerViewRemoveListener removeListener, NewsGsonModel news) {
            if (news == null) {
                return;
            }
            // Without real video info the player shows only the thumbnail and the comment counter
            // is hidden; titles, close button and comments are left untouched.
            if (news.real_video_info == null) {
                TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(ctx).inflate(R.layout.tx_video_palyer_controller, videoPlayer, false);

                controller.setImage(news.thumb);
                controller.setNiceVideoPlayer(videoPlayer);
                videoPlayer.setController(controller);
                videoPlayer.setUp("", null);
                commentCountText.setVisibility(View.GONE);
                commentCountIcon.setVisibility(View.GONE);
            } else {
                TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(ctx).inflate(R.layout.tx_video_palyer_controller, videoPlayer, false);
                // The row view is tagged with the article id, which the row click listener can
                // read back from the view it receives.
                itemView.setTag(news.id);
                controller.setImage(news.thumb);
                controller.setSize(news.real_video_info.video_size);
                controller.setLenght(news.real_video_info.video_duration);
                controller.setTitle(news.title);
                // Same mode switch as the video-comment row: "player" enables inline play with the
                // detail click forwarding to clickListener, any other mode disables play and
                // forwards the start-icon tap instead.
                if (!TextUtils.isEmpty(news.real_video_info.android_mode) && news.real_video_info.android_mode.equals("player")) {
                    controller.setTouchEnable(true);
                    controller.enablePlayClick(true);
                    controller.setVideoStyle(1);
                    controller.setVideoDetailClickListener(new NiceVideoPlayerController.VideoDetailClickListener() {
                        @Override
                        public void onClick() {
                            clickListener.onClick(itemView);
                        }
                    });
                } else {
                    controller.setTouchEnable(false);
                    controller.enablePlayClick(false);
                    controller.setStartIconClickListener(new NiceVideoPlayerController.StartIconClickListener() {
                        @Override
                        public void onClick() {
                            clickListener.onClick(itemView);
                        }
                    });

                }
                // The related title sits above and the article title is the description, whose
                // read colour matches bindItemClick.
                titleText.setText(news.related_title);
                descText.setText(news.title);
                if (ReadStatusManager.getInstance().isRead(news.id)) {
                    descText.setTextColor(descText.getResources().getColor(R.color.news_match_read));
                } else {
                    descText.setTextColor(Color.parseColor("#8C9399"));
                }
                videoPlayer.setController(controller);
                videoPlayer.setUp(news.real_video_info.real_video_url, null);
                // The close button hands the row view to the remove listener so the fragment can
                // drop the item.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (removeListener != null) {
                            removeListener.onItemRemove(itemView);
                        }
                    }
                });
                // Saved only when a real URL exists, for the feed to read back from the holder.
                videoUrl = news.real_video_info.real_video_url;
                videoTitle = news.title;

                if (news.comments_total > 0) {
                    commentCountText.setText(String.valueOf(news.comments_total));
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountIcon.setVisibility(View.VISIBLE);
                } else {
                    commentCountText.setVisibility(View.GONE);
                    commentCountIcon.setVisibility(View.GONE);
                }

                commentLayout.removeAllViews();
                // Mode 1 selects the dark arrow, comment and divider layouts that match this card.
                bindComments(commentLayout, commentClickListener, commentListener, news, news.comment_info, CommonUtils.screenWidth(ctx) - CommonUtils.dp(ctx, 48), 1);
            }
        }

        @Override
        public void clearCommentInfo() {
            if (commentLayout != null) {
                commentLayout.removeAllViews();
            }
        }
    }

    /**
     * Card for one highlighted comment and its article: author with ornaments, rich text content,
     * ranking badge, agree, reply and share buttons and an attachment grid.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Column count of the attachment grid, read by itemDecoration during layout and set in
         * bindComment before the grid's layout manager is installed.
         */
        private int spanCount;

        /**
         * Gap between attachment cells in pixels (5 dp), used by itemDecoration.
         */
        private int spacing;
        public UnifyImageView headerImage;

        public TextView nameText;

        public TextView upText;

        public View upBg;

        public LinearLayout ornamentsLayout;

        public RecyclerView recyclerView;

        public TextViewFixTouchConsume contentText;

        public TextView countText;

        public View countBg;

        public ImageView shareIcon;

        public View shareBg;

        public View articleBg;

        public UnifyImageView articleThumb;

        public TextView articleTitle;

        public TextView topText;

        public View dividerLine;

        public View rootView;

        private AttachmentGridAdapter adapter;

        // Spreads the horizontal spacing evenly across the grid columns
        private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // Same column-based inset as the photo gallery: with spanCount 2 and spacing 15 px
            // each cell gets 7.5 px, so column 0 has left 0 and right 7, column 1 left 7 and right
            // 0, after truncation to int.
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = spacing;
                int pos = parent.getChildLayoutPosition(view);
                int count = parent.getChildCount();
                if (isInFirstRow(pos)) {
                    outRect.top = 0;
                }

                if (isInLastRow(pos, count)) {
                    outRect.bottom = 0;
                }
                if (spanCount != Integer.MAX_VALUE) {
                    float perItemSpacing = (spanCount - 1) * spacing * 1f / spanCount;
                    outRect.left = (int) ((pos % spanCount) * (spacing - perItemSpacing));
                    outRect.right = (int) (perItemSpacing - (pos % spanCount) * (spacing - perItemSpacing));
                }
            }
        };

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            headerImage = (UnifyImageView) itemView.findViewById(R.id.header);
            nameText = (TextView) itemView.findViewById(R.id.name);
            ornamentsLayout = (LinearLayout) itemView.findViewById(R.id.ornaments_layout);
            contentText = (TextViewFixTouchConsume) itemView.findViewById(R.id.content);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            articleBg = itemView.findViewById(R.id.article_bg);
            articleThumb = (UnifyImageView) itemView.findViewById(R.id.article_thumb);
            articleTitle = (TextView) itemView.findViewById(R.id.article_title);
            shareBg = itemView.findViewById(R.id.comment_share_bg);
            countBg = itemView.findViewById(R.id.comment_count_bg);
            upBg = itemView.findViewById(R.id.comment_up_bg);
            shareIcon = (ImageView) itemView.findViewById(R.id.comment_share);
            countText = (TextView) itemView.findViewById(R.id.comment_count);
            upText = (TextView) itemView.findViewById(R.id.comment_up);
            topText = (TextView) itemView.findViewById(R.id.top);
            dividerLine = itemView.findViewById(R.id.line);
            // The attachment grid keeps a fixed size, takes no focus and does not nested-scroll,
            // so it does not interfere with the outer list.
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);
        }

        /**
         * Positions below spanCount are the first row and get no top inset.
         */
        boolean isInFirstRow(int pos) {
            return pos < spanCount;
        }

        /**
         * True for the final spanCount positions, whose bottom inset is set to 0.
         */
        boolean isInLastRow(int pos, int count) {
            return count - pos <= spanCount;
        }

        /**
         * Only the first comment in news.comment_info is shown; an empty or null list, or a null
         * first entry, returns before any view is touched.
         */
        public void bindComment(final Context ctx, View.OnClickListener itemClickListener, final View.OnClickListener upClickListener, final NewsLatestFragment.ShareCommentListener shareListener, final NewsGsonModel news, NewsListGsonModel.PendantModel pendant, boolean needDivider) {
            if (news == null || news.comment_info == null || news.comment_info.isEmpty()) {
                return;
            }
            List<CommentEntity> comments = news.comment_info;
            final CommentEntity comment = comments.get(0);

            if (comment == null) {
                return;
            }
            // The article preview takes the caller's listener, while the row's tag is the news
            // model so that listener can read it back.
            articleBg.setOnClickListener(itemClickListener);
            itemView.setTag(news);
            // The whole card opens the comment's own scheme; an empty scheme or one
            // AppSchemeHelper cannot resolve does nothing. A resolved intent gets need_jump "0"
            // and the tap is logged as comment_click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(comment.scheme)) {
                        return;
                    }
                    Intent scheme = AppSchemeHelper.createIntentFromScheme(ctx, comment.scheme);
                    if (scheme != null) {
                        scheme.putExtra("need_jump", "0");
                        ctx.startActivity(scheme);
                        new SensorsTracker.SensorsEventBuilder().put("af_comment_id", comment.getId())
                                .put("af_article_id", news.id)
                                .put("af_action", "comment_click")
                                .setEventName("af_comment_top_10")
                                .send(ctx);
                    }
                }
            });

            UserEntity user = comment.getUser();
            // Ornaments are rebuilt on every bind, so the old icons are removed before any are
            // added.
            ornamentsLayout.removeAllViews();
            if (user != null) {
                headerImage.setImageURI(user.getAvatar());
                nameText.setText(user.getUsername());
                int id = 0;
                // Ornament icons are 15 dp square with a 2 dp left margin, computed as multiples
                // of the pixel value of 1 dp.
                int size = CommonUtils.dp(ctx, 1) * 15;
                int margin = CommonUtils.dp(ctx, 1) * 2;
                // Gender is matched exactly against "male" and "female"; any other value,
                // including null, adds no gender icon.
                if ("male".equals(user.getGender())) {
                    id = R.drawable.icon_gender_male;
                } else if ("female".equals(user.getGender())) {
                    id = R.drawable.icon_gender_female;
                }
                if (id != 0) {
                    ImageView ornament = new ImageView(ctx);
                    final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
                    iconParams.leftMargin = margin;
                    ornament.setBackgroundResource(id);
                    ornamentsLayout.addView(ornament, iconParams);
                }
                // The team icon is added after the gender icon, so the order is gender, team, then
                // whatever addOrnaments adds.
                if (!TextUtils.isEmpty(user.getTeam_icon())) {
                    UnifyImageView teamViewt = new UnifyImageView(ctx);
                    teamViewt.setImageURI(user.getTeam_icon());
                    final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
                    iconParams.leftMargin = margin;
                    ornamentsLayout.addView(teamViewt, iconParams);
                }

                // The pendant is merged into the user's icon list, which changes the shared
                // entity. The duplicate check by icon URL keeps repeated binds of the same comment
                // from adding the pendant again.
                if (pendant != null && !TextUtils.isEmpty(pendant.icon)) {
                    OrnamentEntity ornamentEntity = new OrnamentEntity();
                    ornamentEntity.icon = pendant.icon;
                    ornamentEntity.scheme = pendant.scheme;
                    ornamentEntity.height = pendant.height;
                    ornamentEntity.width = pendant.width;
                    if (user.getUser_icons() == null) {
                        user.setUser_icons(new ArrayList<OrnamentEntity>());
                    }
                    boolean hasPendant = false;
                    for (OrnamentEntity existing : user.getUser_icons()) {
                        if (existing != null && pendant.icon.equals(existing.icon)) {
                            hasPendant = true;
                            break;
                        }
                    }
                    if (!hasPendant) {
                        user.getUser_icons().add(ornamentEntity);
                    }
                }
                // Renders the user's icon list, now including the pendant, into the ornaments
                // layout after the gender and team icons.
                CommonUtils.addOrnaments(ctx, user, null, ornamentsLayout);
            } else {
                // Without a user, header and name are cleared; ornaments were already removed
                // above.
                headerImage.setImageURI("");
                nameText.setText("");
            }
            // 添加是否置顶
            if (comment.ranking != null && !TextUtils.isEmpty(comment.ranking.label) && !TextUtils.isEmpty(comment.ranking.label_color)) {
                // The badge's background must be a GradientDrawable, since it is cast here, and
                // label_color must be a colour string Color.parseColor accepts, or it throws
                // IllegalArgumentException.
                topText.setVisibility(View.VISIBLE);
                topText.setText(comment.ranking.label);
                GradientDrawable drawable = (GradientDrawable) topText.getBackground();
                drawable.setColor(Color.parseColor(comment.ranking.label_color));
            } else {
                topText.setVisibility(View.GONE);
            }

            // Links and their types are kept as two parallel lists; entries without a site are
            // skipped in both lists so the indexes stay paired.
            List<String> links = new ArrayList<>();
            List<String> types = new ArrayList<>();
            if (comment.link != null) {
                for (CommentLinkEntity linkEntity : comment.link) {
                    if (linkEntity != null && !TextUtils.isEmpty(linkEntity.site)) {
                        links.add(linkEntity.site);
                        types.add(linkEntity.type);
                    }
                }
            }

            // The content is rendered by TextUtil.setRichText with a green link colour and the
            // screen width minus 24 dp as available width.
            TextUtil.setRichText(ctx, contentText, links, types, comment.getContent(), "#16b13a", 0, 20, 0, CommonUtils.screenWidth(ctx) - CommonUtils.dp(ctx, 24), true, false);
            articleThumb.setImageURI(news.thumb);
            articleTitle.setText(news.title);
            dividerLine.setVisibility(needDivider ? View.VISIBLE : View.GONE);
            // A missing sub-comment block shows "0" replies; otherwise the block's total is shown.
            if (comment.sub_comments == null) {
                countText.setText("0");
            } else {
                countText.setText(String.valueOf(comment.sub_comments.total));
            }
            upText.setText(comment.getUp());
            // Agreed comments show an orange count and the filled icon, others a dark count and
            // the outline icon.
            upText.setTextColor(Color.parseColor(comment.isHas_up() ? "#FF7901" : "#FF2D2F32"));
            upText.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(comment.isHas_up() ? R.drawable.icon_news_comment_agreed : R.drawable.icon_news_comment_agree_normal), null, null, null);
            upBg.setTag(comment);
            // The outer listener runs on every tap; the local count is raised, recoloured and
            // logged only on the first agree, so repeated taps cannot raise the number twice.
            upBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upClickListener.onClick(v);
                    if (!comment.isHas_up()) {
                        comment.addUp(1);
                        comment.setHas_up(true);
                        upText.setText(comment.getUp());
                        upText.setTextColor(Color.parseColor("#FF7901"));
                        upText.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_news_comment_agreed), null, null, null);
                        new SensorsTracker.SensorsEventBuilder().put("af_comment_id", comment.getId())
                                .put("af_article_id", news.id)
                                .put("af_action", "up_click")
                                .setEventName("af_comment_top_10")
                                .send(ctx);
                    }
                }
            });
            // The reply counter opens the same comment scheme as the card, with need_jump "0", but
            // logs comment_count_click.
            countBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(comment.scheme)) {
                        return;
                    }
                    Intent scheme = AppSchemeHelper.createIntentFromScheme(ctx, comment.scheme);
                    if (scheme != null) {
                        scheme.putExtra("need_jump", "0");
                        ctx.startActivity(scheme);
                        new SensorsTracker.SensorsEventBuilder().put("af_comment_id", comment.getId())
                                .put("af_article_id", news.id)
                                .put("af_action", "comment_count_click")
                                .setEventName("af_comment_top_10")
                                .send(ctx);
                    }
                }
            });
            // Sharing is delegated with the whole news model; the event is logged even when no
            // share listener was given.
            shareBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareListener != null) {
                        shareListener.onShareComment(news);
                    }
                    new SensorsTracker.SensorsEventBuilder().put("af_comment_id", comment.getId())
                            .put("af_article_id", news.id)
                            .put("af_action", "share_click")
                            .setEventName("af_comment_top_10")
                            .send(ctx);
                }
            });
            // Without attachments the previous adapter, if any, is emptied so a recycled card
            // shows no stale images; the grid's layout is left as it was.
            if (comment.attachments == null || comment.attachments.isEmpty()) {
                if (adapter != null) {
                    adapter.clearAttachments();
                }
                return;
            }
            // One attachment uses 1 column, two or four use 2 columns and any other count uses 3,
            // matching the cell sizes AttachmentGridAdapter computes.
            spanCount = 3;
            if (comment.attachments.size() == 1) {
                spanCount = 1;
            } else if (comment.attachments.size() == 2 || comment.attachments.size() == 4) {
                spanCount = 2;
            }
            spacing = CommonUtils.dp(itemView.getContext(), 5);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Removed before being added so recycled holders never carry the decoration twice.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new AttachmentGridAdapter(itemView.getContext(), comment.attachments);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Card quoting a social post: author, handle, time, source icon, text, labels, comments and a
     * video player sized from the post's video.
     */
    public static class OnePageViewHolder extends RecyclerView.ViewHolder {
        public NiceVideoPlayer videoPlayer;
        private TextView contentText;
        private View bgView;
        private TextView timeText;
        private TextView atText;
        private TextView fromText;
        private TextView textView;
        private TextView titleText;
        private UnifyImageView iconImage;
        private NewsLableView labelView;
        private LinearLayout commentLayout;
        private ImageView iconType;

        public OnePageViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content);
            bgView = itemView.findViewById(R.id.bg);
            timeText = (TextView) itemView.findViewById(R.id.time);
            atText = (TextView) itemView.findViewById(R.id.at);
            fromText = (TextView) itemView.findViewById(R.id.from);
            textView = (TextView) itemView.findViewById(R.id.text);
            titleText = (TextView) itemView.findViewById(R.id.title);
            iconImage = (UnifyImageView) itemView.findViewById(R.id.icon);
            videoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.player);
            iconType = (ImageView) itemView.findViewById(R.id.icon_type);
            labelView = (NewsLableView) itemView.findViewById(R.id.label);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
        }

        /**
         * Rows that are not one-page items, or have no quote, are hidden, and the next valid bind
         * makes them visible again.
         */
        public void bindOnePage(final View.OnClickListener clickListener, final NewsGsonModel item) {
            if (item == null || !item.isOnePage() || item.quote == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            final OnePageModel model = item.quote;
            itemView.setVisibility(View.VISIBLE);

            // The feed item's own title is shown above the quote, and hidden when empty.
            if (TextUtils.isEmpty(item.title)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(item.title);
                contentText.setVisibility(View.VISIBLE);
            }

            // Author-dependent fields are only refreshed when an author exists; otherwise they
            // keep the previous bind's values.
            if (model.author != null) {
                titleText.setText(model.author.name);
                textView.setText(model.text);
                iconImage.setImageURI(model.author.avatar);
                if (model.timestamp > 0) {
                    // The timestamp is in seconds; multiplying by 1000L turns it into milliseconds
                    // in long arithmetic, so large values do not overflow int.
                    timeText.setText(TimeUtils.formatTimestamp(itemView.getContext(), model.timestamp * 1000L));
                    timeText.setVisibility(View.VISIBLE);
                } else {
                    // Hidden views here are made visible again by a later bind that has data for
                    // them.
                    timeText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.author.screen_name)) {
                    atText.setText("@" + model.author.screen_name);
                    atText.setVisibility(View.VISIBLE);
                } else {
                    atText.setVisibility(View.GONE);
                }
                // The source icon is chosen by exact type string; any type other than "twitter" or
                // "instagram" hides it.
                if ("twitter".equals(model.type)) {
                    iconType.setBackgroundResource(R.drawable.icon_one_page_twitter);
                    iconType.setVisibility(View.VISIBLE);
                } else if ("instagram".equals(model.type)) {
                    iconType.setBackgroundResource(R.drawable.icon_one_page_ins);
                    iconType.setVisibility(View.VISIBLE);
                } else {
                    iconType.setVisibility(View.GONE);
                }
            }

            // The label row is fed the whole feed item.
            labelView.setData(item, 0);

            // The "view on" caption is set independently of the author block, so it is updated
            // even when the quote has no author.
            if ("twitter".equals(model.type)) {
                fromText.setVisibility(View.VISIBLE);
                fromText.setText(R.string.view_twitter);
            } else if ("instagram".equals(model.type)) {
                fromText.setVisibility(View.VISIBLE);
                fromText.setText(R.string.view_instagram);
            } else {
                fromText.setVisibility(View.GONE);
            }

            // "comment" quotes only open their scheme and do nothing if it cannot be resolved.
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("comment".equals(model.type)) {
                        Intent intent = AppSchemeHelper.createIntentFromScheme(v.getContext(), model.scheme);
                        if (intent == null) {
                            return;
                        }
                        v.getContext().startActivity(intent);
                    } else {
                        // Other types try the scheme first and attach the quote as ONE_PAGE_MODEL;
                        // when the scheme yields no intent, a OnePageDetail intent at position 0
                        // is built instead.
                        Intent intent = AppSchemeHelper.createIntentFromScheme(v.getContext(), model.scheme);
                        if (intent == null) {
                            intent = new OnePageDetail.Builder().setId(model.id).setPosition(0).setOnePage(model).build().toIntent(v.getContext());
                        } else {
                            intent.putExtra("ONE_PAGE_MODEL", model);
                        }
                        if (intent == null) {
                            return;
                        }
                        v.getContext().startActivity(intent);
                    }
                }
            });


            // Comments are rebuilt here in the light mode 0 layouts.
            commentLayout.removeAllViews();
            bindComments(commentLayout, commentClickListener, clickListener, item, item.comment_info, CommonUtils.screenWidth(itemView.getContext()) - CommonUtils.dp(itemView.getContext(), 48), 0);

            // The quote must carry entities.media.video, since each step of this chain is
            // dereferenced without a null check.
            final OnePageModel.EntitiesModel.MediaModel.VideoModel videoModel = model.entities.media.video;
            float ratio = 0.75f;
            if (videoModel.w != 0 && videoModel.h != 9) {
                // Landscape videos are capped at 16:9 and portrait ones floored at 3:4: 3840x1080
                // gives 3.56, capped to 1.78; 1280x720 keeps 1.78; 720x1280 gives 0.56, raised to
                // 0.75.
                if (videoModel.w >= videoModel.h) {
                    ratio = videoModel.w * 1f / videoModel.h > 16.f / 9 ? 16.f / 9 : videoModel.w * 1f / videoModel.h;
                } else {
                    ratio = videoModel.w * 1f / videoModel.h < 3.f / 4 ? 3.f / 4 : videoModel.w * 1f / videoModel.h;
                }
            } else {
                ratio = 16.f / 9;
            }

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
            // ConstraintLayout's dimensionRatio takes "width:height", so the ratio is scaled to a
            // width over 100: a 16:9 ratio becomes about "177.8:100".
            layoutParams.dimensionRatio = ratio * 100 + ":100";

            // A new controller is inflated on each bind; it always uses style 1 and shows the
            // cover, size, length and the quote text as title.
            TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(itemView.getContext()).inflate(R.layout.tx_video_palyer_controller, videoPlayer, false);
            controller.setImage(videoModel.cover);
            controller.setSize(videoModel.size);
            controller.setLenght(videoModel.duration);
            controller.setTitle(model.text);
            controller.setVideoStyle(1);
            // In "player" mode the start icon autoplays with sound on, and the detail area opens
            // the video's scheme or, when that is empty or unresolved, a video stream screen.
            if ("player".equals(videoModel.android_mode)) {
                controller.setStartIconClickListener(new NiceVideoPlayerController.StartIconClickListener() {
                    @Override
                    public void onClick() {
                        videoPlayer.getController().autoPlay();
                        videoPlayer.setSilence(false);
                        videoPlayer.getController().showSilenceView(true, false);
                    }
                });
                controller.setVideoDetailClickListener(new NiceVideoPlayerController.VideoDetailClickListener() {
                    @Override
                    public void onClick() {
                        if (!TextUtils.isEmpty(videoModel.scheme)) {
                            Intent intent = AppSchemeHelper.createIntentFromScheme(itemView.getContext(), videoModel.scheme);
                            if (intent != null) {
                                itemView.getContext().startActivity(intent);
                                return;
                            }
                        }
                        // The fallback screen needs a news model, so one is built from the quote:
                        // id, text as title, video URL, cover, duration, size and comment count,
                        // passed with type "tweet" and the quote itself.
                        NewsGsonModel gsonModel = new NewsGsonModel();
                        gsonModel.setId(model.id);
                        gsonModel.setTitle(model.text);
                        NewsVideoInfoModel videoInfoModel = new NewsVideoInfoModel();
                        videoInfoModel.real_video_url = videoModel.url;
                        videoInfoModel.thumb = videoModel.cover;
                        videoInfoModel.video_duration = videoModel.duration;
                        videoInfoModel.video_duration_sec = videoModel.duration_sec;
                        videoInfoModel.video_cover = videoModel.cover;
                        videoInfoModel.video_size = videoModel.size;
                        gsonModel.real_video_info = videoInfoModel;
                        gsonModel.comments_total = model.comment_count;
                        Intent intent = new VideoStreamSchemer.Builder().setNewsModel(gsonModel).setType("tweet").setOnePage(model).build().toIntent(itemView.getContext());
                        itemView.getContext().startActivity(intent);
                    }
                });
                controller.setTouchEnable(true);
                controller.enablePlayClick(true);
            } else {
                // Outside "player" mode the controller ignores touches and a tap on the player
                // opens the URL in a browser for "browser" or a web video screen for "h5"; other
                // modes do nothing.
                videoPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("browser".equals(videoModel.android_mode)) {
                            CommonUtils.openUrl(itemView.getContext(), videoModel.url);
                        } else if ("h5".equals(videoModel.android_mode)) {
                            Intent intent = new WebVideoSchemer.Builder().setVideoUrl(videoModel.url).setWebUrl(videoModel.url).build().toIntent(itemView.getContext());
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
                controller.setTouchEnable(false);
                controller.enablePlayClick(false);
            }
            videoPlayer.setController(controller);
            // AppGlobals.isFirstRun serves as the shared mute state: the player starts muted when
            // it is true, and the listener writes every mute change back, so the next bound
            // one-page video starts in the same state.
            videoPlayer.setSilence(AppGlobals.isFirstRun);
            videoPlayer.getController().setVideoSilenceListener(new NiceVideoPlayerController.VideoSilenceListener() {
                @Override
                public void onStateChanged(boolean isSilence) {
                    AppGlobals.isFirstRun = isSilence;
                }
            });
            videoPlayer.getController().showSilenceView(true, AppGlobals.isFirstRun);
            videoPlayer.setUp(videoModel.url, null);
        }
    }


    /**
     * Grid adapter for comment attachments: cell size depends on the count, gif attachments use
     * their own layout with a mark, and any tap opens an image preview of all attachment URLs.
     */
    public static class AttachmentGridAdapter extends RecyclerView.Adapter {
        public Context ctx;
        public List<AttachmentEntity> attachments;
        private int itemWidth;
        private int itemHeight;
        private List<View> holderViews;

        /**
         * One attachment takes the screen width minus 94 dp with free height; two or four take
         * square cells of (width - 29 dp) / 2, other counts (width - 39 dp) / 3. On 1080 px at
         * density 3: 798 px, 496 px or 321 px.
         */
        public AttachmentGridAdapter(Context context, List<AttachmentEntity> attachments) {
            this.ctx = context;
            this.attachments = attachments;
            if (this.attachments.size() == 1) {
                itemWidth = context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp(context, 94);
                itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (this.attachments.size() == 2 || this.attachments.size() == 4) {
                itemWidth = itemHeight = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp(context, 29)) / 2;
            } else {
                itemWidth = itemHeight = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp(context, 39)) / 3;
            }
            holderViews = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View view = null;
            if (type == 0) {
                view = LayoutInflater.from(ctx).inflate(R.layout.item_grid_image, viewGroup, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemHeight;

            } else {
                view = LayoutInflater.from(ctx).inflate(R.layout.item_grid_gif, viewGroup, false);
                View uiv = view.findViewById(R.id.icon);
                uiv.getLayoutParams().width = itemWidth;
                uiv.getLayoutParams().height = itemHeight;
            }
            // Every created cell view is recorded and none are removed.
            holderViews.add(view);
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            // The view type is recomputed for the position so the image is taken from the root for
            // plain images and from R.id.icon for gifs.
            final int type = getItemViewType(i);
            final AttachmentEntity attachment = attachments.get(i);
            UnifyImageView image = null;
            if (type == 0) {
                image = (UnifyImageView) viewHolder.itemView;
            } else {
                image = (UnifyImageView) viewHolder.itemView.findViewById(R.id.icon);
            }
            // A lone attachment keeps its own shape: width/height, or 1 when either is unknown,
            // raised to at least 0.75; 600x1200 gives 0.5, shown as 0.75.
            if (getItemCount() == 1) {
                float ratio = attachment.width > 0 && attachment.height > 0 ? attachment.width * 1f / attachment.height : 1f;
                image.setAspectRatio(ratio < 3.f / 4 ? 3.f / 4 : ratio);
            }
            // Only a single gif gets the attachment mark drawn by CommonUtils.bindAttachmentMark;
            // every case then loads the thumbnail.
            if (type == 1 && getItemCount() == 1) {
                CommonUtils.bindAttachmentMark(viewHolder.itemView.getContext(), attachment, image, (ImageView) viewHolder.itemView.findViewById(R.id.mark), 1);
                image.setImageURI(attachment.thumb);
            } else {
                image.setImageURI(attachment.thumb);
            }
            // The transition name is the hash of the full URL, set only when the URL is non-empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(attachment.url)) {
                image.setTransitionName(String.valueOf(attachment.url.hashCode()));
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview list skips null attachments and empty URLs and does nothing when
                    // none remain.
                    ArrayList<String> urlList = new ArrayList<>();
                    for (AttachmentEntity comment : attachments) {
                        if (comment == null || TextUtils.isEmpty(comment.url)) {
                            continue;
                        }
                        urlList.add(comment.url);
                    }
                    if (urlList.isEmpty()) {
                        return;
                    }

                    // The tapped position is used as the start index unless it lies past the end
                    // of the URL list, in which case the preview starts at 0.
                    int index = i;
                    if (i >= urlList.size()) {
                        index = 0;
                    }
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(urlList).setIndex(index).build().toIntent(ctx);
                    if (intent != null) {
                        ctx.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows at most nine cells; a null list, as left by clearAttachments, yields zero.
            if (attachments == null) {
                return 0;
            } else if (attachments.size() > 9) {
                return 9;
            } else {
                return attachments.size();
            }
        }

        /**
         * Dropping the list makes getItemCount return 0, and notifyDataSetChanged removes the old
         * cells; an already empty or null list needs no change.
         */
        public void clearAttachments() {
            if (attachments != null && !attachments.isEmpty()) {
                attachments = null;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the exact MIME type "image/gif" selects the gif layout; anything else,
            // including null, is a plain image.
            if ("image/gif".equals(attachments.get(position).mime)) {
                return 1;
            }
            return 0;
        }
    }


    /**
     * Shared tap handler for inline comment rows. It only acts when the row's tag is a
     * NewsGsonModel, which bindComments sets when given a tag, then opens the article's comment
     * screen and logs af_feed_comment.
     */
    private static View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof NewsGsonModel) || v.getContext() == null) {
                return;
            }
            NewsGsonModel model = (NewsGsonModel) v.getTag();
            NewsCommentSchemer commentSchemer = new NewsCommentSchemer.Builder().setId(model.id).build();
            Intent intent = commentSchemer.toIntent(v.getContext());
            if (intent == null) {
                return;
            }
            v.getContext().startActivity(intent);
            new SensorsTracker.SensorsEventBuilder().put("af_article_id", model.id)
                    .put("af_statistics_type", model.statistics_type).setEventName("af_feed_comment").send(v.getContext());
        }
    };


    /**
     * Fills one inflated comment row. commentMode 2 is the one-page style with unlimited lines and
     * picture thumbnails, while modes 0 and 1 pick the orange shade of the agree count.
     */
    public static void bindComment(View itemView, View.OnClickListener onClickListener, CommentEntity comment, int contentWidth, int commentMode) {
        UnifyImageView headerImage = itemView.findViewById(R.id.header);
        TextView nameText = itemView.findViewById(R.id.name);
        TextView contentText = itemView.findViewById(R.id.comment_item_content);
        LinearLayout pictureLayout = itemView.findViewById(R.id.image_layout);

        if (commentMode == 2) {
            contentText.setMaxLines(Integer.MAX_VALUE);
        }
        LinearLayout ornamentsLayout = itemView.findViewById(R.id.ornaments_layout);
        // Ornaments are added without clearing the layout, which relies on the row having just
        // been inflated by bindComments.
        CommonUtils.addOrnaments(itemView.getContext(), comment.user, null, ornamentsLayout);
        final TextView upText = itemView.findViewById(R.id.agree_num);
        final View upBg = itemView.findViewById(R.id.agree_layout);
        upBg.setTag(comment);
        if (comment.getUser() != null) {
            headerImage.setImageURI(comment.getUser().getAvatar());
            nameText.setText(comment.getUser().getUsername());
        } else {
            headerImage.setImageURI("");
            nameText.setText("");
        }
        // An empty agree count is replaced with "0" on the entity itself, so later reads see "0".
        if (TextUtils.isEmpty(comment.getUp())) {
            comment.setUp("0");
        }
        upText.setText(comment.getUp());
        upText.setTextColor(Color.parseColor(commentMode == 0 ? "#FF7901" : "#FF8B19"));

        List<String> links = new ArrayList<>();
        List<String> types = new ArrayList<>();
        if (comment.link != null) {
            for (CommentLinkEntity linkEntity : comment.link) {
                if (linkEntity != null && !TextUtils.isEmpty(linkEntity.site)) {
                    links.add(linkEntity.site);
                    types.add(linkEntity.type);
                }
            }
        }

        // The row's max line count and, outside mode 2, the attachment total are passed to
        // setRichText; mode 2 passes 0 because its pictures are drawn below instead.
        TextUtil.setRichText(contentText.getContext(), contentText, links, types, comment.getContent(), "#16b13a", 0,
                contentText.getMaxLines(), commentMode == 2 ? 0 : comment.attachments_total, contentWidth, true, false);

        // Agreeing works once per comment: the count is raised and shown before the outer listener
        // runs, and later taps return at once.
        upBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.isHas_up()) {
                    return;
                }
                comment.setHas_up(true);
                comment.addUp(1);
                upText.setText(comment.getUp());
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        // Pictures are only drawn in mode 2 and only when the layout has an image container.
        if (commentMode != 2 || pictureLayout == null) {
            return;
        }
        if (comment.attachments == null || comment.attachments.isEmpty()) {
            pictureLayout.setVisibility(View.GONE);
            return;
        }
        pictureLayout.setVisibility(View.VISIBLE);
        // The URL list is filled step by step but shared by reference, so by the time any
        // thumbnail is tapped it holds every added picture and the index selects the tapped one.
        final ArrayList<String> pictures = new ArrayList<>();
        if (comment.attachments.size() == 1) {
            AttachmentEntity pic1 = comment.attachments.get(0);
            pictures.add(pic1.url);
            float mPictureRatio = 16f / 9;
            if (pic1.width != 0 && pic1.height != 9) {
                // A single picture is shown with its own ratio, capped at 16:9 when wide and at
                // least 3:4 when tall: 1000x2000 gives 0.5, shown at 0.75.
                mPictureRatio = pic1.width >= pic1.height ? (pic1.width * 1f / pic1.height > 16f / 9 ? 16f / 9 : pic1.width * 1f / pic1.height) : (pic1.width * 1f / pic1.height < 3.f / 4 ? 3.f / 4 : pic1.width * 1f / pic1.height);
            }

            final UnifyImageView imageView1 = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_match_grid_image, pictureLayout, false);
            imageView1.setAutoPlayGif(true);
            imageView1.setUnifyImageScaleType(6);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The single picture keeps 64 dp free on its right so it does not run to the edge of
            // the comment column.
            layoutParams1.rightMargin = CommonUtils.dp(itemView.getContext(), 64);
            imageView1.setAspectRatio(mPictureRatio);
            pictureLayout.addView(imageView1, layoutParams1);
            imageView1.setImageURI(pic1.url);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(pictures).setIndex(0).build().toIntent(v.getContext());
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
        } else if (comment.attachments.size() == 2) {
            // Two pictures share the row in equal weights as squares, the second offset by a 2 dp
            // gap.
            AttachmentEntity pic1 = comment.attachments.get(0);
            pictures.add(pic1.url);

            final UnifyImageView imageView1 = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_match_grid_image, pictureLayout, false);
            imageView1.setUnifyImageScaleType(6);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.weight = 1;
            imageView1.setAspectRatio(1f);
            pictureLayout.addView(imageView1, layoutParams1);
            imageView1.setImageURI(pic1.url);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(pictures).setIndex(0).build().toIntent(v.getContext());
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });

            AttachmentEntity pic2 = comment.attachments.get(1);
            pictures.add(pic2.url);

            final UnifyImageView imageView2 = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_match_grid_image, pictureLayout, false);
            imageView2.setUnifyImageScaleType(6);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1;
            layoutParams2.leftMargin = CommonUtils.dp(itemView.getContext(), 2);
            imageView2.setAspectRatio(1f);
            pictureLayout.addView(imageView2, layoutParams2);
            imageView2.setImageURI(pic2.url);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(pictures).setIndex(1).build().toIntent(v.getContext());
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
        } else if (comment.attachments.size() == 3) {
            // Three pictures split the row into three equal squares separated by 2 dp gaps,
            // opening the preview at index 0, 1 or 2.
            AttachmentEntity pic1 = comment.attachments.get(0);
            pictures.add(pic1.url);

            final UnifyImageView imageView1 = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_match_grid_image, pictureLayout, false);
            imageView1.setUnifyImageScaleType(6);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.weight = 1;
            imageView1.setAspectRatio(1f);
            pictureLayout.addView(imageView1, layoutParams1);
            imageView1.setImageURI(pic1.url);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(pictures).setIndex(0).build().toIntent(v.getContext());
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });

            AttachmentEntity pic2 = comment.attachments.get(1);
            pictures.add(pic2.url);

            final UnifyImageView imageView2 = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_match_grid_image, pictureLayout, false);
            imageView2.setUnifyImageScaleType(6);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1;
            layoutParams2.leftMargin = CommonUtils.dp(itemView.getContext(), 2);
            imageView2.setAspectRatio(1f);
            pictureLayout.addView(imageView2, layoutParams2);
            imageView2.setImageURI(pic2.url);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(pictures).setIndex(1).build().toIntent(v.getContext());
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
            AttachmentEntity pic3 = comment.attachments.get(2);
            pictures.add(pic3.url);

            final UnifyImageView imageView3 = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_match_grid_image, pictureLayout, false);
            imageView3.setUnifyImageScaleType(6);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.weight = 1;
            layoutParams3.leftMargin = CommonUtils.dp(itemView.getContext(), 2);
            imageView3.setAspectRatio(1f);
            pictureLayout.addView(imageView3, layoutParams3);
            imageView3.setImageURI(pic3.url);
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(pictures).setIndex(2).build().toIntent(v.getContext());
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Appends, never clears: callers empty commentLayout first. A null or empty list hides the
     * container; otherwise it is shown and filled with one row per comment.
     */
    public static void bindComments(LinearLayout commentLayout, View.OnClickListener itemClickListener, View.OnClickListener onClickListener, Object tag, List<CommentEntity> comments, int itemWidth, int commentMode) {
        if (comments == null || comments.isEmpty()) {
            commentLayout.setVisibility(View.GONE);
            return;
        }
        commentLayout.setVisibility(View.VISIBLE);
        // Modes 0 and 1 start with an arrow header, light or dark; mode 2 has none.
        if (commentMode != 2) {
            View arrowView = LayoutInflater.from(commentLayout.getContext()).inflate(commentMode == 1 ? R.layout.item_news_comment_arrow_dark : R.layout.item_news_comment_arrow, commentLayout, false);
            commentLayout.addView(arrowView);
        }
        int i = 0;
        for (CommentEntity comment : comments) {
            // Row layout by mode: 0 light sub-comment, 1 dark comment, any other value the
            // one-page comment.
            View commentItemView = LayoutInflater.from(commentLayout.getContext()).inflate(commentMode == 0 ? R.layout.item_sub_news_comment : (commentMode == 1 ? R.layout.item_news_comment_dark : R.layout.item_sub_one_page_comment), commentLayout, false);
            // One-page rows are indented 64 dp, and the first also gets a 10 dp top margin to
            // separate it from the content above.
            if (commentMode == 2) {
                if (i == 0) {
                    ((LinearLayout.LayoutParams) commentItemView.getLayoutParams()).topMargin = CommonUtils.dp(commentLayout.getContext(), 10);
                }
                ((LinearLayout.LayoutParams) commentItemView.getLayoutParams()).leftMargin = CommonUtils.dp(commentLayout.getContext(), 64);
            }
            // With a tag (the news model from every shown caller) commentClickListener can open
            // the article's comments; without one the row holds its comment, which that listener
            // ignores.
            if (tag != null) {
                commentItemView.setTag(tag);
            } else {
                commentItemView.setTag(comment);
            }
            commentItemView.setOnClickListener(itemClickListener);
            bindComment(commentItemView, onClickListener, comment, itemWidth, commentMode);
            commentLayout.addView(commentItemView);
            // The index check is met on every pass, so a divider follows each comment; two
            // comments in mode 0 give five children after the arrow's one: arrow, comment,
            // divider, comment, divider.
            if (i <= comments.size() - 1) {
                View divider = LayoutInflater.from(commentLayout.getContext()).inflate(commentMode == 0 ? R.layout.divider_news_comment : R.layout.divider_news_comment_dark, commentLayout, false);
                commentLayout.addView(divider);
            }
            i++;
        }
    }

    /**
     * Same view lookup as MenuBarViewHolder under a separate type, so an adapter can register it
     * as its own view type.
     */
    public static class NewsMenuViewHolder extends RecyclerView.ViewHolder {
        public NewsMenuView menuView;

        public NewsMenuViewHolder(View itemView) {
            super(itemView);
            menuView = (NewsMenuView) itemView.findViewById(R.id.menu_parent);
        }
    }

    public static class CommentHeadViewHolder extends RecyclerView.ViewHolder {
        public UnifyImageView headerImage;

        public TextView titleText;

        public TextView timeText;

        public TextView countText;

        public CommentHeadViewHolder(View itemView) {
            super(itemView);
            headerImage = (UnifyImageView) itemView.findViewById(R.id.top_bg);
            titleText = (TextView) itemView.findViewById(R.id.title);
            timeText = (TextView) itemView.findViewById(R.id.time);
            countText = (TextView) itemView.findViewById(R.id.count);
        }

        /**
         * A null head info hides the header; a non-null one shows it again and fills title, time,
         * count and background from the model's fields.
         */
        public void bindHead(NewsListGsonModel.CommentHeadInfoModel headInfo) {
            if (headInfo == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            titleText.setText(headInfo.title);
            timeText.setText(headInfo.sub_title);
            countText.setText(headInfo.total);
            headerImage.setImageURI(headInfo.background_image);
        }
    }
}
