/*
 * Binds a RecyclerView list of match rows, section titles, pinned headings, dividers and ads, all
 * from one nullable MatchEntity list. getItemViewType picks a row kind per entity,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, with match rows
 * styled by their status text. The adapter keeps a reference to the caller's list and mutates it
 * when a "view more" control is clicked: the entity's moreMatchList is spliced in after it and
 * then cleared. Click callbacks look the entity up again by identity, so positions stay correct
 * after such insertions. Header and footer rows come from HeaderFooterAdapter.
 */
package com.quaderel.news.match.adapter

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.adapter.HeaderFooterAdapter
import com.quaderel.news.adapter.HeaderFooterAdapter.FooterViewHolder
import com.quaderel.news.adapter.HeaderFooterAdapter.HeaderViewHolder
import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.managers.AppSchemeHelper
import com.quaderel.news.match.viewholder.AdViewHolder
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.StringListChecker
import com.quaderel.news.util.TimeUtils
import com.ralvador.ads.sdk.model.AdsRequestModel

/**
 * The context goes to the base adapter, which exposes it as context for inflation and resources.
 * The items list is stored by reference and not copied. Each listener may be null; when it is, the
 * matching click is not wired or not reported.
 */
class MatchListAdapter(
        context: Context?,
        items: MutableList<MatchEntity?>?,
        private val itemClickListener: OnItemClickListener?,
        private val fixtureClickListener: OnFixtureClickListener?,
        private val viewMoreListener: OnViewMoreListener?
) : HeaderFooterAdapter(context) {
    /**
     * Shared by getItem, getItemViewType, getDataCount and ViewMoreClickListener, and the last of
     * these inserts into it. A list handed in is therefore changed in place, not copied.
     */
    private var items: MutableList<MatchEntity?>?
    private var adsRequest: AdsRequestModel? = null
    /**
     * Read once in init, so a change to the device's 24-hour setting while the adapter is alive
     * does not show in fixture start times.
     */
    private val is24Hour: Boolean
    /**
     * The position passed is the entity's current index found by currentPosition, not necessarily
     * the position it was bound at.
     */
    interface OnItemClickListener {
        fun onItemClick(entity: MatchEntity?, position: Int)
    }

    /**
     * Fired only from the attention icon of rows whose status is "Fixture".
     */
    interface OnFixtureClickListener {
        fun onFixtureClick(entity: MatchEntity?, position: Int)
    }

    /**
     * Called after the extra matches have been inserted and moreMatchList has been set to null on
     * the entity.
     */
    interface OnViewMoreListener {
        fun onViewMore(entity: MatchEntity?, position: Int)
    }

    /**
     * Replaces the list reference and redraws every row, because no diff against the old list is
     * computed. Passing null makes getDataCount return 0.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: MutableList<MatchEntity?>?) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, including any rows that "view more" clicks have spliced in.
     */
    fun getItems(): MutableList<MatchEntity?>? {
        return items
    }

    /**
     * Header, footer and any unknown view type fall through to the base adapter. The explicit
     * casts on the two base types only narrow the type and fail if the base returns another
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            ITEM_TYPE_HEADER -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_matchlist_title, parent, false)
                return CompetitionHeaderViewHolder(view)
            }
            ITEM_TYPE_MATCH -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_matchlist, parent, false)
                return TodayMatchViewHolder(view)
            }
            // Plain ads and banner ads share one layout and holder. Here the layout is inflated
            // without a parent.
            ITEM_TYPE_AD, ITEM_TYPE_BANNER_AD -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_match_list_banner_ad, null)
                return AdViewHolder(view)
            }
            // Inflates the same divider layout as ITEM_TYPE_END, but only this type is given a
            // fixed height when bound.
            ITEM_TYPE_BOTTOM_DIVIDER -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_matchlist_divider, parent, false)
                return RootViewHolder(view)
            }
            ITEM_TYPE_HEAD -> {
                view = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, parent, false)
                return TitleViewHolder(view)
            }
            ITEM_TYPE_END -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_matchlist_divider, parent, false)
                return RootViewHolder(view)
            }
            ITEM_TYPE_FOOTER -> return super.onCreateViewHolder(parent, viewType) as FooterViewHolder
            ITEM_TYPE_LIST_HEADER -> return super.onCreateViewHolder(parent, viewType) as HeaderViewHolder
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Rows with a null entity are left unbound, except the footer, whose binding is delegated to
     * the base adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val type = getItemViewType(pos)
        // isHeaderEnabled is always false here, so the adapter position and the list index are the
        // same.
        val position = if (isHeaderEnabled) pos - 1 else pos
        val entity = getItem(position)
        if (entity != null || type == ITEM_TYPE_FOOTER) {
            var startTime = ""
            when (type) {
                ITEM_TYPE_HEADER -> {
                    val headerViewHolder = holder as CompetitionHeaderViewHolder
                    headerViewHolder.getIcon().setImageURI(entity!!.icon)
                    headerViewHolder.getTitle().text = entity.title
                    // A title color that Color.parseColor rejects is caught, and the title keeps
                    // whatever color it had before.
                    if (!TextUtils.isEmpty(entity.color)) {
                        try {
                            headerViewHolder.getTitle().setTextColor(Color.parseColor(entity.color))
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                    }
                    if (TextUtils.isEmpty(entity.desc)) {
                        headerViewHolder.getRound().text = ""
                    } else {
                        headerViewHolder.getRound().text = entity.desc
                    }
                    // The divider line is hidden only above the first row of the list.
                    headerViewHolder.getDivider().visibility = if (position == 0) View.GONE else View.VISIBLE
                }
                ITEM_TYPE_MATCH -> {
                    // The click reports currentPosition rather than the bound position, because
                    // rows inserted above after binding would make the captured index stale.
                    if (itemClickListener != null) holder.itemView.setOnClickListener { v: View? -> itemClickListener.onItemClick(entity, currentPosition(entity, position)) }
                    val viewHolder = holder as TodayMatchViewHolder
                    viewHolder.teamAIcon.setImageURI(entity!!.team_A_logo)
                    viewHolder.teamAName.text = entity.team_A_name
                    viewHolder.teamBIcon.setImageURI(entity.team_B_logo)
                    viewHolder.teamBName.text = entity.team_B_name
                    viewHolder.leagueName.text = entity.round
                    // A missing or empty score shows as "0".
                    val fS_A = if (!TextUtils.isEmpty(entity.fs_A)) entity.fs_A else "0"
                    val fS_B = if (!TextUtils.isEmpty(entity.fs_B)) entity.fs_B else "0"
                    viewHolder.scoreA.text = fS_A
                    viewHolder.scoreB.text = fS_B
                    viewHolder.playingTime.visibility = View.INVISIBLE
                    viewHolder.playingTimeFade.visibility = View.INVISIBLE
                    // Recycled holders can still carry a blinking animator stored in the fade
                    // view's tag by animateAlpha. Cancelling it here stops a stale blink from
                    // appearing on a row that is not playing.
                    viewHolder.playingTimeFade.clearAnimation()
                    (viewHolder.playingTimeFade.tag as? ObjectAnimator)?.cancel()
                    viewHolder.startTime.visibility = View.INVISIBLE
                    // The "view more" and shadow views both open the extra matches, and they are
                    // shown only while moreMatchList has entries. After an expand, the list is
                    // null and they hide on the next bind.
                    if (entity.moreMatchList != null && entity.moreMatchList!!.size > 0) {
                        viewHolder.viewMore.visibility = View.VISIBLE
                        viewHolder.shadow.visibility = View.VISIBLE
                        viewHolder.viewMore.setOnClickListener(ViewMoreClickListener(entity, position))
                        viewHolder.shadow.setOnClickListener(ViewMoreClickListener(entity, position))
                    } else {
                        viewHolder.viewMore.visibility = View.GONE
                        viewHolder.shadow.visibility = View.GONE
                    }
                    // The right-hand event link is shown only when it has a non-empty title. In
                    // every other case the event layout is hidden.
                    if (entity.redirect_right != null) {
                        if (entity.redirect_right!!.text != null && !TextUtils.isEmpty(entity.redirect_right!!.text!!.title)) {
                            viewHolder.eventName.text = entity.redirect_right!!.text!!.title
                            try {
                                // When no pressed color is given, the normal color is copied into
                                // the entity, so both states render the same color. The copy
                                // persists on the entity for later binds.
                                if (TextUtils.isEmpty(entity.redirect_right!!.text!!.press_color) && !TextUtils.isEmpty(entity.redirect_right!!.text!!.normal_color)) {
                                    entity.redirect_right!!.text!!.press_color = entity.redirect_right!!.text!!.normal_color
                                }
                                // The order of the colors matches the states array: the pressed
                                // color goes with the pressed+enabled state and the normal color
                                // with plain enabled. A color string that cannot be parsed is
                                // caught below, and the text keeps its previous colors.
                                val colors = intArrayOf(
                                        Color.parseColor(entity.redirect_right!!.text!!.press_color), Color.parseColor(entity.redirect_right!!.text!!.normal_color))
                                val states = arrayOf(
                                        intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),  // pressed
                                        intArrayOf(android.R.attr.state_enabled) // default
                                )
                                val colorList = ColorStateList(states, colors)
                                viewHolder.eventName.setTextColor(colorList)
                            } catch (e: Exception) {
                                try {
                                    e.printStackTrace()
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            viewHolder.eventLayout.visibility = View.VISIBLE
                            viewHolder.eventIcon.setImageURI(entity.redirect_right!!.text!!.icon)
                            // The layout and the icon both open the same scheme and send the same
                            // "match_module_right_click" analytics event with that scheme.
                            viewHolder.eventLayout.setOnClickListener { v: View? ->
                                openScheme(entity.redirect_right!!.scheme)
                                SensorsTracker.SensorsEventBuilder()
                                    .put("scheme", entity.redirect_right!!.scheme)
                                        .setEventName("match_module_right_click").sendAndFlush(BaseApplication.getCurrentApplication())
                            }
                            viewHolder.eventIcon.setOnClickListener { v: View? ->
                                openScheme(entity.redirect_right!!.scheme)
                                SensorsTracker.SensorsEventBuilder()
                                    .put("scheme", entity.redirect_right!!.scheme)
                                        .setEventName("match_module_right_click").sendAndFlush(BaseApplication.getCurrentApplication())
                            }
                        } else {
                            viewHolder.eventLayout.visibility = View.GONE
                        }
                    } else {
                        viewHolder.eventLayout.visibility = View.GONE
                        viewHolder.eventLayout.visibility = View.GONE
                    }
                    // The middle link follows the same color rules as the right link. Its icon
                    // view is hidden when no icon URL is given, and tapping the image opens the
                    // scheme without sending an analytics event.
                    if (entity.redirect_middle != null) {
                        if (entity.redirect_middle!!.text != null && !TextUtils.isEmpty(entity.redirect_middle!!.text!!.title)) {
                            viewHolder.middleText.text = entity.redirect_middle!!.text!!.title
                            try {
                                if (TextUtils.isEmpty(entity.redirect_middle!!.text!!.press_color) && !TextUtils.isEmpty(entity.redirect_middle!!.text!!.normal_color)) {
                                    entity.redirect_middle!!.text!!.press_color = entity.redirect_middle!!.text!!.normal_color
                                }
                                val colors = intArrayOf(
                                        Color.parseColor(entity.redirect_middle!!.text!!.press_color), Color.parseColor(entity.redirect_middle!!.text!!.normal_color))
                                val states = arrayOf(
                                        intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),  // pressed
                                        intArrayOf(android.R.attr.state_enabled) // default
                                )
                                val colorList = ColorStateList(states, colors)
                                viewHolder.middleText.setTextColor(colorList)
                            } catch (e: Exception) {
                                try {
                                    e.printStackTrace()
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            viewHolder.middleLayout.visibility = View.VISIBLE
                            if (TextUtils.isEmpty(entity.redirect_middle!!.text!!.icon)) {
                                viewHolder.middleImage.visibility = View.GONE
                            } else {
                                viewHolder.middleImage.visibility = View.VISIBLE
                                viewHolder.middleImage.setImageURI(entity.redirect_middle!!.text!!.icon)
                            }
                            viewHolder.middleLayout.setOnClickListener { v: View? ->
                                openScheme(entity.redirect_middle!!.scheme)
                                SensorsTracker.SensorsEventBuilder()
                                    .put("scheme", entity.redirect_middle!!.scheme).setEventName("match_module_middle_click").sendAndFlush(BaseApplication.getCurrentApplication())
                            }
                            viewHolder.middleImage.setOnClickListener { v: View? -> openScheme(entity.redirect_middle!!.scheme) }
                        }
                    } else {
                        viewHolder.middleLayout.visibility = View.INVISIBLE
                    }
                    // The attention icon is reset on every bind so that a recycled fixture row
                    // does not keep its icon or its listener. The status branches below may show
                    // it again.
                    viewHolder.attentionIcon.visibility = View.INVISIBLE
                    viewHolder.attentionIcon.setOnClickListener(null)
                    // Status strings are matched exactly and are case-sensitive. A status not
                    // listed here leaves the score colors and background as they were on the
                    // recycled holder.
                    if ("Fixture" == entity.status) {
                        viewHolder.attentionIcon.visibility = View.VISIBLE
                        // The relate_id is checked as a string against StringListChecker, and the
                        // result picks the match_focus or match_unfocus drawable.
                        if (StringListChecker.isInList(entity.relate_id.toString())) {
                            viewHolder.attentionIcon.setImageResource(R.drawable.match_focus)
                        } else {
                            viewHolder.attentionIcon.setImageResource(R.drawable.match_unfocus)
                        }
                        if (fixtureClickListener != null) viewHolder.attentionIcon.setOnClickListener { v: View? -> fixtureClickListener.onFixtureClick(entity, currentPosition(entity, position)) }
                        viewHolder.scoreLayout.visibility = View.INVISIBLE
                        viewHolder.startTime.visibility = View.VISIBLE
                        try {
                            // When suretime is the string "false", the uncertain label is shown;
                            // otherwise start_play is formatted in 12- or 24-hour style. A
                            // formatting exception leaves the text empty.
                            startTime = if ("false" == entity.suretime) {
                                context.getString(R.string.uncertain)
                            } else {
                                TimeUtils.formatStartTime(context, entity.start_play, is24Hour)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        viewHolder.startTime.text = startTime
                    } else if ("Playing" == entity.status) {
                        // Live matches show the score in the playing color, together with the
                        // running time from playing_show_time.
                        viewHolder.scoreLayout.visibility = View.VISIBLE
                        viewHolder.scoreLayout.setBackgroundResource(R.drawable.matchlist_score_playing_bg)
                        viewHolder.scoreA.setTextColor(context.resources.getColor(R.color.match_score_playing))
                        viewHolder.scoreB.setTextColor(context.resources.getColor(R.color.match_score_playing))
                        viewHolder.scoreVs.setTextColor(context.resources.getColor(R.color.match_score_playing))
                        viewHolder.playingTime.visibility = View.VISIBLE
                        startTime = if (TextUtils.isEmpty(entity.playing_show_time)) "" else entity.playing_show_time
                        // A trailing apostrophe is stripped and the fade view is blinked instead.
                        // For example, "67'" shows "67" plus the blinking view, while "HT" is
                        // shown unchanged with no blink.
                        if (startTime.endsWith("'")) {
                            viewHolder.playingTime.text = startTime.substring(0, startTime.length - 1)
                            viewHolder.playingTimeFade.visibility = View.VISIBLE
                            animateAlpha(viewHolder.playingTimeFade)
                        } else {
                            viewHolder.playingTime.text = startTime
                        }
                    } else if ("Played" == entity.status) {
                        // Finished matches keep the score visible with the played background and
                        // colors.
                        viewHolder.scoreLayout.visibility = View.VISIBLE
                        viewHolder.scoreLayout.setBackgroundResource(R.drawable.matchlist_score_played_bg)
                        viewHolder.scoreA.setTextColor(context.resources.getColor(R.color.match_score_played))
                        viewHolder.scoreB.setTextColor(context.resources.getColor(R.color.match_score_played))
                        viewHolder.scoreVs.setTextColor(context.resources.getColor(R.color.match_score_played))
                    } else if ("Postponed" == entity.status || "Cancelled" == entity.status || "Uncertain" == entity.status) {
                        // Postponed, cancelled and uncertain matches hide the score and show the
                        // attention icon. Here the icon gets no click listener, and its image is
                        // whatever the holder last showed.
                        viewHolder.scoreLayout.visibility = View.INVISIBLE
                        viewHolder.attentionIcon.visibility = View.VISIBLE
                    } else if ("Suspended" == entity.status) {
                        // Suspended matches use the played background but the suspended text
                        // color.
                        viewHolder.scoreLayout.visibility = View.VISIBLE
                        viewHolder.scoreLayout.setBackgroundResource(R.drawable.matchlist_score_played_bg)
                        viewHolder.scoreA.setTextColor(context.resources.getColor(R.color.match_score_suspended))
                        viewHolder.scoreB.setTextColor(context.resources.getColor(R.color.match_score_suspended))
                        viewHolder.scoreVs.setTextColor(context.resources.getColor(R.color.match_score_suspended))
                    }
                    // The team icons and names move to the second set of top margins whenever the
                    // attention icon is visible, so the icon has space.
                    if (viewHolder.attentionIcon.visibility == View.INVISIBLE) {
                        setTopMargin(viewHolder.teamAIcon, context.resources.getDimension(R.dimen.matchlist_team_icon_margin_1).toInt())
                        setTopMargin(viewHolder.teamBIcon, context.resources.getDimension(R.dimen.matchlist_team_icon_margin_1).toInt())
                        setTopMargin(viewHolder.teamAName, context.resources.getDimension(R.dimen.matchlist_team_name_margin_1).toInt())
                        setTopMargin(viewHolder.teamBName, context.resources.getDimension(R.dimen.matchlist_team_name_margin_1).toInt())
                    } else {
                        setTopMargin(viewHolder.teamAIcon, context.resources.getDimension(R.dimen.matchlist_team_icon_margin_2).toInt())
                        setTopMargin(viewHolder.teamBIcon, context.resources.getDimension(R.dimen.matchlist_team_icon_margin_2).toInt())
                        setTopMargin(viewHolder.teamAName, context.resources.getDimension(R.dimen.matchlist_team_name_margin_2).toInt())
                        setTopMargin(viewHolder.teamBName, context.resources.getDimension(R.dimen.matchlist_team_name_margin_2).toInt())
                    }
                }
                ITEM_TYPE_AD, ITEM_TYPE_BANNER_AD -> {
                    val adViewHolder = holder as AdViewHolder
                    // The ad holder gets the raw entity at this position plus the shared request
                    // model, which is built lazily with fixed type and typeId values.
                    adViewHolder.bindAd(context, getItem(position), getAdsRequest(), 0)
                }
                ITEM_TYPE_BOTTOM_DIVIDER -> {
                    val rootViewHolder = holder as RootViewHolder
                    // Replaces the root's layout params with a full-width row that is 60 dp tall,
                    // converted to pixels for the device's density.
                    val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 60f))
                    rootViewHolder.rootView.layoutParams = layoutParams
                }
                ITEM_TYPE_HEAD -> {
                    val titleViewHolder = holder as TitleViewHolder
                    titleViewHolder.title.text = entity!!.content
                }
                // The footer is bound through the base adapter and is the only branch reached with
                // a null entity.
                ITEM_TYPE_FOOTER -> super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Resolution order is footer first, then list header, then an ad model on the entity, then a
     * relate_type of "head", and finally the entity's own itemType.
     */
    override fun getItemViewType(position: Int): Int {
        var pos = position
        if (isFooterPosition(pos)) {
            return ITEM_TYPE_FOOTER
        }
        if (isHeaderPosition(pos)) {
            return ITEM_TYPE_LIST_HEADER
        }
        // With the header disabled, pos is left unchanged, so it indexes items directly.
        pos = if (isHeaderEnabled) pos - 1 else pos
        val item = getItem(pos)
        // Ad and "head" checks apply only to indexes inside the list. Outside it, item is null
        // anyway.
        if (items != null && pos >= 0 && pos < items!!.size) {
            if (item?.adsModel != null) {
                return ITEM_TYPE_AD
            }
            if ("head" == item?.relate_type) {
                return ITEM_TYPE_HEAD
            }
        }
        // A null entity or a null itemType maps to 0, which is ITEM_TYPE_MATCH.
        return item?.itemType ?: 0
    }

    /**
     * Returns null instead of throwing for a null list or an index out of range, which both
     * callers rely on.
     */
    private fun getItem(pos: Int): MatchEntity? {
        return if (items == null || pos < 0 || pos >= items!!.size) null else items!![pos]
    }

    /**
     * Searches by reference, not equality, so two equal entities at different indexes are told
     * apart. If the entity is no longer in the list, for example after setItems, the position from
     * bind time is returned.
     */
    private fun currentPosition(entity: MatchEntity?, fallback: Int): Int {
        val index = items?.indexOfFirst { it === entity } ?: -1
        return if (index >= 0) index else fallback
    }

    /**
     * Fixed to false, which makes the pos - 1 header offsets in this class never apply.
     */
    override val isHeaderEnabled: Boolean
        get() = false
    /**
     * Counts only list rows. Header and footer rows are handled by the base adapter.
     */
    override fun getDataCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Any earlier animator kept in the tag is cancelled first, so repeated binds never stack
     * several infinite animators on one view.
     */
    private fun animateAlpha(view: View) {
        (view.tag as? ObjectAnimator)?.cancel()
        // The view is kept in the tag so that the next bind or the next call can cancel it.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        view.tag = animator
        animator.duration = 2000
        // The step interpolator turns the 0 to 1 fade into a blink. With a 2000 ms duration, the
        // view is transparent for the first 1000 ms and fully visible for the next 1000 ms of each
        // cycle.
        animator.interpolator = TimeInterpolator { input: Float -> if (input <= DEFAULT_INTERVAL) 0f else 1f }
        // The animator repeats until cancelled, which happens in onBindViewHolder or on the next
        // animateAlpha call for this view.
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }

    /**
     * Created per bind with the entity and its bind position. The position field is overwritten
     * with the entity's current index on each click.
     */
    inner class ViewMoreClickListener(var matchEntity: MatchEntity?, var position: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Re-resolves the index, because earlier expansions above this row may have shifted
            // it.
            position = currentPosition(matchEntity, position)
            // The extra matches go directly below the clicked row. For example, a click at index 3
            // inserts them starting at index 4.
            val itemsAdd = position + 1
            // With nothing to add, the row is only refreshed. That refresh targets the index after
            // the clicked row.
            if (matchEntity?.moreMatchList == null || matchEntity!!.moreMatchList!!.isEmpty()) {
                notifyItemChanged(itemsAdd)
                return
            }
            val size = matchEntity?.moreMatchList?.size
            // Inside the list, the extra matches are inserted at itemsAdd. For example, with 10
            // items and a click at index 3 carrying 2 extras, they land at indexes 4 and 5, and
            // notifyItemRangeInserted(4, 2) follows.
            if (itemsAdd < (items?.size ?: 0)) {
                if (matchEntity != null && items != null) {
                    items!!.addAll(itemsAdd, matchEntity!!.moreMatchList!!)
                }
                // Clearing moreMatchList before notifyItemChanged means the rebind hides the "view
                // more" controls, and a second click finds nothing to add.
                matchEntity!!.moreMatchList = null
                notifyItemChanged(position)
                notifyItemRangeInserted(itemsAdd, size!!)
            } else {
                // When the clicked row is the last one, the extras are appended. For example, with
                // 10 items, a click at index 9 inserts at 10, and start is read before addAll so
                // it stays 10.
                val start = items?.size ?: 0
                if (matchEntity != null && items != null) {
                    items!!.addAll(matchEntity!!.moreMatchList!!)
                }
                matchEntity!!.moreMatchList = null
                notifyItemChanged(position)
                notifyItemRangeInserted(start, size!!)
            }
            // The listener and the "match_more_click" analytics event are reached only when
            // matches were actually added.
            viewMoreListener?.onViewMore(matchEntity, position)
            SensorsTracker.SensorsEventBuilder()
                .put("click", 1)
                    .setEventName("match_more_click").sendAndFlush(BaseApplication.getCurrentApplication())
        }

    }

    /**
     * A scheme that AppSchemeHelper cannot turn into an intent is ignored and no activity is
     * started.
     */
    private fun openScheme(scheme: String) {
        val intent = AppSchemeHelper.createIntentWithTitle(context, scheme, null, true)
        if (intent != null) {
            context.startActivity(intent)
        }
    }

    /**
     * The request model is built once with fixed type and typeId values and is then shared by
     * every ad row.
     */
    private fun getAdsRequest(): AdsRequestModel? {
        if (adsRequest == null) {
            adsRequest = AdsRequestModel.Builder().type("tab").typeId("3").build()
        }
        return adsRequest
    }

    /**
     * Changes the view's existing ConstraintLayout params in place, so the view must sit directly
     * inside a ConstraintLayout or the cast throws.
     */
    private fun setTopMargin(view: View, top: Int) {
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = top
    }

    /**
     * View types must stay distinct. ITEM_TYPE_MATCH is 0, so entities whose itemType is null are
     * drawn as match rows.
     */
    companion object {
        private const val ITEM_TYPE_HEADER = 1
        private const val ITEM_TYPE_FOOTER = 100
        private const val ITEM_TYPE_LIST_HEADER = 101
        private const val ITEM_TYPE_MATCH = 0
        private const val ITEM_TYPE_AD = 2
        private const val ITEM_TYPE_BANNER_AD = 3
        private const val ITEM_TYPE_BOTTOM_DIVIDER = 5
        private const val ITEM_TYPE_HEAD = 6
        /**
         * The fraction of each blink cycle during which the fade view stays transparent, as used
         * by animateAlpha.
         */
        private const val DEFAULT_INTERVAL = 0.5f
        private const val ITEM_TYPE_END = 4
    }

    /**
     * Runs after the property initializers, storing the constructor's list by reference and
     * reading the device's 24-hour setting once.
     */
    init {
        this.items = items
        is24Hour = CommonUtils.is24HourFormat(context)
    }
}
