/*
 * Renders a news feed in a RecyclerView whose rows use one of several layouts, chosen per entry
 * from its flags: plain article, photo album, cover, GIF gallery, special, external post with a
 * picture grid, inline big video, and a match card. getItemViewType picks a numeric type,
 * onCreateViewHolder inflates the matching layout and attaches the shared item click listener, and
 * onBindViewHolder casts the holder back and hands it to the bind method for that type. Sizes
 * derived once from the screen width in the constructor are shared by the bind methods. The match
 * card's container is kept in a soft reference so setMatchList and refreshMatchCard can redraw it
 * in place without rebinding the list. Blinking minute badges are tracked per view so a reused
 * view can have its old animation cancelled.
 */
package com.quaderel.news.feed.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.adapter.FooterAdapter;
import com.quaderel.news.config.ItemViewHolder;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.feed.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.FeedAbumPicModel;
import com.quaderel.news.model.FeedAlbumModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.FeedGifGalleryView;
import com.quaderel.news.view.MediaSimpleDraweeView;
import com.quaderel.news.view.NewsLableView;
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.MatchSchemer;
import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Extends FooterAdapter, which supplies the footer row (TYPE_FOOTER, isFooterPosition) and the
 * default view type; this class adds the news and match layouts on top of it.
 */
public class NewsFeedAdapter extends FooterAdapter {

    /**
     * Feed entries indexed by adapter position; replaced wholesale by setNewsList, and
     * getDataCount counts a null list as empty.
     */
    private List<NewsGsonModel> newsList;
    /**
     * Matches for the match card; bindMatchGroup shows only the first one or the first two, and
     * only when their relate_id is non-zero.
     */
    private List<MatchEntity> matchList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set twice in the constructor: first from the display metrics, then from the window manager's
     * default display; the later value is the one the bind methods see.
     */
    private int screenWidth;
    /**
     * Thumbnail width for a third of the row, capped at 100dp; see the constructor for a worked
     * value.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Height of the inline player and the fallback height for single external videos, from a 16:9
     * ratio of screenWidth.
     */
    private int videoHeight;
    /**
     * Player width: the screen width less 24dp of margins, used for both big video rows and single
     * external videos.
     */
    private int videoWidth;
    /**
     * Attached to the root view of every created row and to the footer, so one listener receives
     * all row clicks and must work out which row from the view it gets.
     */
    private View.OnClickListener itemClickListener;
    /**
     * While true, big video entries fall back to the superclass view type and single external
     * video pictures render as still images instead of players.
     */
    private boolean videoPlaybackBlocked = false;

    /**
     * Cached resources, used by bindMatchViews for colors.
     */
    private Resources resources;

    /**
     * Soft so the card's container can still be reclaimed under memory pressure; once cleared,
     * refreshMatchCard does nothing until the card is bound again.
     */
    private SoftReference<ViewGroup> matchContainerRef;

    /**
     * Keyed weakly by badge view, so entries vanish with their views; lets a reused badge have its
     * running animation cancelled before it is styled again.
     */
    private final Map<View, ObjectAnimator> blinkAnimators = new WeakHashMap<>();

    /**
     * Computes all layout sizes once from the screen width; rotating or resizing the window does
     * not update them.
     */
    public NewsFeedAdapter(Context context, List<NewsGsonModel> newsList, View.OnClickListener itemClickListener) {
        super(context);
        this.newsList = newsList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: if dip2px gives 240 for 80 and 300 for 100 on a 1080-pixel screen, itemWidth is
        // (1080 - 240) / 3 = 280, under the cap, so it stays 280.
        this.itemWidth = (screenWidth - CommonUtils.dip2px(context, 80.0F)) / 3;
        int max = CommonUtils.dip2px(context, 100.0F);
        if (this.itemWidth > max) {
            this.itemWidth = max;
        }
        // Keeps a 10:7 ratio, so 280 gives 280 * 7 / 10 = 196.
        this.itemHeight = itemWidth * 7 / 10;

        // Overwrites the display metrics width read above; itemWidth and itemHeight already used
        // the earlier value.
        screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Example: 1080 gives 1080 * 9 / 16 = 607 (integer division drops .5), and with dip2px
        // giving 72 for 24 the width is 1008.
        videoHeight = screenWidth * 9 / 16;
        videoWidth = screenWidth - CommonUtils.dip2px(context, 24.0F);
        this.itemClickListener = itemClickListener;
        resources = context.getResources();
    }

