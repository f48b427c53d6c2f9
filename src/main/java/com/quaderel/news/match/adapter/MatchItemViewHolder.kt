/*
 * Plain holder of nullable view references for one match list row, plus the bound match and the
 * row position. It has no behaviour, so whoever builds the row must assign the views before
 * reading them, and every field stays null until then.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.view.BetAdsView
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.UnifyImageView

/**
 * Holds the views of a match list item together with the bound match.
 */
class MatchItemViewHolder {
    /**
     * The match these views currently show; null until one is assigned.
     */
    var match: MatchEntity? = null

    var rootLayout: ConstraintLayout? = null

    var scoreLayout: ViewGroup? = null

    var homeTeamLayout: ViewGroup? = null

    var homeLogo: UnifyImageView? = null

    var homeNameText: LocaleTextView? = null

    var homeScoreText: TextView? = null

    var awayTeamLayout: ViewGroup? = null

    var awayLogo: UnifyImageView? = null

    var awayNameText: LocaleTextView? = null

    var awayScoreText: TextView? = null

    var statusText: TextView? = null

    var timeText: LocaleTextView? = null

    var leagueText: TextView? = null

    var roundText: LocaleTextView? = null

    var leagueLogo: UnifyImageView? = null

    var venueText: TextView? = null

    var betLayout: ViewGroup? = null

    var betAdsView: BetAdsView? = null

    var expandLayout: LinearLayout? = null

    /**
     * Row position; it defaults to 0, so 0 also stands for "never assigned".
     */
    var position = 0

    var headerView: View? = null
    var bottomView: View? = null

    var dividerView: View? = null

    var tipText: TextView? = null

    var bannerImage: UnifyImageView? = null

    var oddsText: TextView? = null

    var avatarImage: UnifyImageView? = null

    var logoImage: ImageView? = null

    var hintText: TextView? = null

    var footerLayout: ViewGroup? = null
}
