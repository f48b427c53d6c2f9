/*
 * Drives a RecyclerView news feed on top of FooterAdapter, which adds a trailing footer row.
 * getItemViewType classifies each NewsGsonModel with the ordered checks in getModelType,
 * inflateViewHolder builds the matching layout and holder, and onBindViewHolder hands the model to
 * that holder's binder together with the listeners, tabId, pageType and screen-derived sizes
 * stored on the adapter. The news list is mutable shared state: clearNews and setNews call
 * notifyDataSetChanged, while addNews, insertNews and removeNews do not, so their callers must
 * notify themselves. Type 1 rows take a second path. bindMatchesHolder calls setMatches, which
 * splits the matches into pairs stored in matchGroups. bindMatchList then inflates either one
 * program view or one row per pair straight into a container view.
 */
package com.quaderel.news.news.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.adapter.FooterAdapter;
import com.quaderel.news.config.ItemViewHolder;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.LabelsModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.NewsMenuModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsListGsonModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.match.NewsMatchViews.BaseMatchHolder;
import com.quaderel.news.news.match.NewsMatchViews.LiveMatchHolder;
import com.quaderel.news.news.match.NewsCardBinder.AlbumViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.CommentHeadViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.CommentViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.GalleryViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.GifGalleryViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.HotViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.LabelViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.MatchExportViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.MenuBarViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.NewsMenuViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.ModuleTitleViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.MoreViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.NewsCoverViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.NewsItemViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.OnePageViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.PhotoGalleryViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.RelateModuleViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.ScoreMultiViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.ScoreSingleViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.SinglePhotoViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.SubjectViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.TopicViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.VideoCardViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.VideoCommentViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.VoteMultiViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.VoteTwoViewHolder;
import com.quaderel.news.news.view.NewsMatchExportView;
import com.quaderel.news.news.view.NewsScoreSingleView;
import com.quaderel.news.news.view.NewsSubCommentView;
import com.quaderel.news.news.view.NewsTopicView;
import com.quaderel.news.news.view.NewsVoteTwoView;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.NewsHeadGalleryView;
import com.quaderel.news.view.NewsMenuView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.MatchSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.ralvador.ads.sdk.listener.AdsCloseListener;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.ui.AdsBigPictureView;
import com.ralvador.ads.sdk.ui.AdsVideoView;
import com.ralvador.library.im.sdk.IMMessage;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新资讯数据类
 */
public class NewsLatestAdapter extends FooterAdapter {
    /**
     * Tag for the timing logs written by onCreateViewHolder, onBindViewHolder and setMatches.
     */
    private final String logTag = "LatestNewsAdapter";
    /**
     * Backing list for every data row. It stays null until addNews, replaceNews or setNews runs.
     * setNews stores the caller's list object itself, so later changes the caller makes to that
     * list show up here without any notify.
     */
    private List<NewsGsonModel> newsList;
    /**
     * Read at bind time and passed to several binders, as a number or as a String, so changing it
     * affects only rows bound afterwards.
     */
    private long tabId;
    /**
     * Passed unchanged to the match export holder (type 21) and the live match holder (type 32)
     * when they bind.
     */
    private String pageType;
    Context context;
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener;
    /**
     * Set through setClickListener and passed into most card binders during onBindViewHolder. It
     * differs from clickListener, which inflateViewHolder attaches to item root views when a
     * holder is created.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Handed to the top gallery view each time a type 2 row binds.
     */
    private NewsHeadGalleryView.ViewPagerInterceptTouchEventListener viewPagerListener;
    /**
     * Applied to a type 21 holder only if it is non-null when that holder binds, so it must be set
     * before the rows bind.
     */
    private NewsMatchExportView.OnNewsMatchExportListener matchExportListener;
    /**
     * Passed to TopicViewHolder.bindTopic for type 22 rows.
     */
    private NewsTopicView.NewsTopicListener topicListener;
    /**
     * Passed to CommentViewHolder.bindComment for pinned comment rows (type 23).
     */
    private NewsLatestFragment.ShareCommentListener fragmentListener;
    /**
     * Used by both vote types, 25 and 26.
     */
    private NewsVoteTwoView.OnVoteConfirmListener voteConfirmListener;
    /**
     * Used by both score types, 27 and 28.
     */
    private NewsScoreSingleView.OnScoreConfirmListener scoreConfirmListener;


    /**
     * Extra data passed to every pinned comment bind (type 23). It is set through setPendant.
     */
    private NewsListGsonModel.PendantModel pendant;
    /**
     * Chooses the layout of type 7 holders when they are created: 0 gives item_hot_news_date and
     * any other value gives item_news_comment_date. Holders that already exist keep the layout
     * they were built with.
     */
    private int dateStyle;

    public List<IMMessage> imMessages;

    /**
     * Created on first use by getAdsRequest and then shared by every ad row of types 13 and 14.
     */
    private AdsRequestModel adsRequest;

    /**
     * Public flag that resetAutoPlay sets back to false.
     */
    public boolean videoPlayed = false;

