/*
 * Feeds a pinned-section ListView with section headers, match rows and two kinds of ad rows,
 * choosing the row kind per item in getItemViewType. getView either builds a row or rebinds a
 * recycled one. A match row caches its subviews once in a MatchItemViewHolder through
 * setupChildViews and keeps that holder as the view tag. setChildData then resets and refills the
 * status, scores, redirect areas, event columns, bet ads and plan tags on every bind. New match
 * rows are taken from mRecycledPool, a pool of pre-inflated item_matchlist views that is filled at
 * construction and topped up whenever scrolling stops. Blinking minute markers keep their
 * animators in mSecAnimators so that a rebind can cancel them.
 */
package com.quaderel.news.match.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Interpolator
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.imageloader.util.ImageLoaderManager
import com.quaderel.news.managers.AppSchemeHelper
import com.quaderel.news.match.view.MatchLiveStateView
import com.quaderel.news.model.db.TabsDbModel
import com.quaderel.news.service.AppTaskService
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.StringListChecker
import com.quaderel.news.util.TimeUtils
import com.quaderel.news.view.BetAdsView
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.MatchPinnedSectionListView
import com.quaderel.news.view.UnifyImageView
import com.ralvador.ads.sdk.model.AdsModel
import com.ralvador.ads.sdk.model.AdsRequestModel
import com.ralvador.ads.sdk.ui.AdsSmallPictureView
import com.ralvador.ads.sdk.ui.impl.AdsBannerSimpleView

/**
 * A null matchList counts as an empty list in getCount and getItem. The passed list view gets this
 * adapter's scroll listener, which replaces any listener set on it before, and it is also the
 * parent used to inflate the pooled rows.
 */