    /**
     * Swaps the whole list and redraws every row; no per-item change notifications are sent.
     */
    public void setNewsList(List<NewsGsonModel> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * Maps an entry to a view type; onCreateViewHolder and onBindViewHolder must use the same
     * numbers, since binding casts the holder based on this result.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        NewsGsonModel gsonModel = getNewsItem(position);
        // Position 0 with no entry (a null first element or an empty list) is drawn as the match
        // card, type 6.
        if (position == 0 && gsonModel == null) {
            return 6;
        }

        // A missing entry at any other position uses the plain article layout, whose binder blanks
        // its views for null.
        if (gsonModel == null)
            return 0;
        // The checks run in a fixed order and the first match wins, so an entry flagged both as
        // album and cover becomes an album row (1).
        if (gsonModel.isNewsAlbum())
            return 1;
        else if (gsonModel.isNewsCover())
            return 2;
        else if(gsonModel.isGifGallery()){
            return 3;
        }
        else if (gsonModel.isScover() || gsonModel.isCcover()) {
            return 4;
        } else if (!TextUtils.isEmpty(gsonModel.channel) && gsonModel.channel.equals("wall")) {
            return 5;
        }
        else if (gsonModel.is_video) {
            // Only video entries whose show type is "big" get the inline player row; other video
            // entries fall through to the superclass type.
            if (!TextUtils.isEmpty(gsonModel.video_show_type) && gsonModel.video_show_type.equals("big") && !videoPlaybackBlocked) {
                return 8;
            }
        }

        // Also reached by video entries that are not "big", or by any entry matching no flag; the
        // type FooterAdapter returns here is not handled by the switch in onBindViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * Opens the match screen for one entity; an instance is created per bind so it always carries
     * the match shown in that slot.
     */
    class MatchClickListener implements View.OnClickListener {

        MatchEntity entity;

        public MatchClickListener(MatchEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = null;
            // "program" matches open on tab 3 and return early, so the analytics event below is
            // logged only for the other branch.
            if (entity != null && entity.relate_type != null && entity.relate_type.equals("program")) {
                intent = new MatchSchemer.Builder()
                        .setMatch(MatchEntity.parse(entity))
                        .setMatchId(entity.relate_id)
                        .setTab(3)
                        .build()
                        .toIntent(context);
                // toIntent may return null; nothing is started then.
                if (intent != null) {
                    context.startActivity(intent);
                }
                return;
            } else {
                // Every other relate type opens on tab 4.
                intent = new MatchSchemer.Builder()
                        .setMatch(MatchEntity.parse(entity))
                        .setMatchId(entity.relate_id)
                        .setTab(4)
                        .build()
                        .toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
            // Reached only from the non-"program" branch because of the return above.
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "main_headline_matchmodule_click");
        }
    }

    /**
     * Returns null for any position outside the list, including the footer position, instead of
     * throwing.
     */
    public NewsGsonModel getNewsItem(int position) {
        if (position >= 0 && position < newsList.size()) {
            return newsList.get(position);
        }
        return null;
    }

    /**
     * Stores the new matches and redraws the card in place if its container is still referenced;
     * otherwise they show on the next bind of position 0.
     */
    public void setMatchList(List<MatchEntity> matchList) {
        this.matchList = matchList;
        refreshMatchCard();
    }

    /**
     * Re-binds the held container without notifying the adapter, so no row is recreated or
     * rebound.
     */
    public void refreshMatchCard() {
        if (matchContainerRef != null && matchContainerRef.get() != null) {
            bindMatchGroup(matchContainerRef.get());
        }
    }

    /**
     * Inflates the layout for a type and wires the item click listener to its root; types not
     * listed go to the superclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Inflated with a null root, so the XML root's layout_ attributes are not applied;
                // the RecyclerView supplies its own layout params when adding the view.
                View v = inflater.inflate(R.layout.item_base_news, null);
                v.setOnClickListener(itemClickListener);
                return new BaseViewHolder2(v);
            case 1:
                View alv = inflater.inflate(R.layout.item_album_news, null);
                alv.setOnClickListener(itemClickListener);
                return new AlbumViewHolder(alv);
            case 2:
                View cv = inflater.inflate(R.layout.item_cover_news, null);
                cv.setOnClickListener(itemClickListener);

                return new CoverViewHolder(cv);
            case 3:
                // Only this layout is inflated against the parent with attachToRoot false, so its
                // XML layout params are kept.
                View gifGallery = inflater.inflate(R.layout.item_feed_gif_gallery, parent, false);
                gifGallery.setOnClickListener(itemClickListener);
                return new GifGalleryViewHolder(gifGallery);
            case 4:
                View esv = inflater.inflate(R.layout.item_news_specials, null);
                esv.setOnClickListener(itemClickListener);
                return new SpecialViewHolder(esv);
            case 5:
                View exv = inflater.inflate(R.layout.item_news_external, null);
                exv.setOnClickListener(itemClickListener);
                return new ExternalViewHolder(exv);
            case 6:
                // The single-match layout is only the initial content; bindMatchGroup may swap it
                // for the double layout inside the parent container.
                RelativeLayout singleMatchLayout = (RelativeLayout) inflater.inflate(R.layout.news_game_list_single, null);
                singleMatchLayout.setOnClickListener(itemClickListener);
                return new MatchViewHolder(singleMatchLayout);
            case TYPE_FOOTER:
                // The footer also receives the shared item click listener.
                FooterViewHolder footer = (FooterViewHolder)super.onCreateViewHolder(parent, viewType);
                footer.footer.setOnClickListener(itemClickListener);
                return footer;
            case 8:
                // The video row's holder declares its own itemView field, which the constructor
                // leaves unset.
                View vv = LayoutInflater.from(context).inflate(R.layout.item_news_video,null);
                vv.setOnClickListener(itemClickListener);
                VideoViewHolder holder = new VideoViewHolder(vv);
                // Sets that field so the start-icon listener in bindVideoItem can perform a click
                // on the row; without it that listener would have no view to click.
                holder.itemView = vv;
                return holder;
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Recomputes the type for the position and dispatches to the matching binder; types outside
     * these cases are not bound here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must agree with the type used to create this holder, or the casts below throw.
        int itemType = getItemViewType(position);
        NewsGsonModel gsonModel = getNewsItem(position);
        switch (itemType) {
            case 0:
                bindBaseItem((BaseViewHolder2) holder, gsonModel);
                break;
            case 1:
                bindAlbumItem((AlbumViewHolder) holder, gsonModel);
                break;
            case 2:
                bindCoverItem((CoverViewHolder) holder, gsonModel);
                break;
            case 3:
                bindGifItem((GifGalleryViewHolder) holder, gsonModel);
                break;
            case 4:
                bindSpecialItem((SpecialViewHolder) holder, gsonModel);
                break;
            case 5:
                bindExternalItem((ExternalViewHolder) holder, gsonModel);
                break;
            case 6:
                // The match container is captured into a soft reference and reused by
                // setMatchList and refreshMatchCard. It is captured again whenever the bound
                // holder's container differs from the one held.
                MatchViewHolder matchViewHolder = (MatchViewHolder) holder;
                if (matchContainerRef == null || matchContainerRef.get() != matchViewHolder.parentLayout) {
                    matchContainerRef = new SoftReference<>(matchViewHolder.parentLayout);
                }
                // bindMatchGroup may replace the container's child layout and also stores the
                // container in matchContainerRef again.
                bindMatchGroup(matchContainerRef.get());
                break;
            case TYPE_FOOTER:
                super.onBindViewHolder(holder,position);
                break;
            case 8:
                bindVideoItem((VideoViewHolder)holder,gsonModel);
                break;
        }
    }

    /**
     * Binds the inline player row: title and read color, a fresh controller per bind, the player
     * size and the label.
     */
    private void bindVideoItem(VideoViewHolder holder,NewsGsonModel gsonModel) {
        if (gsonModel == null) {
            // For a null entry only the title and label are cleared; the player keeps its previous
            // setup.
            holder.titleView.setText("");
            holder.labelLayout.setVisibility(View.INVISIBLE);
            return;
        }
        CommonUtils.setTitleText(holder.titleView,gsonModel.title);

        // Entries already read use a dimmed title color.
        if (ReadStatusManager.getInstance().isRead(gsonModel.id)) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.isread));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.comments_text));
        }

        // With real video info a new controller carries thumbnail, size, length and title from the
        // entry.
        if (gsonModel != null &&  gsonModel.real_video_info != null) {
            final TxVideoPlayerController controller = new TxVideoPlayerController(context);
            controller.setImage(gsonModel.thumb);
            controller.setSize(gsonModel.real_video_info.video_size);
            controller.setLenght(gsonModel.real_video_info.video_duration);
            controller.setTitle(gsonModel.title);
            // In "player" mode no start-icon listener is set, so the controller's own start
            // behavior applies; in any other mode, including an empty mode, tapping start acts as
            // a row click.
            if (!TextUtils.isEmpty(gsonModel.real_video_info.android_mode) && gsonModel.real_video_info.android_mode.equals("player")) {
            } else {
                // Outside of "player" mode the start icon opens the item like a normal click
                controller.setStartIconClickListener(new NiceVideoPlayerController.StartIconClickListener() {
                    @Override
                    public void onClick() {
                        holder.itemView.performClick();
                    }
                });
            }
            // The controller is attached before setUp, so setUp sees it.
            holder.player.setController(controller);
            holder.player.setUp(gsonModel.real_video_info.real_video_url, null);
        } else {
            // Without video info, a controller inflated from XML is linked to the player and set
            // up with an empty URL.
            TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(context).inflate(R.layout.tx_video_palyer_controller, holder.player, false);
            controller.setNiceVideoPlayer(holder.player);
            holder.player.setController(controller);
            holder.player.setUp("", null);
        }

        // Requires the player's parent in the video layout to be a FrameLayout, or this cast
        // throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)holder.player.getLayoutParams();
        layoutParams.height = videoHeight;
        layoutParams.width = videoWidth;
        holder.player.setLayoutParams(layoutParams);

        // Label styling is delegated to NewsLableView with mode argument 0.
        holder.labelLayout.setData(gsonModel, 0);
    }

    /**
     * Binds the plain article row; a null entry clears the thumbnail, title and source and hides
     * the label.
     */
    public void bindBaseItem(BaseViewHolder2 vh, NewsGsonModel news) {
        if (news == null) {
            vh.thumbnail.setImageURI(CommonUtils.toUri(""));
            vh.videoIcon.setVisibility(View.GONE);
            vh.titleView.setText("");
            vh.labelLayout.setVisibility(View.INVISIBLE);
            vh.sourceView.setVisibility(View.GONE);
        } else {
            vh.thumbnail.setImageURI(CommonUtils.toUri(news.thumb));
            // The play icon shows for the "video" channel or any entry flagged is_video.
            if ("video".equals(news.channel)||news.is_video) {
                vh.videoIcon.setVisibility(View.VISIBLE);
            } else {
                vh.videoIcon.setVisibility(View.GONE);
            }
            if (ReadStatusManager.getInstance().isRead(news.id)) {
                vh.titleView.setTextColor(context.getResources().getColor(R.color.isread));
            } else {
                vh.titleView.setTextColor(context.getResources().getColor(R.color.itemtitle_news));
            }
            if (news.title != null) {
                vh.titleView.setText(news.title);
            } else {
                vh.titleView.setText("");
            }
            // Label styling is delegated to NewsLableView with mode argument 8.
            vh.labelLayout.setData(news, 8);
            // The source line is hidden when empty, so an item without a source takes no space for
            // it.
            if (TextUtils.isEmpty(news.source)) {
                vh.sourceView.setVisibility(View.GONE);
            } else {
                vh.sourceView.setVisibility(View.VISIBLE);
                vh.sourceView.setText(news.source);
            }
        }
    }

    /**
     * Count of data rows, excluding the footer; a null list counts as 0.
     */
    @Override
    public int getDataCount() {
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * Ids are positions, so an item's id changes whenever entries are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passes the entry through unchanged, null included; FeedGifGalleryView handles the rest.
     */
    private void bindGifItem(GifGalleryViewHolder holder, NewsGsonModel gsonModel) {
        holder.gifGallery.setData(gsonModel);
    }

    /**
     * Binds the album row: title limited with argument 40, read color, picture count and the first
     * three pictures.
     */
    private void bindAlbumItem(AlbumViewHolder holder, NewsGsonModel gsonModel) {
        if (gsonModel == null) {
            holder.countView.setText("");
            holder.titleView.setText("");
            holder.album1.setImageURI(CommonUtils.toUri(""));
            holder.album2.setImageURI(CommonUtils.toUri(""));
            holder.album3.setImageURI(CommonUtils.toUri(""));
            holder.labelLayout.setVisibility(View.INVISIBLE);
            return;
        }

        CommonUtils.setLimitedTitle(context, holder.titleView, gsonModel.title, 40);

        if (ReadStatusManager.getInstance().isRead(gsonModel.id)) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.isread));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.itemtitle_news));
        }
        // Example: a total of 12 gives "12" followed by the ln_pic string; with no album the count
        // is blank.
        holder.countView.setText(gsonModel.album == null ? "" : gsonModel.album.total + context.getString(R.string.ln_pic));
        holder.album1.setAspectRatio(1.33f);
        holder.album2.setAspectRatio(1.33f);
        holder.album3.setAspectRatio(1.33f);
        // With fewer than three pictures, or none, the three images and the label are left as they
        // were.
        if (gsonModel.album != null && gsonModel.album.pics != null && gsonModel.album.pics.length >= 3) {
            holder.album1.setImageURI(CommonUtils.toUri(gsonModel.album.pics[0]));
            holder.album2.setImageURI(CommonUtils.toUri(gsonModel.album.pics[1]));
            holder.album3.setImageURI(CommonUtils.toUri(gsonModel.album.pics[2]));
            holder.labelLayout.setData(gsonModel, 6);
        }
    }

    /**
     * Binds the external post: reply count, account name, avatar, type icon, text with optional
     * translation, a line showing account_id, and the picture grid.
     */
    private void bindExternalItem(ExternalViewHolder holder, NewsGsonModel gsonModel) {
        if (gsonModel == null) {
            holder.avatar.setVisibility(View.GONE);
            holder.name.setText("");
            holder.content.setText("");
            holder.translation.setText("");
            holder.time.setText("");
            holder.replyCount.setText("");
            holder.imageLayout.setVisibility(View.GONE);
            holder.typeImage.setImageURI(CommonUtils.toUri(""));
            return;
        }
        // The count shows only when above zero; the text is still set for zero.
        holder.replyCount.setVisibility(gsonModel.comments_total > 0 ? View.VISIBLE : View.GONE);
        holder.replyCount.setText(String.valueOf(gsonModel.comments_total));
        if (!TextUtils.isEmpty(gsonModel.account)) {
            holder.name.setText(gsonModel.account);
        } else {
            holder.name.setText("");
        }
        holder.avatar.setImageURI(CommonUtils.toUri(gsonModel.avatar));
        holder.avatar.setVisibility(View.VISIBLE);
        holder.typeImage.setImageURI(CommonUtils.toUri(gsonModel.relate_ico));
        // Without a translation the original text goes into the translation view and the content
        // view is hidden; with one, the original shows in content and the translation gets link
        // handling.
        if (TextUtils.isEmpty(gsonModel.translation_text)) {
            holder.translation.setText(gsonModel.original_text);
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setText(gsonModel.original_text);
            TextUtil.setLinkText(holder.translation, gsonModel.translation_text);
            holder.content.setVisibility(View.VISIBLE);
        }
        // Set on every bind so links in the translation text respond to taps.
        holder.translation.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

        // The time view shows account_id and is hidden when it is empty.
        if (TextUtils.isEmpty(gsonModel.account_id)) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(gsonModel.account_id);
        }

        bindExternalImages(holder, gsonModel);
    }

    /**
     * Rebuilds the post's picture area from media.getPics(): one picture (image or inline player),
     * a pair side by side, one tall plus two stacked, or a two by two grid of the first four.
     */
    private void bindExternalImages(ExternalViewHolder holder, NewsGsonModel gsonModel) {
        FeedAlbumModel media = gsonModel.media;
        // No media, a null list or an empty list hides the area entirely.
        if (media == null || media.getPics() == null || media.getPics().isEmpty()) {
            holder.imageLayout.setVisibility(View.GONE);
        } else {
            // The area is emptied first because holders are reused and the previous post's views
            // would otherwise remain.
            holder.imageLayout.removeAllViews();
            holder.imageLayout.setVisibility(View.VISIBLE);
            // Example: with dip2px giving 72 for 24 on a 1080-pixel screen this is 1008, and each
            // half below is 504 wide.
            int pictureMaxWidth = context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dip2px(context, 24.0F);
            // One params object with weight 1 is shared by both halves, so they split the row
            // evenly around the 6dp divider.
            LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            weightParams.weight = 1.0F;
            RelativeLayout.LayoutParams halfParams;
            switch (media.getPics().size()) {
                case 1:
                    FeedAbumPicModel singlePic = media.getPics().get(0);
                    // A single picture with zero width or height adds nothing, leaving the area
                    // visible but empty.
                    if (singlePic != null && singlePic.getWidth() != 0 && singlePic.getHeight() != 0) {
                        // Only the exact string "true" counts as video, and only while playback is
                        // not blocked; otherwise the picture is drawn as an image.
                        if (!TextUtils.isEmpty(singlePic.getIs_video()) && singlePic.getIs_video().equals("true") && !videoPlaybackBlocked) {
                            RelativeLayout viewGroup = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.videoplayer, null);
                            NiceVideoPlayer player = (NiceVideoPlayer) viewGroup.findViewById(R.id.player);
                            // The holder keeps the last inline player created for it.
                            holder.player = player;
                            final TxVideoPlayerController controller = (TxVideoPlayerController)LayoutInflater
                                    .from(context).inflate(R.layout.tx_video_palyer_controller, player,
                                            false);
                            controller.setImage(singlePic.getUrl());
                            player.setController(controller);
                            player.setUp(singlePic.getVideo_url(), null);
                            // Height keeps the picture's ratio at videoWidth: 1008 wide with a
                            // 640x360 picture gives 1008 * 360 / 640 = 567; a negative width keeps
                            // the 16:9 default.
                            int height = videoHeight;
                            if (singlePic.getWidth() > 0) {
                                height = videoWidth * singlePic.getHeight() / singlePic.getWidth();
                            }
                            RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(videoWidth, height);
                            player.setLayoutParams(playerParams);
                            holder.imageLayout.addView(viewGroup);
                        } else {
                            // Only the first slot of the image layout is used; the second slot and
                            // divider are hidden.
                            LinearLayout singleLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_news_exter_image, null);
                            MediaSimpleDraweeView simpleDraweeView = (MediaSimpleDraweeView) singleLayout.findViewById(R.id.pic1);
                            ImageView markView = (ImageView) singleLayout.findViewById(R.id.mark1);
                            // Scales to the full width keeping the ratio: 800x600 at 1008 gives
                            // 1008 * 600 / 800 = 756.
                            RelativeLayout.LayoutParams singleParams = new RelativeLayout.LayoutParams(pictureMaxWidth, pictureMaxWidth * singlePic.getHeight() / singlePic.getWidth());
                            simpleDraweeView.setLayoutParams(singleParams);
                            bindMediaPic(simpleDraweeView, singlePic, gsonModel.scheme, markView);
                            singleLayout.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                            singleLayout.findViewById(R.id.layout2).setVisibility(View.GONE);
                            singleLayout.findViewById(R.id.divider).setVisibility(View.GONE);

                            holder.imageLayout.addView(singleLayout);
                        }
                    }
                    break;
                // Only the first picture is checked for null; a null second picture leaves its
                // slot unbound, since bindMediaPic returns early.
                case 2:
                    if (media.getPics().get(0) != null) {
                        // Example: 1008 * 9 / 16 / 2 = 283, so each half is 504 by 283.
                        int pairHeight = pictureMaxWidth * 9 / 16 / 2;
                        LinearLayout pairLeftLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_news_exter_image, null);
                        FeedAbumPicModel pairLeftPic = media.getPics().get(0);
                        MediaSimpleDraweeView pairLeftView = (MediaSimpleDraweeView) pairLeftLayout.findViewById(R.id.pic1);
                        ImageView pairLeftMark = (ImageView) pairLeftLayout.findViewById(R.id.mark1);
                        // The same params object sizes both pictures of the pair.
                        halfParams = new RelativeLayout.LayoutParams(pictureMaxWidth / 2, pairHeight);
                        pairLeftView.setLayoutParams(halfParams);
                        bindMediaPic(pairLeftView, pairLeftPic, gsonModel.scheme, pairLeftMark);
                        pairLeftLayout.findViewById(R.id.layout2).setVisibility(View.GONE);
                        pairLeftLayout.findViewById(R.id.divider).setVisibility(View.GONE);
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_news_exter_image, null);
                        FeedAbumPicModel pairRightPic = media.getPics().get(1);
                        MediaSimpleDraweeView pairRightView = (MediaSimpleDraweeView) layout.findViewById(R.id.pic1);
                        ImageView pairRightMark = (ImageView) layout.findViewById(R.id.mark1);
                        pairRightView.setLayoutParams(halfParams);
                        bindMediaPic(pairRightView, pairRightPic, gsonModel.scheme, pairRightMark);
                        pairRightView.refresh();
                        layout.findViewById(R.id.layout2).setVisibility(View.GONE);
                        layout.findViewById(R.id.divider).setVisibility(View.GONE);
                        // A 6dp spacer between the two weighted halves.
                        View divider = new View(context);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6.0F),
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        pairLeftLayout.setLayoutParams(weightParams);
                        layout.setLayoutParams(weightParams);
                        holder.imageLayout.addView(pairLeftLayout);
                        holder.imageLayout.addView(divider);
                        holder.imageLayout.addView(layout);
                    }
                    break;
                case 3:
                    // One tall picture on the left, two stacked pictures on the right
                    int tripleHeight = pictureMaxWidth * 9 / 16 / 2;
                    LinearLayout tripleLeftLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_news_exter_image, null);
                    FeedAbumPicModel tripleFirstPic = media.getPics().get(0);
                    MediaSimpleDraweeView tripleFirstView = (MediaSimpleDraweeView) tripleLeftLayout.findViewById(R.id.pic1);
                    ImageView tripleFirstMark = (ImageView) tripleLeftLayout.findViewById(R.id.mark1);
                    // The left picture is taller than the right ones: 1008 * 200 / 173 / 2 = 582
                    // against 283 for each stacked picture.
                    tripleFirstView.setLayoutParams(new RelativeLayout.LayoutParams(pictureMaxWidth / 2, pictureMaxWidth * 200 / 173 / 2));
                    bindMediaPic(tripleFirstView, tripleFirstPic, gsonModel.scheme, tripleFirstMark);
                    tripleFirstView.refresh();
                    tripleLeftLayout.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                    tripleLeftLayout.findViewById(R.id.layout2).setVisibility(View.GONE);
                    tripleLeftLayout.findViewById(R.id.divider).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams tripleRightParams = new RelativeLayout.LayoutParams(pictureMaxWidth / 2, tripleHeight);
                    LinearLayout tripleRightLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_news_exter_image, null);
                    FeedAbumPicModel tripleSecondPic = media.getPics().get(1);
                    // The second picture goes in the layout's pic2 slot and the third in pic1,
                    // with both slot layouts shown so they stack.
                    MediaSimpleDraweeView tripleSecondView = (MediaSimpleDraweeView) tripleRightLayout.findViewById(R.id.pic2);
                    ImageView tripleSecondMark = (ImageView) tripleRightLayout.findViewById(R.id.mark2);
                    tripleSecondView.setLayoutParams(tripleRightParams);
                    bindMediaPic(tripleSecondView, tripleSecondPic, gsonModel.scheme, tripleSecondMark);
                    MediaSimpleDraweeView tripleThirdView = (MediaSimpleDraweeView) tripleRightLayout.findViewById(R.id.pic1);
                    ImageView tripleThirdMark = (ImageView) tripleRightLayout.findViewById(R.id.mark1);
                    FeedAbumPicModel tripleThirdPic = media.getPics().get(2);
                    tripleThirdView.setLayoutParams(tripleRightParams);
                    bindMediaPic(tripleThirdView, tripleThirdPic, gsonModel.scheme, tripleThirdMark);
                    // Unlike the left layout, the right layout's divider is not hidden here, so
                    // its XML visibility applies.
                    tripleRightLayout.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                    tripleRightLayout.findViewById(R.id.layout2).setVisibility(View.VISIBLE);

                    View tripleDivider = new View(context);
                    tripleDivider.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6.0F), LinearLayout.LayoutParams.MATCH_PARENT));
                    tripleLeftLayout.setLayoutParams(weightParams);
                    tripleRightLayout.setLayoutParams(weightParams);
                    holder.imageLayout.addView(tripleLeftLayout);
                    holder.imageLayout.addView(tripleDivider);
                    holder.imageLayout.addView(tripleRightLayout);
                    break;
                default:
                    // Four or more pictures: a two by two grid of the first four
                    int gridHeight = pictureMaxWidth * 9 / 16 / 2;
                    LinearLayout gridLeftLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_news_exter_image, null);
                    FeedAbumPicModel gridFirstPic = media.getPics().get(0);
                    // The left column shows pictures one and two, the right column three and four,
                    // each 504 by 283 in the example; pictures beyond the fourth are not shown.
                    RelativeLayout.LayoutParams gridLeftParams = new RelativeLayout.LayoutParams(pictureMaxWidth / 2, gridHeight);
                    MediaSimpleDraweeView gridFirstView = (MediaSimpleDraweeView) gridLeftLayout.findViewById(R.id.pic1);
                    ImageView gridFirstMark = (ImageView) gridLeftLayout.findViewById(R.id.mark1);
                    gridFirstView.setLayoutParams(gridLeftParams);
                    bindMediaPic(gridFirstView, gridFirstPic, gsonModel.scheme, gridFirstMark);
                    MediaSimpleDraweeView gridSecondView = (MediaSimpleDraweeView) gridLeftLayout.findViewById(R.id.pic2);
                    ImageView gridSecondMark = (ImageView) gridLeftLayout.findViewById(R.id.mark2);
                    FeedAbumPicModel gridSecondPic = media.getPics().get(1);
                    gridSecondView.setLayoutParams(gridLeftParams);
                    bindMediaPic(gridSecondView, gridSecondPic, gsonModel.scheme, gridSecondMark);
                    // The left column shows both slots by making pic1 and pic2 visible, while the
                    // right column does it through layout1 and layout2.
                    gridLeftLayout.findViewById(R.id.pic1).setVisibility(View.VISIBLE);
                    gridLeftLayout.findViewById(R.id.pic2).setVisibility(View.VISIBLE);
                    LinearLayout gridRightLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_news_exter_image, null);
                    FeedAbumPicModel gridThirdPic = media.getPics().get(2);
                    MediaSimpleDraweeView gridThirdView = (MediaSimpleDraweeView) gridRightLayout.findViewById(R.id.pic1);
                    ImageView gridThirdMark = (ImageView) gridRightLayout.findViewById(R.id.mark1);
                    RelativeLayout.LayoutParams gridRightParams = new RelativeLayout.LayoutParams(pictureMaxWidth / 2, gridHeight);
                    gridThirdView.setLayoutParams(gridRightParams);
                    bindMediaPic(gridThirdView, gridThirdPic, gsonModel.scheme, gridThirdMark);
                    MediaSimpleDraweeView gridFourthView = (MediaSimpleDraweeView) gridRightLayout.findViewById(R.id.pic2);
                    ImageView gridFourthMark = (ImageView) gridRightLayout.findViewById(R.id.mark2);
                    FeedAbumPicModel gridFourthPic = media.getPics().get(3);
                    gridFourthView.setLayoutParams(gridRightParams);
                    bindMediaPic(gridFourthView, gridFourthPic, gsonModel.scheme, gridFourthMark);
                    gridRightLayout.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                    gridRightLayout.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                    gridLeftLayout.setLayoutParams(weightParams);
                    gridRightLayout.setLayoutParams(weightParams);

                    View gridDivider = new View(context);
                    gridDivider.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6.0F), LinearLayout.LayoutParams.MATCH_PARENT));
                    holder.imageLayout.addView(gridLeftLayout);
                    holder.imageLayout.addView(gridDivider);
                    holder.imageLayout.addView(gridRightLayout);
            }
        }
    }

    /**
     * Sets a picture and its corner mark; a null picture returns at once and leaves both as they
     * were.
     */
    private void bindMediaPic(MediaSimpleDraweeView simpleDraweeView, FeedAbumPicModel picModel, String scheme, ImageView markView) {
        if (picModel == null) {
            return;
        }
        // Media type: 1 = image, 2 = gif, 3 = video
        int mediaType = 1;
        // The video flag is checked before the GIF test, so a video whose URL is a GIF gets the
        // play mark.
        if ("true".equals(picModel.getIs_video())) {
            mediaType = 3;
            markView.setBackgroundResource(R.drawable.lib_mark_play_video);
            markView.setVisibility(View.VISIBLE);
        } else if (CommonUtils.isGif(picModel.getUrl())) {
            mediaType = 2;
            markView.setBackgroundResource(R.drawable.lib_mark_gif);
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }

        // The view receives the URL together with the media type chosen above.
        simpleDraweeView.setMediaModel(new MediaSimpleDraweeView.MediaModel(picModel.getUrl(), mediaType));
    }

    /**
     * Binds the cover row: limited title, read colors for title and description, optional
     * description and a wide cover picture.
     */
    private void bindCoverItem(CoverViewHolder holder, NewsGsonModel gsonModel) {
        if (gsonModel == null) {
            holder.descView.setVisibility(View.GONE);
            holder.titleView.setText("");
            holder.coverImage.setImageURI(CommonUtils.toUri(""));
            holder.labelLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // The title limit argument is 70 when the entry has a label and 40 when it does not.
        CommonUtils.setLimitedTitle(context, holder.titleView, gsonModel.title, TextUtils.isEmpty(gsonModel.label) ? 40 : 70);

        if (ReadStatusManager.getInstance().isRead(gsonModel.id)) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.isread));
            // Read entries dim the description as well as the title.
            holder.descView.setTextColor(context.getResources().getColor(R.color.isread));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.itemtitle_news));
            holder.descView.setTextColor(context.getResources().getColor(R.color.news_item_sub_title));
        }

        // An empty description hides the line instead of leaving a blank gap.
        if (TextUtils.isEmpty(gsonModel.description)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setText(gsonModel.description);
            holder.descView.setVisibility(View.VISIBLE);
        }

        // Sets a 1:1 aspect ratio first; the explicit height set below when a cover exists decides
        // the final size.
        holder.coverImage.setAspectRatio(1.f);
        if (gsonModel.cover != null && gsonModel.cover.pic != null) {
            holder.coverImage.setImageURI(CommonUtils.toUri(gsonModel.cover.pic));

            // Example: 1080 * 6 / 16 = 405 pixels high at full width.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , screenWidth * 6 / 16);
            holder.coverImage.setLayoutParams(layoutParams);
            holder.labelLayout.setData(gsonModel, 6);
        }
    }

    /**
     * Binds the special row: title, an optional subtitle from the description, and a thumbnail
     * with its shadow.
     */
    private void bindSpecialItem(SpecialViewHolder holder, NewsGsonModel gsonModel) {
        if (gsonModel == null) {
            holder.title.setText("");
            holder.subTitle.setVisibility(View.GONE);
            holder.icon.setImageURI(CommonUtils.toUri(""));
            return;
        }

        holder.title.setText(gsonModel.title);
        holder.subTitle.setVisibility(TextUtils.isEmpty(gsonModel.description) ? View.GONE : View.VISIBLE);
        holder.subTitle.setText(gsonModel.description);

        ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
        holder.icon.setLayoutParams(lp);
        // The icon and its shadow share a 2:1 aspect ratio so the shadow covers the picture.
        holder.icon.setAspectRatio(2.f);
        holder.icon.setImageURI(CommonUtils.toUri(gsonModel.thumb));

        holder.shadow.setAspectRatio(2.f);
    }

    /**
     * Draws the match card into the given container: a single layout for one valid match, a double
     * layout for two, or an emptied, transparent container otherwise.
     */
    private void bindMatchGroup(ViewGroup view) {
        // Valid means exactly one match, non-null, with a non-zero relate_id; a list of one whose
        // relate_id is 0 ends in the empty branch.
        if (matchList != null && matchList.size() == 1 && matchList.get(0) != null && matchList.get(0).relate_id != 0) {
            // The container's tag records which match layout it holds: 1 = single, 2 = double
            int type = 1;
            // The container's child is replaced only when it does not already hold the single
            // layout, so repeated refreshes reuse the inflated views.
            if (view.getChildCount() != 1 || !(view.getTag() instanceof Integer) || ((Integer) view.getTag()).intValue() != type) {
                view.removeAllViews();
                view.addView((RelativeLayout) inflater.inflate(R.layout.news_game_list_single, null));
                view.setTag(Integer.valueOf(type));
            }

            MatchEntity matchEntity = matchList.get(0);
            // Lookups run over the container, so they find the views of whichever layout it now
            // holds.
            MatchViewHolder item = new MatchViewHolder(view);
            // Keeps the reference pointing at the container just drawn.
            matchContainerRef = new SoftReference<ViewGroup>(view);

            item.leagueName.setText(matchEntity.getCompetition_name());
            item.fsAName.setText(matchEntity.getTeam_A_name());
            item.fsBName.setText(matchEntity.getTeam_B_name());

            // Resets everything the branches below may change, since the same views are redrawn
            // for other match states.
            item.statusLayout.setBackgroundResource(R.drawable.transparent);
            item.statusImage.setVisibility(View.GONE);
            item.statusView.setBackgroundResource(R.drawable.transparent);
            // Compound drawables and padding are cleared because styleLiveBadge may have set them
            // on an earlier bind.
            item.statusView.setCompoundDrawables(null, null, null, null);
            item.statusView.setPadding(0, 0, 0, 0);

            item.livingButton.setVisibility(View.GONE);
            if ("Playing".equals(matchEntity.getStatus())) {
                // Stores "" in place of a null time so the concatenations below do not print
                // "null".
                if (TextUtils.isEmpty(matchEntity.getPlaying_time())) {
                    matchEntity.setPlaying_time("");
                }
                // Example: scores 2 and 1 show as "2  -  1".
                item.pointView.setText(matchEntity.getFs_A() + "  -  " + matchEntity.getFs_B());
                item.pointView.setTextColor(context.getResources().getColor(R.color.title));
                // Live matches use the styled badge in statusView; otherwise the playing minute
                // shows in minuteView, e.g. "63'".
                boolean isLive = "true".equals(matchEntity.getWebLivingFlag());
                if (isLive) {
                    styleLiveBadge(item.statusView);
                    item.minuteView.setVisibility(View.GONE);
                    item.statusView.setVisibility(View.VISIBLE);
                    item.statusView.setText(context.getString(R.string.news_match_live, matchEntity.getPlaying_time()) + "'");
                    item.statusView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    item.minuteView.setVisibility(View.VISIBLE);
                    item.minuteView.setText(matchEntity.getPlaying_time() + "'");
                    item.statusView.setVisibility(View.GONE);
                }
                item.leagueName.setText(matchEntity.getCompetition_name());
            } else if ("Played".equals(matchEntity.getStatus())) {
                item.pointView.setText(matchEntity.getFs_A() + "  -  " + matchEntity.getFs_B());
                item.pointView.setTextColor(context.getResources().getColor(R.color.news_match_team_name));
                boolean isHighlight = "true".equals(matchEntity.getHighlight());
                if (isHighlight) {
                    item.statusLayout.setBackgroundResource(R.drawable.tour_match_status_bg);
                    item.statusImage.setVisibility(View.VISIBLE);
                    item.statusImage.setImageResource(R.drawable.news_match_highlight);
                    item.statusView.setTextColor(context.getResources().getColor(R.color.title));
                    item.statusView.setGravity(Gravity.CENTER);
                    item.statusView.setVisibility(View.VISIBLE);
                    item.minuteView.setVisibility(View.GONE);
                    item.statusView.setText(context.getString(R.string.news_match_hightlight));
                } else {
                    item.minuteView.setVisibility(View.VISIBLE);
                    item.minuteView.setText(context.getString(R.string.news_match_end));
                    item.minuteView.setTextColor(context.getResources().getColor(R.color.news_match_score));
                    item.statusView.setVisibility(View.GONE);
                    item.statusLayout.setBackgroundResource(R.drawable.transparent);
                    item.statusImage.setVisibility(View.GONE);
                }
                // The league line is built from competition, round and gameweek.
                String leagueName = CommonUtils.buildCompetitionTitle(matchEntity.getCompetition_name(), matchEntity.getRound_name(), matchEntity.getGameweek());
                // The kickoff time is appended only when suretime is "true" and a playing time is
                // present.
                if ("true".equals(matchEntity.suretime) && !TextUtils.isEmpty(matchEntity.playing_time)) {
                    leagueName += " " + TimeUtils.formatKickoffTime(context, matchEntity.start_play, CommonUtils.getTimeFormat(context));
                }
                item.leagueName.setText(leagueName);
            } else {
                // Any other status shows the formatted start time and a score placeholder; a
                // live-stream flag of "true" also shows the living button.
                item.minuteView.setVisibility(View.GONE);
                item.statusView.setVisibility(View.VISIBLE);
                item.statusView.setText(TimeUtils.formatStartTime(context, matchEntity.getStart_play(), CommonUtils.getTimeFormat(context)));
                item.pointView.setText("  -  ");
                item.pointView.setTextColor(context.getResources().getColor(R.color.news_match_team_name));
                if ("true".equals(matchEntity.getWebLivingFlag())) {
                    item.statusView.setGravity(Gravity.CENTER);
                    item.livingButton.setVisibility(View.VISIBLE);
                }
                item.leagueName.setText(matchEntity.getCompetition_name());
            }
            item.fsAIcon.setImageURI(CommonUtils.toUri(matchEntity.getTeam_A_logo()));
            item.fsBIcon.setImageURI(CommonUtils.toUri(matchEntity.getTeam_B_logo()));
            item.parentLayout.setOnClickListener(new MatchClickListener(matchEntity));
            item.parentLayout.setBackgroundResource(R.drawable.list_selector_background);
        } else if ((this.matchList != null && this.matchList.size() >= 2 && this.matchList.get(0) != null && this.matchList.get(0).relate_id != 0) && this.matchList.get(1) != null && this.matchList.get(1).relate_id != 0) {
            View layout = null;
            int type = 2;
            // Reuses the existing double layout when the container already holds one tagged 2;
            // otherwise it is inflated fresh and tagged.
            if (view.getChildCount() == 1 && (view.getTag() instanceof Integer) && ((Integer) view.getTag()).intValue() == type) {
                layout = view.getChildAt(0);
            } else {
                view.removeAllViews();
                layout = LayoutInflater.from(context).inflate(R.layout.news_game_list_double, null);
                view.addView(layout);
                view.setTag(Integer.valueOf(type));
            }
            // Each call gathers one half's views by id; the ids' order fixes which holder getter
            // returns which view.
            ItemViewHolder first = this.findMatchViews(view, R.id.first_league, R.id.first_living_btn
                    , R.id.first_status, R.id.first_fs_a_ico, R.id.first_fs_a_name, R.id.first_fs_a_point
                    , R.id.first_fs_b_ico, R.id.first_fs_b_name, R.id.first_fs_b_point, R.id.first_time
                    , R.id.first, R.id.first_status_layout, R.id.first_status_image, R.id.first_match_status
                    ,R.id.first_playing_time_fade);
            ItemViewHolder second = this.findMatchViews(view, R.id.sec_league, R.id.sec_living_btn
                    , R.id.sec_status, R.id.sec_fs_a_ico, R.id.sec_fs_a_name, R.id.sec_fs_a_point
                    , R.id.sec_fs_b_ico, R.id.sec_fs_b_name, R.id.sec_fs_b_point, R.id.sec_time
                    , R.id.sec, R.id.sec_status_layout, R.id.sec_status_image, R.id.sec_match_status
                    ,R.id.sec_playing_time_fade);
            // A null match makes bindMatchViews return with that half unchanged.
            this.bindMatchViews(first, matchList.get(0));
            this.bindMatchViews(second, matchList.get(1));
            layout.setBackgroundResource(R.drawable.list_selector_background);
        } else {
            // Neither a single nor a pair of valid matches: the card is cleared and made
            // transparent, and a null container returns early.
            if (view == null) {
                return;
            }
            view.removeAllViews();
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Wraps one half of the double layout; each id goes to the setter in the same position, except
     * that countViewId feeds setCountView and badgeViewId feeds setBadgeView, set in reverse order
     * at the end.
     */
    private ItemViewHolder findMatchViews(View itemView, int titleViewId, int subtitleViewId, int timeViewId
            , int logoViewId, int scoreViewId, int statusViewId, int iconViewId, int leftTextViewId, int rightTextViewId
            , int extraViewId, int containerLayoutId, int rootViewId, int imageViewId, int countViewId, int badgeViewId) {
        ItemViewHolder holder = new ItemViewHolder();

        holder.setTitleView((TextView)itemView.findViewById(titleViewId));
        holder.setSubtitleView((TextView)itemView.findViewById(subtitleViewId));
        holder.setTimeView((TextView)itemView.findViewById(timeViewId));
        holder.setLogoView((ImageView)itemView.findViewById(logoViewId));
        holder.setScoreView((TextView)itemView.findViewById(scoreViewId));
        holder.setStatusView((TextView)itemView.findViewById(statusViewId));
        holder.setIconView((ImageView)itemView.findViewById(iconViewId));
        holder.setLeftTextView((TextView)itemView.findViewById(leftTextViewId));
        holder.setRightTextView((TextView)itemView.findViewById(rightTextViewId));
        holder.setExtraView((TextView)itemView.findViewById(extraViewId));
        holder.setContainerLayout((RelativeLayout)itemView.findViewById(containerLayoutId));
        holder.setRootView((View)itemView.findViewById(rootViewId));
        holder.setImageView((ImageView)itemView.findViewById(imageViewId));
        holder.setBadgeView((TextView)itemView.findViewById(badgeViewId));
        holder.setCountView((TextView)itemView.findViewById(countViewId));

        return holder;
    }

    /**
     * Binds one match into one half of the double card, resetting shared state first and then
     * styling by status: "Playing", "Played" or "Fixture".
     */
    private void bindMatchViews(ItemViewHolder view, MatchEntity match) {
        if (match == null) {
            return;
        }

        // Resets color, background, image, count and badge, since the same half may have shown
        // another match state before.
        view.getTimeView().setTextColor(resources.getColor(R.color.title));
        view.getRootView().setBackgroundResource(R.drawable.transparent);
        view.getImageView().setVisibility(View.GONE);
        view.getCountView().setVisibility(View.GONE);
        view.getBadgeView().setVisibility(View.GONE);
        // Cancels any blink left from an earlier bind on this badge view.
        stopBlinkAnimation(view.getBadgeView());

        if ("Playing".equals(match.getStatus())) {
            view.getTimeView().setTextColor(resources.getColor(R.color.title));
            view.getStatusView().setTextColor(resources.getColor(R.color.title));
            view.getRightTextView().setTextColor(resources.getColor(R.color.title));
            view.getSubtitleView().setVisibility(View.GONE);
            // A live-stream flag of "true" gives the status background, an image and a live time
            // text in place of the plain minute.
            if ("true".equals(match.getWebLivingFlag())) {
                view.getRootView().setBackgroundResource(R.drawable.shape_news_match_status_bg);
                view.getImageView().setVisibility(View.VISIBLE);
                view.getImageView().setImageResource(R.drawable.news_match_replay);
                view.getTimeView().setVisibility(View.VISIBLE);
                view.getTimeView().setGravity(Gravity.CENTER);
                view.getTimeView().setText(context.getString(R.string.news_match_live, match.getPlaying_time())+"'");
            }else {
                // Example: "63'" shows "63" in the time view with the blinking badge beside it;
                // "HT" shows as is with no badge.
                String playingTime = TextUtils.isEmpty(match.playing_show_time) ? "" : match.playing_show_time;
                // A trailing minute mark is drawn by the blinking badge instead of the text
                if(playingTime.endsWith("'")) {
                    view.getTimeView().setText(playingTime.substring(0, playingTime.length() - 1));
                    view.getTimeView().setVisibility(View.VISIBLE);
                    view.getBadgeView().setVisibility(View.VISIBLE);
                    startBlinkAnimation(view.getBadgeView());
                }else {
                    view.getTimeView().setText(playingTime);
                    view.getTimeView().setVisibility(View.VISIBLE);
                }
            }
            view.getTitleView().setText(CommonUtils.buildCompetitionTitle(match.getCompetition_name(), match.getRound_name(), match.getGameweek()));
        } else if ("Played".equals(match.getStatus())) {
            view.getStatusView().setTextColor(resources.getColor(R.color.news_match_team_name));
            view.getRightTextView().setTextColor(resources.getColor(R.color.news_match_team_name));
            view.getSubtitleView().setVisibility(View.GONE);
            view.getTimeView().setVisibility(View.GONE);
            view.getBadgeView().setVisibility(View.GONE);
            if ("true".equals(match.highlight)) {
                view.getRootView().setBackgroundResource(R.drawable.shape_news_match_status_bg);
                view.getImageView().setVisibility(View.VISIBLE);
                view.getImageView().setImageResource(R.drawable.news_highlight);
                view.getTimeView().setText(context.getString(R.string.news_match_hightlight));
                view.getTimeView().setTextColor(context.getResources().getColor(R.color.title));
            }
            // As in the single card, kickoff time is appended only when suretime is "true" and a
            // playing time exists.
            String title = CommonUtils.buildCompetitionTitle(match.getCompetition_name(), match.getRound_name(), match.getGameweek());
            if ("true".equals(match.suretime) && !TextUtils.isEmpty(match.playing_time)) {
                title += " " + TimeUtils.formatKickoffTime(context, match.start_play, CommonUtils.getTimeFormat(context));
            }
            view.getTitleView().setText(title);
        } else if("Fixture".equals(match.getStatus())){
            view.getExtraView().setText(TimeUtils.formatFixtureTime(context, match.getStart_play(), CommonUtils.getTimeFormat(context), true));
            if (!TextUtils.isEmpty(match.getWebLivingFlag()) && match.getWebLivingFlag().equals("true")) {
                view.getSubtitleView().setVisibility(View.VISIBLE);
            } else {
                view.getSubtitleView().setVisibility(View.GONE);
            }
            view.getTitleView().setText(CommonUtils.buildCompetitionTitle(match.getCompetition_name(), match.getRound_name(), match.getGameweek()));
        }

        // Team fields are bound for every status, including ones none of the branches above match.
        view.getLogoView().setImageURI(CommonUtils.toUri(match.getTeam_A_logo()));
        view.getScoreView().setText(match.getTeam_A_name());
        view.getStatusView().setText(match.getFs_A());
        view.getIconView().setImageURI(CommonUtils.toUri(match.getTeam_B_logo()));
        view.getLeftTextView().setText(match.getTeam_B_name());
        view.getRightTextView().setText(match.getFs_B());
        // Clicks on this half open that match through MatchClickListener.
        view.getContainerLayout().setOnClickListener(new MatchClickListener(match));
    }

    /**
     * Starts an endless blink on the view, first cancelling any one already running on it so two
     * animators never fight over its alpha.
     */
    private void startBlinkAnimation(View view) {
        stopBlinkAnimation(view);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(2000);
        // Jumps between hidden and shown instead of fading
        animator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                // Example: over each 2000 ms cycle the view is hidden for the first 1000 ms and
                // fully shown for the next 1000 ms.
                return v <= 0.5f ? 0 : 1;
            }
        });
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // Registered so stopBlinkAnimation can find and cancel it later.
        blinkAnimators.put(view, animator);
        animator.start();
    }

    /**
     * Cancels and forgets the animator for the view; a view with none is ignored.
     */
    private void stopBlinkAnimation(View view) {
        ObjectAnimator running = blinkAnimators.remove(view);
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Turns a status text view into the live badge: icon on the left, badge background, padding,
     * white centered text.
     */
    private void styleLiveBadge(TextView textView) {
        Drawable liveDrawable = context.getResources().getDrawable(R.drawable.news_match_live);
        int width = CommonUtils.dip2px(context, 7.0F);
        int height = CommonUtils.dip2px(context, 8.0F);
        // setCompoundDrawables draws using the drawable's bounds, so they are set explicitly to 7
        // by 8 dp here.
        liveDrawable.setBounds(new Rect(0, 0, width, height));
        textView.setCompoundDrawables(liveDrawable, null, null, null);

        textView.setBackgroundResource(R.drawable.shape_news_match_live_bg);
        textView.setVisibility(View.VISIBLE);
        textView.setCompoundDrawablePadding(CommonUtils.dip2px(context, 4.0F));
        textView.setPadding(CommonUtils.dip2px(context, 10.0F), 0, CommonUtils.dip2px(context, 10.0F), 0);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Holds the plain article row's views, looked up once when the row is created.
     */
    static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        UnifyImageView thumbnail;
        ImageView videoIcon;
        TextView titleView;
        TextView sourceView;
        NewsLableView labelLayout;

        public BaseViewHolder2(View itemView) {
            super(itemView);
            thumbnail = (UnifyImageView) itemView.findViewById(R.id.news_item_thumbnails);
            videoIcon = (ImageView) itemView.findViewById(R.id.video_item_video_thumbnails);
            titleView = (TextView) itemView.findViewById(R.id.news_item_title);
            sourceView = (TextView) itemView.findViewById(R.id.source);
            labelLayout = (NewsLableView) itemView.findViewById(R.id.news_lable_layout);
        }
    }

    /**
     * Holds the GIF gallery view, which does its own binding.
     */
    static class GifGalleryViewHolder extends RecyclerView.ViewHolder {

        FeedGifGalleryView gifGallery;

        GifGalleryViewHolder(View itemView) {
            super(itemView);
            gifGallery = (FeedGifGalleryView) itemView.findViewById(R.id.view_gif_gallery);
        }
    }

    /**
     * Holds the special row's picture, shadow and texts.
     */
    static class SpecialViewHolder extends RecyclerView.ViewHolder {

        UnifyImageView icon;
        TextView subTitle;
        TextView title;
        UnifyImageView shadow;


        SpecialViewHolder(View itemView) {
            super(itemView);
            icon = (UnifyImageView) itemView.findViewById(R.id.icon);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            title = (TextView) itemView.findViewById(R.id.title);
            shadow = (UnifyImageView) itemView.findViewById(R.id.shadow);
        }
    }

    /**
     * Holds the external post's views; the picture area is rebuilt on each bind.
     */
    public static class ExternalViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name, time;
        TextView content;
        TextView translation;
        LinearLayout imageLayout;
        /**
         * Hides RecyclerView.ViewHolder's itemView with a field of its own, set to the same root
         * view in the constructor.
         */
        View itemView;
        /**
         * Set by bindExternalImages to the last inline player it created for this holder; stays
         * null for posts without one.
         */
        public NiceVideoPlayer player;

        UnifyImageView typeImage;
        TextView replyCount;

        ExternalViewHolder(View baseView) {
            super(baseView);
            itemView = baseView;
            avatar = (ImageView) baseView.findViewById(R.id.head);
            name = (TextView) baseView.findViewById(R.id.name);
            content = (TextView) baseView.findViewById(R.id.content);
            translation = (TextView) baseView.findViewById(R.id.translation);
            time = (TextView) baseView.findViewById(R.id.time);
            replyCount = (TextView) baseView.findViewById(R.id.reply_count);
            imageLayout = (LinearLayout) baseView.findViewById(R.id.imageLayout);
            typeImage = (UnifyImageView) baseView.findViewById(R.id.typeImage);

        }
    }

    /**
     * Holds the album row's title, count, three pictures and label.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView countView;
        UnifyImageView album1;
        UnifyImageView album2;
        UnifyImageView album3;
        TextView titleView;
        NewsLableView labelLayout;

        AlbumViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_item_title);
            album1 = (UnifyImageView) itemView.findViewById(R.id.news_album1);
            album2 = (UnifyImageView) itemView.findViewById(R.id.news_album2);
            album3 = (UnifyImageView) itemView.findViewById(R.id.news_album3);
            countView = (TextView) itemView.findViewById(R.id.album_count);
            labelLayout = (NewsLableView) itemView.findViewById(R.id.news_lable_layout);
        }
    }

    /**
     * Holds the cover row's picture, title, description and label.
     */
    static class CoverViewHolder extends RecyclerView.ViewHolder {

        UnifyImageView coverImage;
        TextView titleView;
        TextView descView;
        NewsLableView labelLayout;

        CoverViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.news_item_title);
            coverImage = (UnifyImageView) itemView.findViewById(R.id.news_cover);
            descView = (TextView) itemView.findViewById(R.id.news_desc);
            labelLayout = (NewsLableView) itemView.findViewById(R.id.news_lable_layout);
        }
    }

    /**
     * Holds the inline video row's views; the player comes from the layout and is reused across
     * binds.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoContainer;
        TextView titleView;
        public NiceVideoPlayer player;
        NewsLableView labelLayout;
        /**
         * Hides RecyclerView.ViewHolder's itemView; onCreateViewHolder sets it for the start-icon
         * listener.
         */
        View itemView;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
            titleView = (TextView) itemView.findViewById(R.id.news_item_title);
            player = (NiceVideoPlayer) itemView.findViewById(R.id.player);
            labelLayout = (NewsLableView) itemView.findViewById(R.id.news_lable_layout);
        }
    }

    /**
     * Holds the single match layout's views; bindMatchGroup also builds one over the card
     * container.
     */
    static class MatchViewHolder extends RecyclerView.ViewHolder {

        TextView leagueName;
        TextView fsAName;
        TextView minuteView;
        TextView fsBName;
        TextView statusView;
        View statusLayout;
        ImageView statusImage;
        TextView pointView;
        ImageView fsAIcon;
        ImageView fsBIcon;
        /**
         * Gets the match click listener and selector background on each bind.
         */
        RelativeLayout parentLayout;
        TextView livingButton;

        MatchViewHolder(View itemView) {
            super(itemView);
            leagueName = (TextView) itemView.findViewById(R.id.leagueName);
            fsAName = (TextView) itemView.findViewById(R.id.fs_a_name);
            fsBName = (TextView) itemView.findViewById(R.id.fs_b_name);
            statusView = (TextView) itemView.findViewById(R.id.status);
            statusLayout = itemView.findViewById(R.id.status_layout);
            statusImage = (ImageView) itemView.findViewById(R.id.status_image);
            pointView = (TextView) itemView.findViewById(R.id.point);
            minuteView = (TextView) itemView.findViewById(R.id.minute);
            livingButton = (TextView)itemView.findViewById(R.id.living_btn);
            fsAIcon = (ImageView) itemView.findViewById(R.id.fs_a_ico);
            fsBIcon = (ImageView) itemView.findViewById(R.id.fs_b_ico);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Opens the scheme held as a String tag on the clicked view through AppSchemeHelper; views
     * without a String tag, or schemes that yield no intent, do nothing.
     */
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                Intent intent = AppSchemeHelper.createIntentWithTitle(context, v.getTag().toString(), null, true);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Same as linkClickListener but also tolerates a null view before reading its tag.
     */
    private View.OnClickListener tagLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof String) {
                String scheme = (String) v.getTag();
                Intent intent = AppSchemeHelper.createIntentWithTitle(context, scheme, null, true);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    };
}