    /**
     * Set once in the constructor. getModelType reads it in the big-video rule, and type 10 binds
     * receive it as an argument.
     */
    private int videoMode;// 无视频地址为0，有则按方向为1或2
    /**
     * Points at the type 21 holder bound most recently; each type 21 bind replaces it.
     */
    public MatchExportViewHolder matchExportHolder;
    /**
     * Match pairs built by setMatches and read by bindMatchList, bindProgramView and
     * bindMatchItems. There is a single list for the whole adapter, so the latest setMatches call
     * decides what any later bindMatchList renders.
     */
    List<List<MatchEntity>> matchGroups = new ArrayList<>();
    /**
     * Passed to the photo gallery (18/20), relate module (17) and video card (19) binders.
     */
    private NewsLatestFragment.RecyclerViewRemoveListener fragmentCallback;
    /**
     * Checked in the type 10 rule of getModelType; while true, the big-video branch cannot match.
     */
    private boolean isVideoShown = false;
    private int screenWidth;//屏幕宽度
    private int imageHeight;//卡片高度
    private int contentWidth;//卡片宽度
    /**
     * Set only by the constructor that takes a fragment; it stays null after the other
     * constructor.
     */
    NewsLatestFragment fragment;
    /**
     * Lets a type 21 item view be reused across onCreateViewHolder calls while the GC keeps it.
     */
    private SoftReference<NewsMatchExportView> matchExportViewRef;
    /**
     * Gallery view bound most recently by bindTopGalleryHolder. hideGallery, showGallery and
     * pauseGallery act on it while the GC keeps it.
     */
    private SoftReference<NewsHeadGalleryView> headGalleryRef;
    /**
     * Taken from the context in the constructor; bindMatchViews reads colors through it.
     */
    private Resources resources;
    /**
     * Parses program start times in bindProgramView. Its time zone is set to UTC right before each
     * parse, so start_play is read as a UTC wall-clock time.
     */
    private final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Formats in the device's default time zone, which turns a UTC start into local hours and
     * minutes. A 12:30 UTC start shows as "20:30" on a device set to UTC+8.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
            Locale.getDefault());

    /**
     * Derives the card sizes from the display width once. For a 1080 px screen, imageHeight = 1080
     * * 9 / 16 = 607 after integer division (607.5 truncated). contentWidth = 1080 minus
     * dip2px(24), so 1008 if that conversion yields 72 px. videoMode becomes 0 for a null or empty
     * videoUrl, 1 when the orientation is 0, and 2 for any other orientation.
     */
    public NewsLatestAdapter(Context context, NewsHeadGalleryView.ViewPagerInterceptTouchEventListener viewPagerListener,
                             View.OnClickListener onClickListener, NewsLatestFragment.RecyclerViewRemoveListener fragmentCallback, String videoUrl, int videoScreenOrientation) {
        super(context);
        this.context = context;
        this.viewPagerListener = viewPagerListener;
        this.fragmentCallback = fragmentCallback;
        resources = context.getResources();
        // Width of the default display in pixels, read only here; later changes in width do not
        // update these fields.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        imageHeight = screenWidth * 9 / 16;//计算屏幕宽度下的图片高度
        contentWidth = screenWidth - CommonUtils.dip2px(context, 24);
        this.clickListener = onClickListener;
        // TextUtils.isEmpty treats null and "" alike, so either one gives mode 0.
        if (TextUtils.isEmpty(videoUrl)) {
            videoMode = 0;
        } else {
            if (videoScreenOrientation == 0) {
                videoMode = 1;
            } else {
                videoMode = 2;
            }
        }
    }

    /**
     * Delegates all the setup to the other constructor, then keeps the fragment reference.
     */
    public NewsLatestAdapter(Context context, NewsLatestFragment fragment, NewsHeadGalleryView.ViewPagerInterceptTouchEventListener viewPagerListener,
                             View.OnClickListener onClickListener, NewsLatestFragment.RecyclerViewRemoveListener fragmentCallback, String videoUrl, int videoScreenOrientation) {
        this(context, viewPagerListener, onClickListener, fragmentCallback, videoUrl, videoScreenOrientation);
        this.fragment = fragment;
    }

    /**
     * 获得ViewHolderType
     */
    @Override
    public int getItemViewType(int position) {
        // The footer position gets 100, which matches case 100 in inflateViewHolder. Every other
        // position is classified from its model; if getItem returns null there, getModelType falls
        // back to 0.
        if (isFooterPosition(position)) {
            return 100;//如果是footerHolder显示底部footer
        }
        NewsGsonModel newsModel = getItem(position);
        return getModelType(newsModel);
    }

    /**
     * Read when rows bind, not when holders are created.
     */
    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
    /**
     * The checks run in order and the first match wins. An item that is both an album and a video
     * gets 3, because the album check comes first. A null model gives 0, the base type.
     */
    public int getModelType(NewsGsonModel newsModel) {
        if (newsModel != null) {
            if (newsModel.isNewsAlbum()) {
                return 3;
            } else if (newsModel.isPhotos()) {
                // A photos item becomes the single-image type 31 only with exactly one picture.
                // Null photos, null pics, or counts of 0 or 2 and up give the grid type 20; three
                // pictures, for example, give 20.
                if (newsModel.photos == null || newsModel.photos.pics == null || newsModel.photos.pics.size() != 1) {
                    return 20;
                } else {
                    return 31;
                }
            } else if (newsModel.isNewsTopic()) {//话题
                return 22;
            } else if (newsModel.isNewsTopComment()) {//置顶
                return 23;
            } else if (newsModel.isNewsTwoVote()) {//单选投票
                return 25;
            } else if (newsModel.isNewsMultiVote()) {//多选投票
                return 26;
            } else if (newsModel.isNewsSingleScore()) {//单选评分
                return 27;
            } else if (newsModel.isNewsMultiScore()) {//多选评分
                return 28;
            } else if (newsModel.isOldMatchType()) {//完整比赛
                return 1;
            } else if (newsModel.isNewMatchType()) {//检测新的比赛类型
                return 21;
            } else if (newsModel.isGallery()) {//左右滑动
                return 2;
            } else if (newsModel.isNewsCover()) {//封面类型
                return 4;
            } else if (newsModel.isGifGallery()) {//gif
                return 6;
            } else if (newsModel.isHotDate()) {
                return 7;
            } else if (newsModel.isScover() || newsModel.isCcover()) {//专题
                return 8;
            } else if (newsModel.itemType == 9) {
                return 9;
            } else if (newsModel.isRelateVideos()) {//列表底部视频
                return 19;
            } else if (newsModel.is_video() && "big".equals(newsModel.video_show_type) && !newsModel.isTop()//视频类型
                    && videoMode!=2
                    && !isVideoShown
                    || videoMode==1 && !newsModel.isOnePage()) {
                return 10;
            } else if (newsModel.isMenu()) {//菜单
                // Channel home recommendation with a large image becomes type 12; that binder
                // shows the title, comment count and labels.
                return 11;
            } else if (newsModel.recommend_large_image == 1) {//频道首页推荐
                return 12;
            } else if (newsModel.isSelfImageAd()) {
                return 13;
            } else if (newsModel.isSelfVideoAd()) {
                return 14;
            } else if (newsModel.itemType == 15) {
                return 15;
            } else if (newsModel.itemType == 16) {
                return 16;
            } else if (newsModel.itemType == 29) {
                return 29;
            } else if (newsModel.isRelateModuleNews()) {
                return 17;
            } else if (newsModel.isRelatePhotos()) {
                return 18;
            } else if (newsModel.isNewsTopCommentHead()) {
                return 24;
            } else if (newsModel.itemType == 29) {
                return 29;
            } else if (newsModel.isOnePage()) {
                // One-page items that reach this point get 30. With videoMode 1 they skip the type
                // 10 branch above and land here.
                return 30;
            } else if (newsModel.match_info != null) {
                // Any other item that carries match_info becomes the live match type 32.
                return 32;
            } else {//基础类型
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 获取数据数量
     */
    @Override
    public int getDataCount() {
        // Returns 0 when the list is null or empty, otherwise its size.
        return (newsList == null || newsList.isEmpty()) ? 0 : newsList.size();
    }

    public NewsGsonModel getItem(int position) {
        // Out-of-range positions give null rather than throwing. This covers the footer position
        // past the data and -1 from getAdapterPosition; onBindViewHolder and the type 12 show
        // tracker both rely on it.
        if (newsList == null || newsList.size() - 1 < position || 0 > position) {
            return null;
        }
        return newsList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Times the inflation of each holder and logs the type with the elapsed milliseconds.
        long createViewHolder = System.currentTimeMillis();
        RecyclerView.ViewHolder holder = inflateViewHolder(parent, viewType);
        LogUtils.logWithCode(logTag, viewType+"==onCreateViewHolder:", System.currentTimeMillis() - createViewHolder);
        if (holder != null)
            return holder;
        return null;
    }

    /**
     * Inflates against parent with attachToRoot false, except where null is passed as the root.
     * Most types attach clickListener to the root view. Types 11, 21, 32, 13, 14, 15, 23, 24 and
     * 29 do not; type 17 receives the listener through its holder constructor. An unknown type
     * returns null.
     */
    private RecyclerView.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 11://菜单
                itemView = LayoutInflater.from(context).inflate(R.layout.view_news_menu, parent, false);
                return new NewsMenuViewHolder(itemView);
            case 0://基础类型
                itemView = LayoutInflater.from(context).inflate(R.layout.item_base_news, parent, false);
                itemView.setOnClickListener(clickListener);
                return new NewsItemViewHolder(itemView);
            case 1://完整比赛
                // Type 1 reuses the menu layout, wrapped in MenuBarViewHolder. bindMatchesHolder
                // later fills the match_list container inside its menuView.
                itemView = LayoutInflater.from(context).inflate(R.layout.view_news_menu, parent, false);
                itemView.setOnClickListener(clickListener);
                return new MenuBarViewHolder(itemView);
            case 21:
                // Type 21 reuses one NewsMatchExportView held through a soft reference, but only
                // while it has no parent. A view that still sits in a parent is left there and a
                // fresh view is inflated and cached, as is done once the GC clears the reference.
                if (matchExportViewRef != null && matchExportViewRef.get() != null
                        && matchExportViewRef.get().getParent() == null) {
                    itemView = matchExportViewRef.get();
                    if (itemView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) itemView.getParent()).removeView(itemView);
                    }
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_news_match_export, parent, false);
                    matchExportViewRef = new SoftReference<>((NewsMatchExportView) itemView);
                }
                return new MatchExportViewHolder(itemView);
            case 3:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_album_news, parent, false);
                itemView.setOnClickListener(clickListener);
                return new AlbumViewHolder(itemView);
            case 7:
                // dateStyle is read here, at creation time, not at bind time.
                itemView = LayoutInflater.from(context).inflate(dateStyle == 0 ? R.layout.item_hot_news_date : R.layout.item_news_comment_date, parent, false);
                itemView.setOnClickListener(clickListener);
                return new HotViewHolder(itemView);
            case 8://专题
                itemView = LayoutInflater.from(context).inflate(R.layout.item_news_specials, parent, false);
                itemView.setOnClickListener(clickListener);
                return new SubjectViewHolder(itemView);
            case 2://左右滑动
                itemView = LayoutInflater.from(context).inflate(R.layout.view_top_gallery, parent, false);
                itemView.setOnClickListener(clickListener);
                return new GalleryViewHolder(itemView);
            case 4://封面类型
                itemView = LayoutInflater.from(context).inflate(R.layout.item_cover_news, parent, false);
                itemView.setOnClickListener(clickListener);
                return new NewsCoverViewHolder(itemView);
            case 6:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_news_gif_gallery, parent, false);
                itemView.setOnClickListener(clickListener);
                return new GifGalleryViewHolder(itemView);
            case 32:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_head_ads, parent, false);
                return new LiveMatchHolder(itemView);
            case 30:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_news_twitter, parent, false);
                itemView.setOnClickListener(clickListener);
                return new OnePageViewHolder(itemView);
            case 31:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_single_image, parent, false);
                itemView.setOnClickListener(clickListener);
                return new SinglePhotoViewHolder(itemView);
            case 10://视频类型
                itemView = LayoutInflater.from(context).inflate(R.layout.item_news_video_black, parent, false);
                itemView.setOnClickListener(clickListener);
                return new VideoCommentViewHolder(itemView);
            case 12://频道首页推荐
                // Inflates with the parent's context rather than the adapter's context.
                final View recommend = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_recommend, parent, false);
                recommend.setOnClickListener(clickListener);
                final LabelViewHolder holder = new LabelViewHolder(recommend);
                // The Runnable runs on a later main-thread pass, once per created holder and not
                // on each rebind, so one show event is sent per view creation. If the holder has
                // no position by then, getAdapterPosition returns -1, getItem returns null and
                // nothing is tracked.
                recommend.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NewsGsonModel gsonModel = getItem(holder.getAdapterPosition());
                            if (gsonModel != null) {
                                JSONObject pro = new JSONObject();
                                pro.put("action", "show");
                                pro.put("is_recommend_tag", gsonModel.is_recommend_tag);
                                pro.put("article_id", gsonModel.id );
                                // Sends a large-image show event with the item's id and
                                // recommend-tag flag.
                                SensorsTracker.track(BaseApplication.getCurrentApplication(), "af_large_image", pro);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                return holder;
            case 13: {
                // Inflated with a null root, so the inflater applies no layout params from the
                // parent. The bind step casts itemView to AdsBigPictureView, so this layout's root
                // must be that view.
                View adView = LayoutInflater.from(context).inflate(R.layout.ads_big_picture_view, null);
                return new RecyclerView.ViewHolder(adView) {
                };

            }
            case 14: {
                // Same pattern as type 13: the layout root must be an AdsVideoView, because case
                // 14 in onBindViewHolder casts itemView to that class.
                View adView = LayoutInflater.from(context).inflate(R.layout.ads_video_view, null);
                return new RecyclerView.ViewHolder(adView) {
                };

            }
            case 15:
                // Inflated with a null root. The holder is also stored as the view's tag.
                View titleView = LayoutInflater.from(context).inflate(R.layout.item_news_module_title, null);
                ModuleTitleViewHolder titleHolder = new ModuleTitleViewHolder(titleView);
                titleView.setTag(titleHolder);
                return titleHolder;
            case 16:
                // The holder is also stored as the view's tag, as for type 15.
                View viewMore = LayoutInflater.from(context).inflate(R.layout.item_news_module_view_more, parent, false);
                viewMore.setOnClickListener(clickListener);
                MoreViewHolder moreHolder = new MoreViewHolder(viewMore);
                viewMore.setTag(moreHolder);
                return moreHolder;
            case 17:
                View modelNewsView = LayoutInflater.from(context).inflate(R.layout.item_relate_module, parent, false);
                return new RelateModuleViewHolder(modelNewsView, clickListener);
            case 19://列表底部视频
                View relateVideo = LayoutInflater.from(context).inflate(R.layout.item_relate_videos, parent, false);
                VideoCardViewHolder videoHolder = new VideoCardViewHolder(relateVideo, contentWidth, imageHeight);
                relateVideo.setOnClickListener(clickListener);
                return videoHolder;
            case 18:
            case 20:
                // The grid type 20 gets photoType 0 with item_grid_images. The related type 18
                // gets photoType 1 with item_relate_grid_images.
                int photoType = viewType == 20 ? 0 : 1;
                View photoView = LayoutInflater.from(context).inflate(viewType == 20 ? R.layout.item_grid_images : R.layout.item_relate_grid_images, parent, false);
                photoView.setOnClickListener(clickListener);
                return new PhotoGalleryViewHolder(photoView, photoType);
            case 24: {
                View headView = LayoutInflater.from(context).inflate(R.layout.item_news_comment_top, parent, false);
                return new CommentHeadViewHolder(headView);
            }
            case 29: {
                View commentView = LayoutInflater.from(context).inflate(R.layout.item_news_sub_comment_chat, parent, false);
                // A bare holder; the bind step casts itemView to NewsSubCommentView, so the layout
                // root must be that view.
                return new RecyclerView.ViewHolder(commentView) {
                };
            }
            case 25: {//单选投票
                View voteView = LayoutInflater.from(context).inflate(R.layout.item_news_vote_two, parent, false);
                voteView.setOnClickListener(clickListener);
                return new VoteTwoViewHolder(voteView);
            }
            case 26: {//多选投票
                View voteView = LayoutInflater.from(context).inflate(R.layout.item_news_vote_multi, parent, false);
                voteView.setOnClickListener(clickListener);
                return new VoteMultiViewHolder(voteView);
            }
            case 27: {//单选评分
                View voteView = LayoutInflater.from(context).inflate(R.layout.item_news_score_single, parent, false);
                voteView.setOnClickListener(clickListener);
                return new ScoreSingleViewHolder(voteView);
            }
            case 28: {//多选评分
                View voteView = LayoutInflater.from(context).inflate(R.layout.item_news_score_multi, parent, false);
                voteView.setOnClickListener(clickListener);
                return new ScoreMultiViewHolder(voteView);
            }
            case 22: {//话题
                View topicView = LayoutInflater.from(context).inflate(R.layout.item_news_topic, parent, false);
                TopicViewHolder topicHolder = new TopicViewHolder(topicView);
                topicView.setOnClickListener(clickListener);
                return topicHolder;
            }
            case 23://置顶
                View commentView = LayoutInflater.from(context).inflate(R.layout.item_news_comment, parent, false);
                return new CommentViewHolder(commentView);
            case 100://底部footer
                // The superclass builds the footer holder; here the shared clickListener is
                // attached to its footerView.
                FooterAdapter.FooterViewHolder footerHolder = (FooterAdapter.FooterViewHolder) super.onCreateViewHolder(parent, viewType);
                footerHolder.footerView.setOnClickListener(clickListener);
                return footerHolder;
        }
        // Reached only for a type with no case above.
        return null;
    }

    /**
     * 开始绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        long bandViewHold = System.currentTimeMillis();
        // Footer positions and any position outside the list yield null, and those rows go to the
        // superclass bind.
        final NewsGsonModel model = getItem(position);

        if (model == null) {//底部
            super.onBindViewHolder(holder, position);
            return;
        }
        // The type is computed again from the current model and the adapter's current flags, and
        // each case casts holder to the class its matching inflate case created.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 11:
                bindMenu((NewsMenuViewHolder) holder, model);
                break;
            case 3:
                ((AlbumViewHolder)holder).bindAlbum(context, itemClickListener, model);
                break;
            case 0:
                ((NewsItemViewHolder)holder).bindNews(context, itemClickListener, model);
                break;
            case 4:
                ((NewsCoverViewHolder)holder).bindCover(context, model);
                break;
            case 1:
                bindMatchesHolder((MenuBarViewHolder) holder, model);
                break;
            case 2:
                bindTopGalleryHolder((GalleryViewHolder) holder, model);
                break;
            case 7:
                bindDateHolder((HotViewHolder) holder, model);
                break;
            case 8:
                ((SubjectViewHolder)holder).bindSubject(model);
                break;
            case 6:
                ((GifGalleryViewHolder)holder).bindGif(model, tabId, position);
                break;
            case 12:
                final LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
                labelViewHolder.bgImage.setImageURI(CommonUtils.getImageUri(model.thumb));
                // A Typeface is created from the impact.ttf asset on every bind of this type.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
                labelViewHolder.titleText.setTypeface(typeface);
                labelViewHolder.titleText.setText(model.title + ">");
                labelViewHolder.countText.setText(model.getComments_total() + "");
                labelViewHolder.countText.setVisibility(View.VISIBLE);
                // Holders are recycled, so labels from the previous item are removed before the
                // new ones are added; otherwise labels would pile up across binds.
                labelViewHolder.labelLayout.removeAllViews();
                if (model.labels != null && model.labels.size() > 0) {
                    for (int i = 0, len = model.labels.size(); i < len; i++) {
                        LabelsModel labelsModel = model.labels.get(i);
                        // Null labels and labels with empty text are skipped, so a row may end up
                        // with no label views.
                        if (labelsModel != null && !TextUtils.isEmpty(labelsModel.label)) {
                            TextView labelTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.label_layout, null);
                            labelTextView.setText(context.getString(R.string.dot) + labelsModel.label);
                            labelTextView.setTextColor(0xffffffff);
                            labelViewHolder.labelLayout.addView(labelTextView);
                        }
                    }
                }
                break;
            case 13: {
                ((AdsBigPictureView) holder.itemView).setupView(model.adsModel, getAdsRequest(), new AdsCloseListener() {
                    @Override
                    public void onCloseClick() {
                        model.isSelfAd = false;
                        model.adsModel = null;
                        NewsLatestAdapter.this.notifyDataSetChanged();
                    }
                });

                break;
            }
            case 14: {
                ((AdsVideoView) holder.itemView).setData(model.adsModel, getAdsRequest(),
                        CommonUtils.getAutoPlayType(context) == 0, new AdsCloseListener() {
                            @Override
                            public void onCloseClick() {
                                model.isSelfAd = false;
                                model.adsModel = null;
                                NewsLatestAdapter.this.notifyDataSetChanged();
                            }
                        }
                );

                break;
            }
            case 21:
                MatchExportViewHolder exportViewHolder = (MatchExportViewHolder) holder;
                matchExportHolder = exportViewHolder;
                // setupMatch returns an object on which the agree listener is set, here
                // itemClickListener.
                exportViewHolder.setupMatch(model.mExposedMatchModel, String.valueOf(tabId), pageType, position).setAgreeListener(itemClickListener);
                if (matchExportListener != null) {
                    exportViewHolder.setExportListener(matchExportListener);
                }
                break;
            case 18:
            case 20:
                ((PhotoGalleryViewHolder) holder).bindGallery(model, fragmentCallback, itemClickListener, tabId);
                break;
            case 10:
                ((VideoCommentViewHolder) holder).bindVideoComment(context, clickListener, itemClickListener, model,videoMode, screenWidth, contentWidth, imageHeight);
                break;
            case 15:
                ((ModuleTitleViewHolder) holder).bindModuleTitle(context, model, position);
                break;
            case 16:
                ((MoreViewHolder) holder).bindMore(model);
                break;
            case 17:
                ((RelateModuleViewHolder) holder).bindRelate(context, model, fragmentCallback);
                break;
            case 19:
                ((VideoCardViewHolder) holder).bindVideo(context, clickListener, itemClickListener, fragmentCallback, model);
                break;
            case 30:
                ((OnePageViewHolder) holder).bindOnePage(itemClickListener, model);
                break;
            case 31:
                ((SinglePhotoViewHolder) holder).bindPhoto(model, itemClickListener);
                break;
            case 32:
                ((BaseMatchHolder) holder).bindMatch(model.match_info, String.valueOf(tabId), pageType, position);
                holder.itemView.setOnClickListener(matchClickListener);
                break;
            case 24:
                ((CommentHeadViewHolder) holder).bindHead(model.mCommentHeadInfoModel);
                break;
            case 29:
                ((NewsSubCommentView) holder.itemView).setupView(model);
                break;
            case 23:
                // A pinned comment shows its line unless the next row is a type 7 date header. For
                // the last data row the next position is the footer, type 100, so hasLine is true.
                boolean hasLine = getItemViewType(position + 1) != 7;
                ((CommentViewHolder) holder).bindComment(context, clickListener, itemClickListener, fragmentListener, model, pendant, hasLine);
                break;
            case 25:
                ((VoteTwoViewHolder) holder).bindVote(context, voteConfirmListener, model);
                break;
            case 26:
                ((VoteMultiViewHolder) holder).bindVote(context, voteConfirmListener, model);
                break;
            case 22:
                ((TopicViewHolder) holder).bindTopic(context, topicListener, itemClickListener, model);
                break;
            case 27:
                ((ScoreSingleViewHolder) holder).bindScore(context, scoreConfirmListener,model);
                break;
            case 28:
                ((ScoreMultiViewHolder) holder).bindScore(context, scoreConfirmListener, model);
                break;
            case 100:
                super.onBindViewHolder(holder, position);
                break;
        }

        // Logs the type and how many milliseconds the bind took.
        LogUtils.logDebug(logTag, viewType + "==onBindViewHolder:" + (System.currentTimeMillis() - bandViewHold));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setMatchExportListener(NewsMatchExportView.OnNewsMatchExportListener exportListener) {
        this.matchExportListener = exportListener;
    }

    public void setTopicListener(NewsTopicView.NewsTopicListener topicListener) {
        this.topicListener = topicListener;
    }

    public void release() {
    }

    /**
     * Returns the position itself, so an item's id shifts whenever rows before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Opens a match page of type 4 for the entity stored in the tag. Nothing starts if the tag has
     * another class or the builder returns a null Intent.
     */
    private View.OnClickListener matchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof NewsMatchListModel.NewsMatchEntity) {
                NewsMatchListModel.NewsMatchEntity match = (NewsMatchListModel.NewsMatchEntity) view.getTag();
                Intent intent = new MatchSchemer.Builder().setMatch(MatchEntity.parse(match)).setMatchId(match.match_id).setType(4).build().toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Ignores a null item or an empty scheme. Schemes starting with "http:" or "https:" open a web
     * page; any other scheme goes through AppSchemeHelper. The activity starts only when an Intent
     * was built.
     */
    private NewsMenuView.OnNewsMenuViewClickListener menuClickListener = new NewsMenuView.OnNewsMenuViewClickListener() {
        @Override
        public void onClick(View view, NewsMenuModel.NewsMenuItemModel newsMenuItemModel) {
            if (newsMenuItemModel != null && !TextUtils.isEmpty(newsMenuItemModel.scheme)) {
                Intent intent = null;
                if (newsMenuItemModel.scheme.startsWith("http:") || newsMenuItemModel.scheme.startsWith("https:")) {
                    intent = new WebSchemer.Builder().setUrl(newsMenuItemModel.scheme).build().toIntent(context);
                } else {
                    intent = AppSchemeHelper.createIntentWithTitle(context, newsMenuItemModel.scheme, null, false);
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }

        }
    };

    /**
     * Passes the item's menus and the adapter-wide menu listener to the menu view.
     */
    private void bindMenu(NewsMenuViewHolder holder, NewsGsonModel model) {
        holder.menuView.setupView(model.menus, menuClickListener);
    }

    /**
     * Stored as itemClickListener and read at bind time, so it must be set before rows bind to
     * reach them.
     */
    public void setClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Groups matches in pairs after dropping nulls. Five non-null matches a..e give
     * [[a,b],[c,d],[e]]; [a,null,b,c] gives [[a,b],[c]]. A null or empty list clears existing
     * groups and empties the container. If there were no groups, the container is left as it is.
     */
    public void setMatches(ViewGroup containerView, List<MatchEntity> matchList) {
        if (matchList != null && matchList.size() > 0) {
            long startTime = System.currentTimeMillis();
            List<MatchEntity> matchGroup = new ArrayList<>();
            // Clearing first means groups from an earlier call never mix with the new ones.
            matchGroups.clear();
            for (int i = 0; i < matchList.size(); i++) {
                MatchEntity match = matchList.get(i);
                if (match != null) {
                    matchGroup.add(match);
                    if (matchGroup.size() == 2) {
                        matchGroups.add(matchGroup);
                        matchGroup = new ArrayList<>();
                    }
                }
            }
            if (matchGroup.size() > 0) {
                matchGroups.add(matchGroup);
            }
            LogUtils.logWithCode(logTag, "setMatch1:", System.currentTimeMillis()-startTime);
            bindMatchList(containerView);
            LogUtils.logWithCode(logTag, "setMatch2:", System.currentTimeMillis()-startTime);
        } else if (!matchGroups.isEmpty()) {
            matchGroups.clear();
            bindMatchList(containerView);
        }
    }

    /**
     * Notifies only when a list exists; a null list stays null.
     */
    public void clearNews() {
        if (newsList != null) {
            newsList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying, so the caller has to notify. The argument must not be null,
     * because addAll dereferences it.
     */
    public void addNews(List<NewsGsonModel> newsList) {
        if (this.newsList == null) {
            this.newsList = new ArrayList<>();
        }
        this.newsList.addAll(newsList);
    }

    /**
     * Requires a list built earlier by addNews, replaceNews or setNews, and a position from 0 to
     * size. It does not notify.
     */
    public void insertNews(NewsGsonModel news, int position) {
        this.newsList.add(position, news);
    }


    /**
     * Returns the removed item, or null when there is no list or position is at or past the end.
     * It does not notify.
     */
    public NewsGsonModel removeNews(int position) {
        if (newsList != null && position < newsList.size()) {
            return newsList.remove(position);
        }
        return null;
    }

    /**
     * clearNews notifies while the list is still empty, and the addAll after it does not notify,
     * so the caller has to notify again to show the new items.
     */
    public void replaceNews(List<NewsGsonModel> newsList) {
        clearNews();
        if (this.newsList == null) {
            this.newsList = new ArrayList<>();
        }
        this.newsList.addAll(newsList);
    }

    /**
     * Keeps the caller's list object and rebinds everything.
     */
    public void setNews(List<NewsGsonModel> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    public void setVoteConfirmListener(NewsVoteTwoView.OnVoteConfirmListener voteConfirmListener) {
        this.voteConfirmListener = voteConfirmListener;
    }

    public void setScoreConfirmListener(NewsScoreSingleView.OnScoreConfirmListener scoreConfirmListener) {
        this.scoreConfirmListener = scoreConfirmListener;
    }

    public List<NewsGsonModel> getNewsList() {
        return newsList;
    }

    public void setFragmentListener(NewsLatestFragment.ShareCommentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * Click handler attached to each match row built by bindProgramView, bindMatchItems and
     * bindMatchViews.
     */
    class MatchClickListener implements View.OnClickListener {
        MatchEntity model;

        public MatchClickListener(MatchEntity model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // A "program" relation opens a type 3 page for relate_id and sends nothing else. Any
            // other relation opens type 4, logs an analytics event and reports the click.
            if ("program".equals(model.relate_type)) {
                Intent intent = new MatchSchemer.Builder().setMatch(MatchEntity.parse(model)).setMatchId(model.relate_id).setType(3).build().toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new MatchSchemer.Builder().setMatch(MatchEntity.parse(model)).setMatchId(model.relate_id).setType(4).build().toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "main_headline_matchmodule_click");
                // For the click report, the single match is wrapped in a new NewsGsonModel whose
                // matchMap holds only that match.
                NewsGsonModel newsGsonModel = new NewsGsonModel();
                List<MatchEntity> list = new ArrayList<>();
                list.add(model);
                newsGsonModel.matchMap = list;
                AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), newsGsonModel, 0);
            }
        }
    }

    /**
     * Built once, with type "tab" and type id "2", then reused by every ad bind.
     */
    private AdsRequestModel getAdsRequest() {
        if (adsRequest == null) {
            adsRequest = new AdsRequestModel.Builder().type("tab").typeId("2").build();
        }
        return adsRequest;
    }

    /**
     * Sizes the gallery to 2/5 of the current window width, so 1080 px gives a height of 432. The
     * view is then kept in headGalleryRef so the show and hide calls can reach it. A model without
     * recommendList is skipped, and the view keeps its earlier data.
     */
    private void bindTopGalleryHolder(GalleryViewHolder galleryViewHolder, NewsGsonModel model) {
        if (model != null && model.recommendList != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = width * 2 / 5;
            galleryViewHolder.galleryView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            galleryViewHolder.galleryView.setData(model.recommendList);
            galleryViewHolder.galleryView.setViewPagerInterceptTouchEventListener(viewPagerListener);
            galleryViewHolder.galleryView.setTabId(tabId);
            headGalleryRef = new SoftReference<>(galleryViewHolder.galleryView);
        }
    }

    private void bindMatchesHolder(MenuBarViewHolder galleryViewHolder, NewsGsonModel model) {
        // Without matchMap nothing is rebuilt, and the container keeps whatever it showed before.
        if (model != null && model.matchMap != null) {
            setMatches((ViewGroup) galleryViewHolder.menuView.findViewById(R.id.match_list), model.matchMap);
        }
    }


    /**
     * Only the first entry of the first group decides the mode. If it is a program, only that
     * program is shown and any other matches are not drawn.
     */
    public void bindMatchList(ViewGroup containerView) {

        if (matchGroups.size() > 0 && matchGroups.get(0) != null && matchGroups.get(0).size() > 0 && matchGroups.get(0).get(0) != null
                && "program".equals(matchGroups.get(0).get(0).relate_type)) {
            bindProgramView(containerView);
        } else {
            bindMatchItems(containerView);
        }
    }

    /**
     * Only resets the public videoPlayed flag.
     */
    public void resetAutoPlay() {
        videoPlayed = false;
    }

    /**
     * Hides the gallery even when the view has been recycled; pauseGallery makes the same onHide
     * call but skips recycled views.
     */
    public void hideGallery() {
        if (headGalleryRef != null && headGalleryRef.get() != null) {
            headGalleryRef.get().onHide();
        }
    }

    /**
     * Skips the call when the view is gone or has been recycled.
     */
    public void showGallery() {
        if (headGalleryRef != null && headGalleryRef.get() != null && !headGalleryRef.get().isViewRecycled()) {
            headGalleryRef.get().onShow();
        }
    }

    public void pauseGallery() {
        if (headGalleryRef != null && headGalleryRef.get() != null && !headGalleryRef.get().isViewRecycled()) {
            headGalleryRef.get().onHide();
        }
    }

    /**
     * The text is cleared for items without hotDate, so a recycled holder does not keep the
     * previous date.
     */
    private void bindDateHolder(HotViewHolder holder, NewsGsonModel model) {
        if (model != null && !TextUtils.isEmpty(model.hotDate)) {
            holder.hotText.setText(model.hotDate);
        } else {
            holder.hotText.setText("");
        }

    }

    public void setPendant(NewsListGsonModel.PendantModel pendant) {
        this.pendant = pendant;
    }

    public void setDateStyle(int dateStyle) {
        this.dateStyle = dateStyle;
    }


    /**
     * Draws only matchGroups[0][0] into one news_show view. Playing shows the online count, plus a
     * live mark when the web-living flag is "true". Played shows the end text plus a video mark,
     * or else the summary. Fixture shows a local start time. Any other status keeps only the logo
     * and name set first.
     */
    public void bindProgramView(ViewGroup container) {
        if (matchGroups != null && matchGroups.size() > 0) {
            MatchEntity entity = matchGroups.get(0).get(0);
            container.removeAllViews();

            View itemView = LayoutInflater.from(context).inflate(R.layout.news_show, null);
            ProgramHolder programHolder = new ProgramHolder(itemView);
            Uri logoUri = CommonUtils.getImageUri(entity.program_logo);
            programHolder.logoView.setImageURI(logoUri);
            programHolder.competitionView.setText(entity.program_name);
            // Default name color; the Playing branch overrides it.
            programHolder.competitionView.setTextColor(context.getResources().getColor(R.color.show));
            programHolder.competitionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if ("Playing".equals(entity.getStatus())) {
                programHolder.onlineCountView.setVisibility(View.VISIBLE);
                programHolder.presentView.setVisibility(View.INVISIBLE);
                programHolder.startTimeView.setVisibility(View.GONE);
                programHolder.competitionView.setTextColor(context.getResources().getColor(R.color.title));
                programHolder.onlineCountView.setText(entity.online_num);

                if ("true".equals(entity.getWebLivingFlag())) {
                    Drawable replayDrawable = context.getResources().getDrawable(R.drawable.video_play_icon_white);
                    int dp = CommonUtils.dip2px(context, 7);
                    int dp2 = CommonUtils.dip2px(context, 8);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set here to
                    // 7 by 8 dp first.
                    replayDrawable.setBounds(new Rect(0, 0, dp, dp2));
                    programHolder.liveMarkView.setCompoundDrawables(replayDrawable, null, null, null);

                    programHolder.liveMarkView.setBackgroundResource(R.drawable.btn_blue_stroke_pressed2);
                    programHolder.liveMarkView.setText(context.getString(R.string.match_live_playing));
                    programHolder.liveMarkView.setVisibility(View.VISIBLE);
                    programHolder.liveMarkView.setCompoundDrawablePadding(CommonUtils.dip2px(context, 4));
                } else {
                    programHolder.liveMarkView.setVisibility(View.INVISIBLE);
                }

            } else if ("Played".equals(entity.getStatus())) {
                programHolder.onlineCountView.setVisibility(View.VISIBLE);
                programHolder.onlineCountView.setText(context.getString(R.string.news_match_end));
                programHolder.startTimeView.setVisibility(View.GONE);
                programHolder.presentView.setVisibility(View.GONE);

                if ("true".equals(entity.getVideoFlag())) {
                    Drawable videoDrawable = context.getResources().getDrawable(R.drawable.icon_video_pressed);
                    int dp = CommonUtils.dip2px(context, 21);
                    int dp2 = CommonUtils.dip2px(context, 11);
                    videoDrawable.setBounds(new Rect(0, 0, dp, dp2));
                    programHolder.liveMarkView.setCompoundDrawables(videoDrawable, null, null, null);
                    // Resource 0 removes the background, so the live-mark styling from a Playing
                    // bind does not stay.
                    programHolder.liveMarkView.setBackgroundResource(0);
                    programHolder.liveMarkView.setText(context.getString(R.string.finished));
                    programHolder.liveMarkView.setVisibility(View.VISIBLE);
                    programHolder.liveMarkView.setCompoundDrawablePadding(0);
                } else {
                    programHolder.liveMarkView.setVisibility(View.GONE);
                    programHolder.presentView.setVisibility(View.VISIBLE);
                    programHolder.presentView.setText(entity.program_summary);
                }
            } else if ("Fixture".equals(entity.getStatus())) {
                String starttime = entity.getStart_play();
                programHolder.startTimeView.setVisibility(View.VISIBLE);
                programHolder.onlineCountView.setVisibility(View.GONE);
                programHolder.liveMarkView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(entity.program_summary)) {
                    programHolder.presentView.setVisibility(View.INVISIBLE);
                } else {
                    programHolder.presentView.setVisibility(View.VISIBLE);
                    programHolder.presentView.setText(entity.program_summary);
                }
                try {

                    // fullDateFormat is shared with other binds, so its time zone is set again
                    // before each parse.
                    fullDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long time = fullDateFormat.parse(entity.getStart_play()).getTime();
                    starttime = timeFormat.format(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                programHolder.startTimeView.setText(starttime);
                programHolder.competitionView.setText(entity.program_name);
                if (!"true".equals(entity.getWebLivingFlag())) {
                    programHolder.competitionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            // The whole program row opens the first match, the same entity that was drawn.
            itemView.setOnClickListener(new MatchClickListener(matchGroups.get(0).get(0)));
            itemView.setBackgroundResource(R.drawable.list_selector_background);
            container.addView(itemView);
        } else {
            // No groups: the container is emptied and its background color set to 0, which is
            // transparent.
            container.removeAllViews();
            container.setBackgroundColor(0);
        }
    }

    /**
     * Inflates one double row per full pair and one single row per group with a single match, all
     * added in order. setMatches drops nulls, so its groups hold non-null entries. A group whose
     * first entry is null still produces no row.
     */
    private void bindMatchItems(ViewGroup container) {
        if (matchGroups != null && matchGroups.size() > 0) {
            container.removeAllViews();
            for (int i = 0; i < matchGroups.size(); i++) {
                List<MatchEntity> match = matchGroups.get(i);
                if (match == null || match.isEmpty()) continue;
                if (match.size() == 2 && match.get(0) != null && match.get(1) != null) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.news_game_list_double, null);
                    // The ids map to holder slots by position in findMatchViews, so each id list
                    // must keep this order: league, living button, status, A logo, A name, A
                    // score, B logo, B name, B score, time, container, status layout, status
                    // image, match status, fade.
                    ItemViewHolder oneHolder = findMatchViews(itemView, R.id.first_league, R.id.first_living_btn,
                            R.id.first_status, R.id.first_fs_a_ico, R.id.first_fs_a_name, R.id.first_fs_a_point,
                            R.id.first_fs_b_ico, R.id.first_fs_b_name, R.id.first_fs_b_point, R.id.first_time, R.id.first, R.id.first_status_layout,
                            R.id.first_status_image, R.id.first_match_status, R.id.first_playing_time_fade);

                    ItemViewHolder nextHolder = findMatchViews(itemView, R.id.sec_league, R.id.sec_living_btn,
                            R.id.sec_status, R.id.sec_fs_a_ico, R.id.sec_fs_a_name, R.id.sec_fs_a_point,
                            R.id.sec_fs_b_ico, R.id.sec_fs_b_name, R.id.sec_fs_b_point, R.id.sec_time, R.id.sec, R.id.sec_status_layout,
                            R.id.sec_status_image, R.id.sec_match_status, R.id.sec_playing_time_fade);
                    bindMatchViews(oneHolder, match.get(0));
                    bindMatchViews(nextHolder, match.get(1));
                    itemView.setBackgroundResource(R.drawable.list_selector_background);
                    container.addView(itemView);
                } else {
                    MatchEntity entity = match.get(0);
                    if (entity != null) {
                        View itemView = LayoutInflater.from(context).inflate(R.layout.news_game_list_single, null);
                        TextView leagueName = (TextView) itemView.findViewById(R.id.leagueName);
                        TextView fs_a_name = (TextView) itemView.findViewById(R.id.fs_a_name);
                        TextView fs_b_name = (TextView) itemView.findViewById(R.id.fs_b_name);
                        TextView status = (TextView) itemView.findViewById(R.id.status);
                        View statusBg = itemView.findViewById(R.id.status_layout);
                        ImageView statusImage = (ImageView) itemView.findViewById(R.id.status_image);
                        TextView result = (TextView) itemView.findViewById(R.id.point);
                        TextView time = (TextView) itemView.findViewById(R.id.minute);
                        TextView playingFade = (TextView) itemView.findViewById(R.id.playing_time_fade);
                        TextView livingBtn = (TextView) itemView.findViewById(R.id.living_btn);
                        ImageView fs_a_ico = (ImageView) itemView.findViewById(R.id.fs_a_ico);
                        ImageView fs_b_ico = (ImageView) itemView.findViewById(R.id.fs_b_ico);
                        fs_a_name.setText(entity.getTeam_A_name());
                        fs_b_name.setText(entity.getTeam_B_name());

                        // Sets the plain look first; the status branches below override only what
                        // they need.
                        statusBg.setBackgroundResource(R.drawable.transparent);
                        statusImage.setVisibility(View.GONE);
                        livingBtn.setVisibility(View.GONE);
                        if ("Playing".equals(entity.getStatus())) {
                            // Writes "" back into the shared entity when the playing time is null
                            // or empty.
                            if (TextUtils.isEmpty(entity.getPlaying_time())) {
                                entity.setPlaying_time("");
                            }
                            result.setText(entity.getFs_A() + "  -  " + entity.getFs_B());
                            result.setTextColor(context.getResources().getColor(R.color.title));
                            if ("true".equals(entity.getWebLivingFlag())) {
                                styleLiveStatus(status);
                                time.setVisibility(View.GONE);
                                status.setVisibility(View.VISIBLE);
                                // Live text: the playing time formatted into news_match_live,
                                // followed by an apostrophe.
                                status.setText(context.getString(R.string.news_match_live, entity.getPlaying_time()) + "'");
                                status.setTextColor(context.getResources().getColor(R.color.white));
                                playingFade.setVisibility(View.GONE);
                            } else {
                                time.setVisibility(View.VISIBLE);
                                time.setTextColor(context.getResources().getColor(R.color.title));

                                String timeText = TextUtils.isEmpty(entity.playing_show_time) ? "" : entity.playing_show_time;

                                // A trailing apostrophe marks a running minute. "45'" shows "45"
                                // with the blinking fade view next to it, while "HT" is shown
                                // unchanged with no fade.
                                if (timeText.endsWith("'")) {
                                    String timestr = timeText.substring(0, timeText.length() - 1);
                                    time.setText(timestr);
                                    playingFade.setVisibility(View.VISIBLE);
                                    startBlinking(playingFade);

                                } else {
                                    time.setText(timeText);
                                    playingFade.setVisibility(View.GONE);
                                }
                                status.setVisibility(View.GONE);
                            }
                            leagueName.setText(CommonUtils.buildCompetitionTitle(entity.getCompetition_name(), entity.getRound_name(), entity.getGameweek()));
                        } else if ("Played".equals(entity.getStatus())) {
                            result.setText(entity.getFs_A() + "  -  " + entity.getFs_B());
                            result.setTextColor(context.getResources().getColor(R.color.news_match_team_name));
                            if ("true".equals(entity.getHighlight())) {
                                statusBg.setBackgroundResource(R.drawable.tour_match_status_bg);
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setImageResource(R.drawable.news_match_highlight);
                                status.setTextColor(context.getResources().getColor(R.color.title));
                                status.setGravity(Gravity.CENTER);
                                status.setVisibility(View.VISIBLE);
                                time.setVisibility(View.GONE);
                                playingFade.setVisibility(View.GONE);
                                status.setText(context.getString(R.string.news_match_hightlight));
                            } else {
                                time.setVisibility(View.VISIBLE);
                                playingFade.setVisibility(View.GONE);
                                time.setText(context.getString(R.string.news_match_end));
                                time.setTextColor(context.getResources().getColor(R.color.news_match_score));

                                status.setVisibility(View.GONE);
                                statusBg.setBackgroundResource(R.drawable.transparent);
                                statusImage.setVisibility(View.GONE);
                            }
                            String name= CommonUtils.buildCompetitionTitle(entity.getCompetition_name(), entity.getRound_name(), entity.getGameweek());
                            // The match date is added to the league title only when suretime is
                            // "true" and playing_time is not empty.
                            if ("true".equals(entity.suretime) && !TextUtils.isEmpty(entity.playing_time)) {
                                name=name+" "+TimeUtils.formatMatchDate(context, entity.start_play, CommonUtils.getTimeSetting(context));
                            }
                            leagueName.setText(name);
                        } else {
                            // Any status other than Playing or Played, including null, is drawn as
                            // an upcoming match. The start time is shown, and "  -  " takes the
                            // place of a score.
                            time.setVisibility(View.GONE);
                            playingFade.setVisibility(View.GONE);
                            status.setVisibility(View.VISIBLE);
                            status.setText(TimeUtils.formatStartTime(context, entity.getStart_play(), CommonUtils.getTimeSetting(context)));

                            result.setText("  -  ");
                            result.setTextColor(context.getResources().getColor(R.color.news_match_team_name));
                            if ("true".equals(entity.getWebLivingFlag())) {
                                status.setGravity(Gravity.CENTER);
                                livingBtn.setVisibility(View.VISIBLE);
                            }
                            leagueName.setText(CommonUtils.buildCompetitionTitle(entity.getCompetition_name(), entity.getRound_name(), entity.getGameweek()));
                        }
                        fs_a_ico.setImageURI(CommonUtils.getImageUri(entity.getTeam_A_logo()));
                        fs_b_ico.setImageURI(CommonUtils.getImageUri(entity.getTeam_B_logo()));
                        itemView.setOnClickListener(new MatchClickListener(entity));
                        itemView.setBackgroundResource(R.drawable.list_selector_background);
                        container.addView(itemView);
                    }
                }
            }
        } else {
            container.removeAllViews();
            container.setBackgroundColor(0);
        }
    }

    private void startBlinking(View view) {
        // The step interpolator keeps alpha at 0 for the first half and at 1 for the second half
        // of each 2000 ms cycle. The view is hidden for 1 s and then shown for 1 s, repeating
        // while the view is attached to a window. Every call creates a new animator on the view.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(2000);
        animator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // With a 2000 ms cycle, input 0.3 (600 ms) gives alpha 0 and input 0.7 (1400 ms)
                // gives alpha 1; there is no fade between the two.
                return input <= 0.5f ? 0.0f : 1.0f;
            }
        });
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The guard stops a second attach from restarting an animator that is already
                // running.
                if (!animator.isStarted()) {
                    animator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
        // A non-null window token means the view is already attached, and the attach callback will
        // not fire for that attach, so the animation is started here.
        if (view.getWindowToken() != null) {
            animator.start();
        }
    }

    /**
     * Live badge look: a 7 by 8 dp live icon with 4 dp padding, the live background, 10 dp
     * horizontal padding and centered white text.
     */
    private void styleLiveStatus(TextView status) {
        Drawable videoDrawable = context.getResources().getDrawable(R.drawable.news_match_live);
        int dp = CommonUtils.dip2px(context, 7);
        int dp2 = CommonUtils.dip2px(context, 8);
        videoDrawable.setBounds(new Rect(0, 0, dp, dp2));
        status.setCompoundDrawables(videoDrawable, null, null, null);
        status.setBackgroundResource(R.drawable.shape_news_match_live_bg);
        status.setVisibility(View.VISIBLE);
        status.setCompoundDrawablePadding(CommonUtils.dip2px(context, 4));
        status.setPadding(CommonUtils.dip2px(context, 10), 0, CommonUtils.dip2px(context, 10), 0);
        status.setTextColor(context.getResources().getColor(R.color.white));
        status.setGravity(Gravity.CENTER);

    }

    private void bindMatchViews(ItemViewHolder itemView, MatchEntity entity) {
        // A null entity leaves the slots as they are; otherwise the color, background and
        // visibility are reset before the status branches.
        if (entity == null) return;
        itemView.getTimeView().setTextColor(context.getResources().getColor(R.color.title));
        itemView.getRootView().setBackgroundResource(R.drawable.transparent);
        itemView.getImageView().setVisibility(View.GONE);
        itemView.getCountView().setVisibility(View.GONE);
        itemView.getBadgeView().setVisibility(View.GONE);

        // A Playing match with an empty playing time matches none of the branches below and shows
        // only the logos, names and scores.
        if ("Playing".equals(entity.getStatus()) && !TextUtils.isEmpty(entity.getPlaying_time())) {
            itemView.getTimeView().setTextColor(resources.getColor(R.color.title));
            itemView.getStatusView().setTextColor(resources.getColor(R.color.title));
            itemView.getRightTextView().setTextColor(resources.getColor(R.color.title));
            itemView.getSubtitleView().setVisibility(View.GONE);
            if ("true".equals(entity.getWebLivingFlag())) {
                itemView.getRootView().setBackgroundResource(R.drawable.shape_news_match_status_bg);
                itemView.getImageView().setVisibility(View.VISIBLE);
                itemView.getImageView().setImageResource(R.drawable.news_match_replay);
                itemView.getTimeView().setVisibility(View.VISIBLE);
                itemView.getTimeView().setGravity(Gravity.CENTER);
                itemView.getTimeView().setText(context.getString(R.string.news_match_live, entity.getPlaying_time()) + "'");
            } else {
                // Same trailing-apostrophe rule as in bindMatchItems, with the badge slot as the
                // blinking view.
                String timeText = TextUtils.isEmpty(entity.playing_show_time) ? "" : entity.playing_show_time;
                //判断是否要动态消失
                if (timeText.endsWith("'")) {
                    String timestr = timeText.substring(0, timeText.length() - 1);
                    itemView.getTimeView().setText(timestr);
                    itemView.getBadgeView().setVisibility(View.VISIBLE);
                    startBlinking(itemView.getBadgeView());
                } else {
                    itemView.getTimeView().setText(timeText);
                }
            }
            itemView.getTitleView().setText(CommonUtils.buildCompetitionTitle(entity.getCompetition_name(), entity.getRound_name(), entity.getGameweek()));
        } else if ("Played".equals(entity.getStatus())) {
            itemView.getStatusView().setTextColor(resources.getColor(R.color.news_match_team_name));
            itemView.getRightTextView().setTextColor(resources.getColor(R.color.news_match_team_name));
            itemView.getSubtitleView().setVisibility(View.GONE);
            // Without the highlight, the time slot keeps its earlier text, because only the
            // highlight branch sets it for Played.
            if ("true".equals(entity.highlight)) {
                itemView.getRootView().setBackgroundResource(R.drawable.shape_news_match_status_bg);
                itemView.getImageView().setVisibility(View.VISIBLE);
                itemView.getImageView().setImageResource(R.drawable.news_highlight);
                itemView.getTimeView().setText(context.getString(R.string.news_match_hightlight));
                itemView.getTimeView().setTextColor(context.getResources().getColor(R.color.title));
            }
            String name=CommonUtils.buildCompetitionTitle(entity.getCompetition_name(), entity.getRound_name(), entity.getGameweek());
            if ("true".equals(entity.suretime) && !TextUtils.isEmpty(entity.playing_time)) {
                name=name+" "+TimeUtils.formatMatchDate(context, entity.start_play, CommonUtils.getTimeSetting(context));
            }
            itemView.getTitleView().setText(name);
        } else if ("Fixture".equals(entity.getStatus())) {
            // Fixture start time goes into the extra slot. The subtitle slot, holding the living
            // button, is shown only when the web-living flag is "true".
            itemView.getExtraView().setText(TimeUtils.formatFixtureTime(context, entity.getStart_play(), CommonUtils.getTimeSetting(context), true));
            if ("true".equals(entity.getWebLivingFlag())) {
                itemView.getSubtitleView().setVisibility(View.VISIBLE);
            } else {
                itemView.getSubtitleView().setVisibility(View.GONE);
            }
            itemView.getTitleView().setText(CommonUtils.buildCompetitionTitle(entity.getCompetition_name(), entity.getRound_name(), entity.getGameweek()));
        }

        // The slot names do not describe their content: the score slot shows team A's name, the
        // status slot team A's score, the icon slot team B's logo, and the left and right text
        // slots team B's name and score.
        itemView.getLogoView().setImageURI(CommonUtils.getImageUri(entity.getTeam_A_logo()));
        itemView.getScoreView().setText(entity.getTeam_A_name());
        itemView.getStatusView().setText(entity.getFs_A());
        itemView.getIconView().setImageURI(CommonUtils.getImageUri( entity.getTeam_B_logo()));
        itemView.getLeftTextView().setText(entity.getTeam_B_name());
        itemView.getRightTextView().setText(entity.getFs_B());
        itemView.getContainerLayout().setOnClickListener(new MatchClickListener(entity));
    }

    /**
     * 按顺序封装需要的对象
     */
    private ItemViewHolder findMatchViews(View view, int resId1, int resId2, int resId3, int resId4, int resId5, int resId6,
                                          int resId7, int resId8, int resId9, int resId10, int resId11, int resId12, int resId13
            , int resId14, int resId15) {
        // Fills the slots in parameter order. resId15 goes to the badge slot and resId14 to the
        // count slot, so with the ids passed in bindMatchItems the badge is the playing-time fade
        // view and the count is the match-status view.
        ItemViewHolder holder = new ItemViewHolder();
        holder.setTitleView((TextView) view.findViewById(resId1));
        holder.setSubtitleView((TextView) view.findViewById(resId2));
        holder.setTimeView((TextView) view.findViewById(resId3));
        holder.setLogoView((ImageView) view.findViewById(resId4));
        holder.setScoreView((TextView) view.findViewById(resId5));
        holder.setStatusView((TextView) view.findViewById(resId6));
        holder.setIconView((ImageView) view.findViewById(resId7));
        holder.setLeftTextView((TextView) view.findViewById(resId8));
        holder.setRightTextView((TextView) view.findViewById(resId9));
        holder.setExtraView((TextView) view.findViewById(resId10));
        holder.setContainerLayout((RelativeLayout) view.findViewById(resId11));
        holder.setRootView(view.findViewById(resId12));
        holder.setImageView((ImageView) view.findViewById(resId13));
        holder.setBadgeView((TextView) view.findViewById(resId15));
        holder.setCountView((TextView) view.findViewById(resId14));

        return holder;
    }


    /**
     * 节目信息
     */
    static class ProgramHolder extends RecyclerView.ViewHolder {
        UnifyImageView logoView;
        TextView startTimeView;
        TextView competitionView;
        TextView presentView;
        TextView onlineCountView;
        TextView liveMarkView;

        /**
         * Looks up the news_show child views once. bindProgramView creates it for one view and
         * never passes it to the RecyclerView.
         */
        ProgramHolder(View item) {
            super(item);
            logoView = (UnifyImageView) item.findViewById(R.id.team_a_ico);
            startTimeView = (TextView) item.findViewById(R.id.today_item_starttime);
            competitionView = (TextView) item.findViewById(R.id.today_item_competitionname);
            presentView = (TextView) item.findViewById(R.id.present);
            onlineCountView = (TextView) item.findViewById(R.id.online_count);
            liveMarkView = (TextView) item.findViewById(R.id.live_mark);
        }
    }
}