class TournamentNewAdapter(
    private var context: Context,
    /**
     * matchlist
     */
    var matchList: MutableList<MatchEntity>?,
    /**
     * onclick
     */
    private val mFavOnClickListener: OnFavClickListener?,
    /**
     * tab
     */
    private val mTabsDbModel: TabsDbModel?,
    mListView: MatchPinnedSectionListView
) : BaseAdapter(), AbsListView.RecyclerListener, MatchPinnedSectionListView.MatchPinnedSectionListAdapter {
    /**
     * mlistview
     */
    private val mListView: MatchPinnedSectionListView
    private var mType: String? = null
    /**
     * Holds pre-inflated item_matchlist rows that have no parent yet. getView removes from index 0
     * when it builds a match or own_match row, and dealRecycledPool refills it.
     */
    private val mRecycledPool = ArrayList<View>()
    /**
     * Maps each blinking view to its running infinite animator, so a later bind of the same view
     * can find that animator and cancel it before it starts another.
     */
    private val mSecAnimators = HashMap<View, ObjectAnimator>()
    /**
     * The second argument works as the target pool size, not as a pixel height. The first call
     * from init passes 10 and fills an empty pool with 10 views. Later calls pass mCacheSize (5),
     * so a pool holding 2 views gets 3 more. Nothing is added once the pool already holds
     * mCacheSize or more views, even if the target is larger.
     */
    fun dealRecycledPool(listView: MatchPinnedSectionListView?, listHeight: Int) {
        if (mRecycledPool.size < mCacheSize) {
            // When the target is at or below the current size, diff is zero or negative and the
            // loop below is skipped.
            val diff = listHeight - mRecycledPool.size
            if (diff > 0) {
                for (i in 0 until diff) {
                    mRecycledPool.add(
                        LayoutInflater.from(context).inflate(R.layout.item_matchlist, listView, false)
                    )
                }
            }
        }
    }

    /**
     * Receives taps on a match row's favourite icon together with the row position that was bound
     * at that moment. setChildData attaches this only for rows whose icon is visible.
     */
    interface OnFavClickListener {
        fun onFavClick(entity: MatchEntity?, pos: Int)
    }

    /**
     * This is the refill target used when scrolling goes idle. It is declared before init runs, so
     * it is already 5 when init calls dealRecycledPool.
     */
    private val mCacheSize = 5
    /**
     * Read only once, in init. Every time formatted by setChildData uses the clock format that was
     * in effect when the adapter was created.
     */
    private var mIs24Mode: Boolean
    override fun getCount(): Int {
        // A null list shows no rows.
        return if (matchList == null) 0 else matchList!!.size
    }

    override fun getItem(pos: Int): MatchEntity? {
        // Returns null only when the whole list is null. An index outside the list still goes
        // straight to the list lookup.
        return if (matchList == null) null else matchList!![pos]
    }

    /**
     * Backing field for the lazily built adsRequestModel getter below. It is shared by all ad
     * rows.
     */
    private var mAdsRequestModel: AdsRequestModel? = null
    override fun getItemId(pos: Int): Long {
        // Ids equal positions, so the same match gets a different id after items are inserted
        // above it.
        return pos.toLong()
    }

    override fun getViewTypeCount(): Int {
        // Must cover every value that getItemViewType returns, which are 0 through 4. ListView
        // keeps a separate recycled-view bin for each type, so each convert view matches the type
        // of the row it is reused for.
        return 5
    }

    override fun isItemViewTypePinned(viewType: Int): Boolean {
        // Only header rows stick to the top of MatchPinnedSectionListView while scrolling.
        return viewType == TYPE_HEAD
    }

    /**
     * Checks are made in a fixed order: head, then own_match, then an af_icon_ad ad, then an
     * af_banner ad. Anything else, including a null item, is a match row. For example, an item
     * with relate_type "head" and a banner ad is still a header. An ad item whose adsModel was
     * cleared by its close callback becomes TYPE_MATCH on the next layout.
     */
    override fun getItemViewType(position: Int): Int {
        var type = TYPE_MATCH
        val item = getItem(position)
        if (item != null) {
            if ("head" == item.relate_type) {
                type = TYPE_HEAD
            } else if ("own_match" == item.relate_type) {
                type = TYPE_OWN_MATCH
            } else if (item.adsModel != null && "af_icon_ad" == item.adsModel!!.ad_type) {
                type = TYPE_AD_SELF
            } else if (item.adsModel != null && "af_banner" == item.adsModel!!.ad_type) {
                type = TYPE_AD_Banner
            }
        }
        return type
    }

    /**
     * With no convert view, the row view is created and bound. With a convert view, only match,
     * own_match, head and ad rows are rebound in the branch below.
     */
    override fun getView(pos: Int, view: View?, viewGroup: ViewGroup): View {
        var view = view
        // Start time for the timing logs written for the fresh own_match path and for rebinding
        // match rows.
        val startTime = System.currentTimeMillis()
        val adapterType = getItemViewType(pos)
        val entity = if (matchList == null) null else matchList!![pos]
        var childViewHolder: MatchItemViewHolder
        if (view == null) {
            childViewHolder = MatchItemViewHolder()
            when (adapterType) {
                // On creation the banner gets the localized ad label and a white background, but
                // only when its model has an ad_source. The close callback clears the entity's ad
                // and notifies the list, which turns the row into a match row.
                TYPE_AD_Banner -> {
                    // banner广告
                    val adsModel = entity?.adsModel
                    view = LayoutInflater.from(context)
                        .inflate(com.quaderel.news.businessbase.R.layout.ads_item_type_banner, viewGroup, false)
                    val banner = view as AdsBannerSimpleView
                    if (adsModel?.ad_source != null) {
                        adsModel.ad_source!!.label = context.getString(R.string.ad)
                        banner.setBackgroundColor(Color.WHITE)
                    }
                    // The banner shows its top divider only. A later rebind keeps these line
                    // settings from the first bind.
                    banner.topLine.visibility = View.VISIBLE
                    banner.bottomLine.visibility = View.GONE
                    banner.setupView(adsModel, adsRequestModel) { // 不显示广告
                        entity?.adsModel = null
                        notifyDataSetChanged()
                    }
                }
                TYPE_AD_SELF -> {
                    // 广告
                    val oldAdsModel = entity?.adsModel
                    // The small-picture ad row follows the same rules as the banner row: the label
                    // and white background are set only on creation, and closing the ad clears the
                    // model and refreshes the list.
                    view = LayoutInflater.from(context).inflate(R.layout.ads_small_picture_view, viewGroup, false)
                    val smallPictureView = view as AdsSmallPictureView
                    if (oldAdsModel?.ad_source != null) {
                        oldAdsModel.ad_source!!.label = context.getString(R.string.ad)
                        smallPictureView.setBackgroundColor(Color.WHITE)
                    }
                    smallPictureView.setupView(oldAdsModel, adsRequestModel) { // 不显示广告
                        entity?.adsModel = null
                        notifyDataSetChanged()
                    }
                }
                TYPE_HEAD -> {
                    view = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, viewGroup, false)
                    val pinnedHeaderItem = view as TextView
                    // A header row shows the item's content, or empty text when the item is null.
                    if (getItem(pos) != null) {
                        val item = getItem(pos)
                        pinnedHeaderItem.text = item?.content
                    } else {
                        pinnedHeaderItem.text = ""
                    }
                }
                // Takes a pooled row when one is available so the scroll does not pay for
                // inflation. The holder is attached as the tag so later rebinds can skip
                // findViewById.
                TYPE_MATCH -> {
                    if (mRecycledPool.size > 0) {
                        view = mRecycledPool[0]
                        mRecycledPool.removeAt(0)
                    } else {
                        view = LayoutInflater.from(context).inflate(R.layout.item_matchlist, viewGroup, false)
                    }
                    setupChildViews(view!!, childViewHolder)
                    childViewHolder.match = matchList!![pos]
                    childViewHolder.position = pos
                    view.tag = childViewHolder
                    setChildData(childViewHolder, pos)
                }
                else -> {
                    // In practice this branch serves TYPE_OWN_MATCH. It binds exactly like a plain
                    // match row and also logs the build time under "getView-Fi".
                    val itemView: View
                    if (mRecycledPool.size > 0) {
                        itemView = mRecycledPool[0]
                        mRecycledPool.removeAt(0)
                    } else {
                        itemView = LayoutInflater.from(context).inflate(R.layout.item_matchlist, viewGroup, false)
                    }
                    setupChildViews(itemView, childViewHolder)
                    childViewHolder.match = matchList!![pos]
                    childViewHolder.position = pos
                    itemView.tag = childViewHolder
                    setChildData(childViewHolder, pos)
                    LogUtils.logWithCode(TAG, "getView-Fi", System.currentTimeMillis() - startTime)
                    view = itemView
                }
            }
        } else {
            // 刷新数据
            when (adapterType) {
                // Match and own_match rows share one layout. The holder is read from the tag that
                // was set when the row was created, and only its data is replaced.
                TYPE_MATCH, TYPE_OWN_MATCH -> {
                    childViewHolder = view.tag as MatchItemViewHolder
                    childViewHolder.match = entity
                    // 使viewholder持有position，后面viewholder更新数据时候确保position一致
                    childViewHolder.position = pos
                    setChildData(childViewHolder, pos)
                    LogUtils.logWithCode(TAG, "getView-Re", System.currentTimeMillis() - startTime)
                }
                // For a header, the convert view is not reused. A fresh header TextView is
                // inflated and returned on every bind.
                TYPE_HEAD -> {
                    val pinnedHeaderItem = LayoutInflater.from(context)
                        .inflate(R.layout.view_tourname_pinned_section, viewGroup, false) as TextView
                    val item = getItem(pos)
                    pinnedHeaderItem.text = item?.content
                    view = pinnedHeaderItem
                }
                // Ad rows are rebound with the current entity's model. The label and background
                // set on creation stay on the view.
                TYPE_AD_SELF -> {
                    val smallPictureView = view as AdsSmallPictureView
                    smallPictureView.setupView(entity?.adsModel, adsRequestModel) { // 不显示广告
                        entity?.adsModel = null
                        notifyDataSetChanged()
                    }
                }
                TYPE_AD_Banner -> {
                    val banner = view as AdsBannerSimpleView
                    banner.setupView(entity?.adsModel, adsRequestModel) { // 不显示广告
                        entity?.adsModel = null
                        notifyDataSetChanged()
                    }
                }
                else -> {}
            }
        }
        // The row's view id is set to its position. For example, the row at position 12 gets id
        // 12, and it is reassigned on every bind.
        view!!.id = pos
        return view
    }

    private fun resetModel(models: List<AdsModel>?, pos: Int) {
        if (models != null && !models.isEmpty()) {
            val size = models.size
            for (i in 0 until size) {
                if (i != pos) {
                    models[i].local_show_time = 0
                    models[i].local_is_show = false
                }
            }
        }
    }

    /**
     * Holder fields are linked to layout ids whose names differ. leagueLogo and venueText hold
     * team A's icon and name, bannerImage and oddsText hold team B's. homeNameText and
     * awayNameText hold score_a and score_b, and leagueText holds playing_time_fade. The event_*,
     * middle_* and top_* ids serve the right, middle and top redirect areas, and
     * team_a/b_events_layout are the two event columns.
     */
    private fun setupChildViews(v: View, h: MatchItemViewHolder) {
        // The cast throws unless the row root is a ConstraintLayout. setChildData also relies on
        // this when it applies a ConstraintSet to rootLayout.
        h.rootLayout = v as ConstraintLayout
        h.logoImage = v.findViewById<ImageView>(R.id.today_item_attention)
        h.scoreLayout = v.findViewById<ViewGroup>(R.id.score_layout)
        h.homeNameText = v.findViewById<LocaleTextView>(R.id.score_a)
        h.awayNameText = v.findViewById<LocaleTextView>(R.id.score_b)
        h.homeScoreText = v.findViewById<TextView>(R.id.score_vs)
        h.awayScoreText = v.findViewById<TextView>(R.id.middle_text)
        h.homeTeamLayout = v.findViewById<ViewGroup>(R.id.middle_layout)
        h.awayLogo = v.findViewById<UnifyImageView>(R.id.middle_image)
        h.awayTeamLayout = v.findViewById<ViewGroup>(R.id.event_layout)
        h.statusText = v.findViewById<TextView>(R.id.event_name)
        h.homeLogo = v.findViewById<UnifyImageView>(R.id.event_icon)
        h.timeText = v.findViewById<LocaleTextView>(R.id.playing_time)
        h.leagueText = v.findViewById<TextView>(R.id.playing_time_fade)
        h.roundText = v.findViewById<LocaleTextView>(R.id.start_time)
        h.leagueLogo = v.findViewById<UnifyImageView>(R.id.team_a_icon)
        h.venueText = v.findViewById<TextView>(R.id.team_a_name)
        h.bannerImage = v.findViewById<UnifyImageView>(R.id.team_b_icon)
        h.oddsText = v.findViewById<TextView>(R.id.team_b_name)
        h.tipText = v.findViewById<TextView>(R.id.league_name)
        h.dividerView = v.findViewById(R.id.view_more)
        h.headerView = v.findViewById(R.id.shadow)
        h.betLayout = v.findViewById<ViewGroup>(R.id.team_a_events_layout)
        h.footerLayout = v.findViewById<ViewGroup>(R.id.team_b_events_layout)
        h.bottomView = v.findViewById(R.id.top_layout)
        h.avatarImage = v.findViewById<UnifyImageView>(R.id.top_image)
        h.hintText = v.findViewById<TextView>(R.id.top_text)
        h.expandLayout = v.findViewById<LinearLayout>(R.id.ll_tags)
    }

    /**
     * The whole row is rewritten on every bind because the holder and its views are reused for
     * other matches. Visibilities are reset first and then switched on again by status, and old
     * event and tag children are removed before new ones are added. The order matters in places:
     * the middle margin may be overwritten by the redirect_middle step, and margins are set before
     * the ConstraintSet is cloned.
     */
    @SuppressLint("SetTextI18n")
    private fun setChildData(h: MatchItemViewHolder, pos: Int) {
        // A holder without a match leaves the row exactly as it was last bound.
        val entity = h.match ?: return
        // With a logo checksum present, a successful load starts an image check with the team id,
        // URL, checksum and a "match_list_" plus match id tag. Without a checksum the logo is
        // simply loaded.
        if (!TextUtils.isEmpty(entity.team_A_logo_md5)) {
            if (h.leagueLogo != null) {
                h.leagueLogo!!.setImageURI(object : ImageLoaderManager.LoadCallback() {
                    override fun onSuccess(drawable: Drawable, isFromMemory: Boolean) {
                        super.onSuccess(drawable, isFromMemory)
                        AppTaskService.startImageCheck(
                            context,
                            entity.team_A_id.toString(),
                            entity.team_A_logo,
                            entity.team_A_logo_md5,
                            "match_list_" + entity.match_id
                        )
                    }
                }, entity.team_A_logo)
            }
        } else {
            if (h.leagueLogo != null) {
                h.leagueLogo!!.setImageURI(entity.team_A_logo)
            }
        }
        if (h.venueText != null) {
            h.venueText!!.text = entity.team_A_name
        }
        if (!TextUtils.isEmpty(entity.team_B_logo_md5)) {
            if (h.bannerImage != null) {
                h.bannerImage!!.setImageURI(object : ImageLoaderManager.LoadCallback() {
                    override fun onSuccess(drawable: Drawable, isFromMemory: Boolean) {
                        super.onSuccess(drawable, isFromMemory)
                        AppTaskService.startImageCheck(
                            context,
                            entity.team_B_id.toString(),
                            entity.team_B_logo,
                            entity.team_B_logo_md5,
                            "match_list_" + entity.match_id
                        )
                    }
                }, entity.team_B_logo)
            }
        } else {
            h.bannerImage!!.setImageURI(entity.team_B_logo)
        }
        h.oddsText!!.text = entity.team_B_name
        // A played match with a confirmed time shows the round followed by the formatted kickoff,
        // for example "Round 5 20:30" in 24-hour mode. Any other case shows the round alone.
        if ("Played" == entity.status && "true" == entity.suretime && !TextUtils.isEmpty(entity.start_play)) {
            try {
                if (h.tipText != null) {
                    h.tipText!!.text = entity.round
                        .toString() + " " + TimeUtils.formatMatchTime(context, entity.start_play, mIs24Mode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (h.tipText != null) {
                h.tipText!!.text = entity.round
            }
        }
        // A missing score shows as "0". For example, fs_A null and fs_B "2" display "0" and "2".
        val scoreA = if (!TextUtils.isEmpty(entity.fs_A)) entity.fs_A else "0"
        val scoreB = if (!TextUtils.isEmpty(entity.fs_B)) entity.fs_B else "0"
        if (h.homeNameText != null) {
            h.homeNameText!!.setText(scoreA)
        }
        if (h.awayNameText != null) {
            h.awayNameText!!.setText(scoreB)
        }
        // These views are hidden here and made visible again only by the status branch that needs
        // them, so a reused row does not keep state from another match.
        if (h.timeText != null) {
            h.timeText!!.visibility = View.INVISIBLE
        }
        if (h.leagueText != null) {
            h.leagueText!!.visibility = View.INVISIBLE
        }
        // Stops any blink left over from a playing match that this view showed before. Only the
        // playing branch restarts it.
        if (h.leagueText != null) {
            h.leagueText!!.clearAnimation()
            mSecAnimators.remove(h.leagueText!!)?.cancel()
        }
        if (h.roundText != null) {
            h.roundText!!.visibility = View.INVISIBLE
        }
        if (h.dividerView != null) {
            h.dividerView!!.visibility = View.GONE
        }
        if (h.headerView != null) {
            h.headerView!!.visibility = View.GONE
        }
        if (h.logoImage != null) {
            h.logoImage!!.visibility = View.INVISIBLE
        }
        // A fixture hides the score and shows the favourite icon and the start time. When suretime
        // is "false", the time is replaced by the localized "uncertain" text. A formatting
        // exception leaves date as an empty string.
        if ("Fixture" == entity.status) {
            if (h.logoImage != null) {
                h.logoImage!!.visibility = View.VISIBLE
            }
            if (h.scoreLayout != null) {
                h.scoreLayout!!.visibility = View.INVISIBLE
            }
            if (h.roundText != null) {
                h.roundText!!.visibility = View.VISIBLE
            }
            var date: String? = ""
            try {
                if ("false" == entity.suretime) {
                    date = context.getString(R.string.uncertain)
                } else {
                    date = TimeUtils.formatMatchTime(context, entity.start_play, mIs24Mode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (h.roundText != null) {
                h.roundText!!.setText(date)
            }
        } else if ("Playing" == entity.status) {
            if (h.scoreLayout != null) {
                h.scoreLayout!!.visibility = View.VISIBLE
            }
            if (h.scoreLayout != null) {
                h.scoreLayout!!.setBackgroundResource(R.drawable.matchlist_score_playing_bg)
            }
            if (h.homeNameText != null) {
                h.homeNameText!!.setTextColor(context.resources.getColor(R.color.match_score_playing))
            }
            if (h.awayNameText != null) {
                h.awayNameText!!.setTextColor(context.resources.getColor(R.color.match_score_playing))
            }
            if (h.homeScoreText != null) {
                h.homeScoreText!!.setTextColor(context.resources.getColor(R.color.match_score_playing))
            }
            if (h.timeText != null) {
                h.timeText!!.visibility = View.VISIBLE
            }
            val playingShowTime = if (!TextUtils.isEmpty(entity.playing_show_time)) entity.playing_show_time else ""
            if (playingShowTime!!.endsWith("'")) {
                if (h.timeText != null) {
                    h.timeText!!.setText(playingShowTime.substring(0, playingShowTime.length - 1))
                }
                if (h.leagueText != null) {
                    h.leagueText!!.visibility = View.VISIBLE
                }
                // Starts a one-second-off, one-second-on blink on the apostrophe view. Its
                // animator replaces any earlier one kept for that view.
                startSecAnimation(h.leagueText)
            } else {
                if (h.timeText != null) {
                    h.timeText!!.setText(playingShowTime)
                }
            }
        } else if ("Played" == entity.status) {
            if (h.scoreLayout != null) {
                h.scoreLayout!!.visibility = View.VISIBLE
            }
            if (h.scoreLayout != null) {
                h.scoreLayout!!.setBackgroundResource(R.drawable.matchlist_score_played_bg)
            }
            if (h.homeNameText != null) {
                h.homeNameText!!.setTextColor(context.resources.getColor(R.color.match_score_played))
            }
            if (h.awayNameText != null) {
                h.awayNameText!!.setTextColor(context.resources.getColor(R.color.match_score_played))
            }
            if (h.homeScoreText != null) {
                h.homeScoreText!!.setTextColor(context.resources.getColor(R.color.match_score_played))
            }
        } else if ("Postponed" == entity.status || "Cancelled" == entity.status || "Uncertain" == entity.status) {
            if (h.scoreLayout != null) {
                h.scoreLayout!!.visibility = View.INVISIBLE
            }
            if (h.logoImage != null) {
                h.logoImage!!.visibility = View.VISIBLE
            }
        } else if ("Suspended" == entity.status) {
            if (h.scoreLayout != null) {
                h.scoreLayout!!.visibility = View.VISIBLE
            }
            if (h.scoreLayout != null) {
                h.scoreLayout!!.setBackgroundResource(R.drawable.matchlist_score_played_bg)
            }
            if (h.homeNameText != null) {
                h.homeNameText!!.setTextColor(context.resources.getColor(R.color.match_score_suspended))
            }
            if (h.awayNameText != null) {
                h.awayNameText!!.setTextColor(context.resources.getColor(R.color.match_score_suspended))
            }
            if (h.homeScoreText != null) {
                h.homeScoreText!!.setTextColor(context.resources.getColor(R.color.match_score_suspended))
            }
        }
        // The favourite icon is visible only after the Fixture branch or the Postponed, Cancelled
        // or Uncertain branch. Margin set 1 is used while the icon is hidden. Otherwise margin set
        // 2 is used, and the icon's image and click handler are refreshed.
        if (h.logoImage != null && h.logoImage!!.visibility == View.INVISIBLE) {
            setViewMargin(
                h.leagueLogo,
                context.resources.getDimension(R.dimen.matchlist_team_icon_margin_1).toInt()
            )
            setViewMargin(
                h.bannerImage,
                context.resources.getDimension(R.dimen.matchlist_team_icon_margin_1).toInt()
            )
            setViewMargin(
                h.venueText,
                context.resources.getDimension(R.dimen.matchlist_team_name_margin_1).toInt()
            )
            setViewMargin(
                h.oddsText,
                context.resources.getDimension(R.dimen.matchlist_team_name_margin_1).toInt()
            )
            setViewMargin(
                h.homeTeamLayout,
                context.resources.getDimension(R.dimen.matchlist_middle_layout_margin_1).toInt()
            )
        } else {
            setViewMargin(
                h.leagueLogo,
                context.resources.getDimension(R.dimen.matchlist_team_icon_margin_2).toInt()
            )
            setViewMargin(
                h.bannerImage,
                context.resources.getDimension(R.dimen.matchlist_team_icon_margin_2).toInt()
            )
            setViewMargin(
                h.venueText,
                context.resources.getDimension(R.dimen.matchlist_team_name_margin_2).toInt()
            )
            setViewMargin(
                h.oddsText,
                context.resources.getDimension(R.dimen.matchlist_team_name_margin_2).toInt()
            )
            setViewMargin(
                h.homeTeamLayout,
                context.resources.getDimension(R.dimen.matchlist_middle_layout_margin_2).toInt()
            )
            // The icon shows as focused when relate_id, as a string, is in StringListChecker's
            // list.
            if (StringListChecker.isInList(entity.relate_id.toString())) {
                if (h.logoImage != null) {
                    h.logoImage!!.setImageResource(R.drawable.match_focus)
                }
            } else {
                if (h.logoImage != null) {
                    h.logoImage!!.setImageResource(R.drawable.match_unfocus)
                }
            }
            if (mFavOnClickListener != null) {
                if (h.logoImage != null) {
                    h.logoImage!!.setOnClickListener { mFavOnClickListener.onFavClick(entity, pos) }
                }
            }
        }
        // The right redirect area is shown only when it has a non-empty title. Otherwise
        // event_layout is gone.
        if (entity.redirect_right != null) {
            if (entity.redirect_right!!.text != null &&
                !TextUtils.isEmpty(
                    entity.redirect_right!!.text!!.title
                )
            ) {
                if (h.statusText != null) {
                    h.statusText!!.text = entity.redirect_right!!.text!!.title
                }
                try {
                    // An empty pressed color falls back to the normal color and is written back
                    // into the entity, so later binds see the filled value. A missing or
                    // unparsable color throws, and the catch below keeps the text's previous
                    // color.
                    if (TextUtils.isEmpty(entity.redirect_right!!.text!!.press_color) && !TextUtils.isEmpty(
                            entity.redirect_right!!.text!!.normal_color
                        )
                    ) {
                        entity.redirect_right!!.text!!.press_color = entity.redirect_right!!.text!!.normal_color
                    }
                    val colors = intArrayOf(
                        Color.parseColor(entity.redirect_right!!.text!!.press_color),
                        Color.parseColor(entity.redirect_right!!.text!!.normal_color)
                    )
                    // ColorStateList uses the first state set that matches. A pressed and enabled
                    // view gets the pressed color, and any other enabled view gets the normal
                    // color.
                    val states = arrayOf(
                        intArrayOf(
                            android.R.attr.state_pressed,
                            android.R.attr.state_enabled
                        ), // pressed
                        intArrayOf(android.R.attr.state_enabled) // enabled
                    )
                    val colorList = ColorStateList(states, colors)
                    if (h.statusText != null) {
                        h.statusText!!.setTextColor(colorList)
                    }
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
                if (h.awayTeamLayout != null) {
                    h.awayTeamLayout!!.visibility = View.VISIBLE
                }
                if (h.homeLogo != null) {
                    h.homeLogo!!.setImageURI(entity.redirect_right!!.text!!.icon)
                }
                if (h.awayTeamLayout != null) {
                    // Both the area and its icon open the redirect scheme and send a
                    // "match_module_right_click" event carrying that scheme.
                    h.awayTeamLayout!!.setOnClickListener {
                        startTargetActivity(entity.redirect_right!!.scheme)
                        SensorsTracker.SensorsEventBuilder()
                            .put("scheme", entity.redirect_right!!.scheme)
                            .setEventName("match_module_right_click")
                            .send(BaseApplication.getCurrentApplication())
                    }
                }
                if (h.homeLogo != null) {
                    h.homeLogo!!.setOnClickListener {
                        startTargetActivity(entity.redirect_right!!.scheme)
                        SensorsTracker.SensorsEventBuilder()
                            .put("scheme", entity.redirect_right!!.scheme)
                            .setEventName("match_module_right_click")
                            .send(BaseApplication.getCurrentApplication())
                    }
                }
            } else {
                if (h.awayTeamLayout != null) {
                    h.awayTeamLayout!!.visibility = View.GONE
                }
            }
        } else {
            if (h.awayTeamLayout != null) {
                h.awayTeamLayout!!.visibility = View.GONE
            }
        }

        // The middle redirect follows the same title and color rules. Its icon is hidden when
        // empty. Without a title, middle_layout becomes INVISIBLE, so it still takes space, and it
        // gets margin_3. That overrides the margin set above.
        if (entity.redirect_middle != null) {
            if (entity.redirect_middle!!.text != null &&
                !TextUtils.isEmpty(
                    entity.redirect_middle!!.text!!.title
                )
            ) {
                if (h.awayScoreText != null) {
                    h.awayScoreText!!.text = entity.redirect_middle!!.text!!.title
                }
                try {
                    if (TextUtils.isEmpty(entity.redirect_middle!!.text!!.press_color) && !TextUtils.isEmpty(
                            entity.redirect_middle!!.text!!.normal_color
                        )
                    ) {
                        entity.redirect_middle!!.text!!.press_color = entity.redirect_middle!!.text!!.normal_color
                    }
                    val colors = intArrayOf(
                        Color.parseColor(entity.redirect_middle!!.text!!.press_color),
                        Color.parseColor(entity.redirect_middle!!.text!!.normal_color)
                    )
                    val states = arrayOf(
                        intArrayOf(
                            android.R.attr.state_pressed,
                            android.R.attr.state_enabled
                        ), // pressed
                        intArrayOf(android.R.attr.state_enabled) // enabled
                    )
                    val colorList = ColorStateList(states, colors)
                    if (h.awayScoreText != null) {
                        h.awayScoreText!!.setTextColor(colorList)
                    }
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
                if (h.homeTeamLayout != null) {
                    h.homeTeamLayout!!.visibility = View.VISIBLE
                }
                if (TextUtils.isEmpty(entity.redirect_middle!!.text!!.icon)) {
                    if (h.awayLogo != null) {
                        h.awayLogo!!.visibility = View.GONE
                    }
                } else {
                    if (h.awayLogo != null) {
                        h.awayLogo!!.visibility = View.VISIBLE
                    }
                    if (h.awayLogo != null) {
                        h.awayLogo!!.setImageURI(entity.redirect_middle!!.text!!.icon)
                    }
                }
                if (h.homeTeamLayout != null) {
                    h.homeTeamLayout!!.setOnClickListener {
                        startTargetActivity(entity.redirect_middle!!.scheme)
                        SensorsTracker.SensorsEventBuilder()
                            .put("scheme", entity.redirect_middle!!.scheme)
                            .setEventName("match_module_middle_click")
                            .send(BaseApplication.getCurrentApplication())
                    }
                }
                // A tap on the icon opens the scheme but, unlike a tap on the layout, sends no
                // tracking event.
                if (h.awayLogo != null) {
                    h.awayLogo!!.setOnClickListener {
                        startTargetActivity(entity.redirect_middle!!.scheme)
                    }
                }
            } else {
                if (h.homeTeamLayout != null) {
                    h.homeTeamLayout!!.visibility = View.INVISIBLE
                }
                setViewMargin(
                    h.homeTeamLayout,
                    context.resources.getDimension(R.dimen.matchlist_middle_layout_margin_3).toInt()
                )
            }
        } else {
            if (h.homeTeamLayout != null) {
                h.homeTeamLayout!!.visibility = View.INVISIBLE
            }
            setViewMargin(
                h.homeTeamLayout,
                context.resources.getDimension(R.dimen.matchlist_middle_layout_margin_3).toInt()
            )
        }
        // Clears the event rows from this view's previous bind before new ones are added below.
        if (h.betLayout != null) {
            h.betLayout!!.removeAllViews()
        }
        if (h.footerLayout != null) {
            h.footerLayout!!.removeAllViews()
        }
        // The clone is taken after the margins above are set. It records those margins, and
        // applyTo writes them back together with the new connections.
        val set = ConstraintSet()
        set.clone(h.rootLayout)
        if (entity.events != null && !entity.events!!.isEmpty()) {
            // In ConstraintSet, 1 is LEFT and 2 is RIGHT. With events present, the middle block
            // sits between the two event columns. Width 0 makes it fill the space between them.
            set.connect(R.id.middle_layout, 1, R.id.team_a_events_layout, 2)
            set.connect(R.id.middle_layout, 2, R.id.team_b_events_layout, 1)
            set.applyTo(h.rootLayout)
            if (h.homeTeamLayout != null) {
                h.homeTeamLayout!!.layoutParams?.width = 0
            }
            val events = entity.events
            var isEventA = true
            var isEventB = true
            var lastAView: View? = null
            var lastBView: View? = null
            // An event whose team_id equals team A's id, as a string, goes into the left column.
            // Every other event, including one with no team id, goes into the right column. The
            // first item of each column hides its left connector line and the last hides its right
            // one. For example, events A, B, A leave the lines showing only between the two A
            // items, and hide both lines on the single B item.
            for (matchEventsModel in events!!) {
                if (matchEventsModel != null) {
                    var itemView: View? = null
                    if (entity.team_A_id.toString() == matchEventsModel.team_id) {
                        itemView = LayoutInflater.from(context).inflate(R.layout.item_match_event_left, h.betLayout, false)
                        if (h.betLayout != null) {
                            h.betLayout!!.addView(itemView)
                        }
                        if (isEventA) {
                            itemView.findViewById<View>(R.id.left_line)?.visibility = View.INVISIBLE
                        }
                        isEventA = false
                        lastAView = itemView
                    } else {
                        itemView = LayoutInflater.from(context).inflate(R.layout.item_match_event_right, h.footerLayout, false)
                        if (h.footerLayout != null) {
                            h.footerLayout!!.addView(itemView)
                        }
                        if (isEventB) {
                            itemView.findViewById<View>(R.id.left_line)?.visibility = View.INVISIBLE
                        }
                        isEventB = false
                        lastBView = itemView
                    }
                    (itemView.findViewById<View>(R.id.event_icon) as UnifyImageView).setImageURI(matchEventsModel.logo)
                    (itemView.findViewById<View>(R.id.event_time) as TextView).text =
                        matchEventsModel.minute + "'"
                    (itemView.findViewById<View>(R.id.event_player_name) as TextView).text =
                        matchEventsModel.person_name
                }
            }
            lastAView?.findViewById<View>(R.id.right_line)
                ?.visibility =
                View.INVISIBLE
            lastBView?.findViewById<View>(R.id.right_line)
                ?.visibility =
                View.INVISIBLE
        } else {
            // Without events, the middle block is tied to both parent edges and wraps its content,
            // which centers it.
            set.connect(R.id.middle_layout, 1, ConstraintSet.PARENT_ID, 1)
            set.connect(R.id.middle_layout, 2, ConstraintSet.PARENT_ID, 2)
            set.applyTo(h.rootLayout)
            if (h.homeTeamLayout != null) {
                h.homeTeamLayout!!.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        // The top redirect follows the same title, color and icon rules. Taps send
        // "match_module_top_click". Without a title, its text, icon and container are all gone.
        if (entity.redirect_top != null && entity.redirect_top!!.text != null &&
            !TextUtils.isEmpty(
                entity.redirect_top!!.text!!.title
            )
        ) {
            if (h.hintText != null) {
                h.hintText!!.visibility = View.VISIBLE
            }
            if (h.bottomView != null) {
                h.bottomView!!.visibility = View.VISIBLE
            }
            if (h.hintText != null) {
                h.hintText!!.text = entity.redirect_top!!.text!!.title
            }
            try {
                if (TextUtils.isEmpty(entity.redirect_top!!.text!!.press_color) && !TextUtils.isEmpty(
                        entity.redirect_top!!.text!!.normal_color
                    )
                ) {
                    entity.redirect_top!!.text!!.press_color = entity.redirect_top!!.text!!.normal_color
                }
                val colors = intArrayOf(
                    Color.parseColor(entity.redirect_top!!.text!!.press_color),
                    Color.parseColor(entity.redirect_top!!.text!!.normal_color)
                )
                val states = arrayOf(
                    intArrayOf(
                        android.R.attr.state_pressed,
                        android.R.attr.state_enabled
                    ), // pressed
                    intArrayOf(android.R.attr.state_enabled) // enabled
                )
                val colorList = ColorStateList(states, colors)
                if (h.hintText != null) {
                    h.hintText!!.setTextColor(colorList)
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
            if (TextUtils.isEmpty(entity.redirect_top!!.text!!.icon)) {
                if (h.avatarImage != null) {
                    h.avatarImage!!.visibility = View.GONE
                }
            } else {
                if (h.avatarImage != null) {
                    h.avatarImage!!.visibility = View.VISIBLE
                }
                if (h.avatarImage != null) {
                    h.avatarImage!!.setImageURI(entity.redirect_top!!.text!!.icon)
                }
            }
            if (h.bottomView != null) {
                h.bottomView!!.setOnClickListener {
                    startTargetActivity(entity.redirect_top!!.scheme)
                    SensorsTracker.SensorsEventBuilder()
                        .put("scheme", entity.redirect_top!!.scheme)
                        .setEventName("match_module_top_click")
                        .send(BaseApplication.getCurrentApplication())
                }
            }
        } else {
            if (h.hintText != null) {
                h.hintText!!.visibility = View.GONE
            }
            if (h.avatarImage != null) {
                h.avatarImage!!.visibility = View.GONE
            }
            if (h.bottomView != null) {
                h.bottomView!!.visibility = View.GONE
            }
        }

        // Bet ads are inflated from the ViewStub on first need. A ViewStub can be inflated only
        // once, so the result is kept in the holder and shown or hidden on later binds. The first
        // ad of the entity is passed with a slot string "6.3." plus the tab id, for example
        // "6.3.7" for tab 7, or "6.3.null" when there is no tab model.
        if (!entity.isSupportAds) {
            if (h.betAdsView != null) {
                h.betAdsView!!.visibility = View.GONE
            }
        } else {
            if (h.betAdsView == null) {
                h.betAdsView = ((h.rootLayout!!.findViewById<View>(R.id.ads_layout) as ViewStub).inflate() as BetAdsView)
            }
            h.betAdsView?.visibility = View.VISIBLE
            val adsModel = entity.ads?.firstOrNull()
            h.betAdsView?.setupView(
                adsModel,
                "6.3." + mTabsDbModel?.id,
                mTabsDbModel?.label,
                0, pos
            )
        }
        // The plan-tag row starts hidden. Returning early for a null list leaves its old children
        // in place but keeps them hidden.
        if (h.expandLayout != null) {
            h.expandLayout!!.visibility = View.GONE
        }
        if (entity.match_plan_tag == null) {
            return
        }
        if (h.expandLayout != null) {
            h.expandLayout!!.removeAllViews()
        }
        val planTags: MutableList<MatchEntity.MatchPlanTag> = entity.match_plan_tag as MutableList<MatchEntity.MatchPlanTag>
        // An empty tag list also leaves the row hidden. Otherwise one MatchLiveStateView is added
        // for each tag, in list order.
        if (planTags == null || planTags.isEmpty()) return
        if (h.expandLayout != null) {
            h.expandLayout!!.visibility = View.VISIBLE
        }
        for (tag in planTags) {
            val planTagView = LayoutInflater.from(context).inflate(R.layout.view_match_live_state, h.expandLayout, false) as MatchLiveStateView
            planTagView.setupView(tag)
            h.expandLayout?.addView(planTagView)
        }
    }

    /**
     * Only the top margin is changed. The view must be a non-null direct child of a
     * ConstraintLayout, or the cast throws.
     */
    private fun setViewMargin(view: View?, margin: Int) {
        val v = view!!.layoutParams as ConstraintLayout.LayoutParams
        v.topMargin = margin
    }

    /**
     * Resolves the scheme into an Intent, passing a null title and true. Nothing is started when
     * AppSchemeHelper returns null.
     */
    private fun startTargetActivity(scheme: String) {
        val intent = AppSchemeHelper.createIntentWithTitle(
            context,
            scheme,
            null,
            true
        )
        if (intent != null) {
            context.startActivity(intent)
        }
    }

    /**
     * The step interpolator maps the first half of each 2000 ms cycle to alpha 0 and the second
     * half to 1, so the view is hidden for 1 s and shown for 1 s, repeating without end. Any
     * earlier animator kept for the same view is cancelled and replaced.
     */
    private fun startSecAnimation(target: View?) {
        val animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)
        animator.duration = 2000
        animator.interpolator = Interpolator { input -> if (input <= 0.5f) 0.0f else 1.0f }
        animator.repeatCount = ValueAnimator.INFINITE
        if (target != null) {
            mSecAnimators.remove(target)?.cancel()
            mSecAnimators[target] = animator
        }
        animator.start()
    }

    /**
     * Built once with type "tab" and typeId "3", then reused for every ad row this adapter binds.
     */
    private val adsRequestModel: AdsRequestModel?
        get() {
            if (mAdsRequestModel == null) {
                mAdsRequestModel = AdsRequestModel.Builder()
                    .type("tab").typeId("3").build()
            }
            return mAdsRequestModel
        }

    /**
     * Initialization runs after all property initializers above, so the pool list and mCacheSize
     * already exist. It fills the pool with 10 rows up front, which is more than the refill target
     * of 5. When scrolling stops it tops the pool back up to mCacheSize, while the list is not
     * being scrolled.
     */
    init {
        mType = mTabsDbModel?.type
        mIs24Mode = CommonUtils.is24HourFormat(context)
        this.mListView = mListView
        dealRecycledPool(mListView, 10)
        mListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(listView: AbsListView, listPosition: Int) {
                when (listPosition) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> dealRecycledPool(this@TournamentNewAdapter.mListView, mCacheSize)
                }
            }

            override fun onScroll(listView: AbsListView, listCount: Int, listHeight: Int, listPosition: Int) {}
        })
    }

    override fun onMovedToScrapHeap(view: View) {}

    companion object {
        private val TAG = TournamentNewAdapter::class.java.simpleName
        /**
         * Values 0 through 4 are the row types returned by getItemViewType and counted by
         * getViewTypeCount.
         */
        private const val TYPE_MATCH = 0
        private const val TYPE_HEAD = 1
        private const val TYPE_OWN_MATCH = 2
        private const val TYPE_LOTTERY_MATCH = 10

        /**
         * 自身时候广告
         */
        private const val TYPE_AD_SELF = 3

        /**
         * banner广告
         */
        private const val TYPE_AD_Banner = 4
    }
}
