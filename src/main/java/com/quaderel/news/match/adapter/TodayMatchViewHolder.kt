/*
 * Holds the views of one match row: an attention icon, the score area with two scores and a vs
 * marker, middle text and image, an event name and icon, playing and start times, both teams'
 * icons and names, the league name, a view-more view and a shadow. Every lookup runs once in the
 * constructor, so an adapter binding many positions reuses the same references instead of
 * searching the tree again.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaderel.news.R
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.UnifyImageView

/**
 * Every property is non-null and typed to its view class, so a layout used with this holder must
 * provide each id with a matching view type.
 */
class TodayMatchViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val attentionIcon: ImageView = itemView.findViewById(R.id.today_item_attention)
    val scoreLayout: ViewGroup = itemView.findViewById(R.id.score_layout)
    val scoreA: LocaleTextView = itemView.findViewById(R.id.score_a)
    val scoreB: LocaleTextView = itemView.findViewById(R.id.score_b)
    val scoreVs: TextView = itemView.findViewById(R.id.score_vs)
    val middleText: TextView = itemView.findViewById(R.id.middle_text)
    val middleLayout: ViewGroup = itemView.findViewById(R.id.middle_layout)
    val middleImage: UnifyImageView = itemView.findViewById(R.id.middle_image)
    val eventLayout: ViewGroup = itemView.findViewById(R.id.event_layout)
    val eventName: TextView = itemView.findViewById(R.id.event_name)
    val eventIcon: UnifyImageView = itemView.findViewById(R.id.event_icon)

    val playingTime: LocaleTextView = itemView.findViewById(R.id.playing_time)
    val playingTimeFade: TextView = itemView.findViewById(R.id.playing_time_fade)
    val startTime: LocaleTextView = itemView.findViewById(R.id.start_time)

    val teamAIcon: UnifyImageView = itemView.findViewById(R.id.team_a_icon)
    val teamAName: TextView = itemView.findViewById(R.id.team_a_name)

    val teamBIcon: UnifyImageView = itemView.findViewById(R.id.team_b_icon)
    val teamBName: TextView = itemView.findViewById(R.id.team_b_name)

    val leagueName: TextView = itemView.findViewById(R.id.league_name)
    val viewMore: View = itemView.findViewById(R.id.view_more)
    val shadow: View = itemView.findViewById(R.id.shadow)
}
