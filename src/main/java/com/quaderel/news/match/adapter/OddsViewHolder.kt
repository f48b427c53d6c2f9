/*
 * Holds the views of one odds row, looked up once when the row is inflated so that each bind only
 * writes text and colors. The six home, draw and away cells are LocaleTextView, which
 * OddsAdapter.setOddsText writes through setText, while company and timeUpdate are plain TextView.
 * Each lookup uses !!, so a layout lacking any of these ids throws when the holder is built.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaderel.news.R
import com.quaderel.news.view.LocaleTextView

class OddsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val company: TextView = view.findViewById(R.id.tv_company)!!
    val typeFirst: TextView = view.findViewById(R.id.tv_type_first)!!
    val typeLast: TextView = view.findViewById(R.id.tv_type_last)!!

    val homeFirst: LocaleTextView = view.findViewById(R.id.tv_home_first)!!
    val homeLast: LocaleTextView = view.findViewById(R.id.tv_home_last)!!
    val drawFirst: LocaleTextView = view.findViewById(R.id.tv_draw_first)!!
    val drawLast: LocaleTextView = view.findViewById(R.id.tv_draw_last)!!
    val awayFirst: LocaleTextView = view.findViewById(R.id.tv_away_first)!!
    val awayLast: LocaleTextView = view.findViewById(R.id.tv_away_last)!!
    val timeUpdate: TextView = view.findViewById(R.id.tv_time_update)!!
    val parent: View = view.findViewById(R.id.parent)!!
}
