/*
 * Renders a vertical list of team blocks from MatchFeatureDataModel entries and replaces all
 * earlier rows on each call. For every entry it adds a team row with name and logo, then a header
 * row, then one row per match. Each match row holds the date, competition short name, both team
 * names and an interval text built from the caller's timeFormat. All rows are inflated through the
 * inflater stored by init, which every constructor calls before setupView can run.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.entity.model.preview.MatchFeatureDataModel
import com.quaderel.news.util.TimeUtils
import com.quaderel.news.view.UnifyImageView

class FeatureMatchView : LinearLayout {

    // constructors
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init(context)
    }

    // layout inflater
    var layoutInflater: LayoutInflater? = null

    private fun init(context: Context) {
        orientation = VERTICAL
        layoutInflater = LayoutInflater.from(context)
    }

    fun setupView(list: List<MatchFeatureDataModel>, timeFormat: String?){
        // Clearing first makes each call a full rebuild, so calling twice with the same list does
        // not duplicate rows.
        removeAllViews()
        list.forEach { m->
            val item = layoutInflater?.inflate(R.layout.feature_match_team_name, null)!!
            val name = item.findViewById<TextView>(R.id.name)
            val logo: UnifyImageView = item.findViewById(R.id.icon)
            // A null team leaves the name and logo as the layout inflated them, and the row is
            // still added.
            if (m.team != null){
                name.text = m.team.name
                logo.setImageURI(m.team.logo)
            }

            addView(item)
            addView(layoutInflater?.inflate(R.layout.feature_match_title_layout, null))

            // With a null or empty matches list, the entry shows only its team row and header row.
            if (m.matches != null && m.matches.isNotEmpty()){
                m.matches.forEach { item->
                    val view = layoutInflater?.inflate(R.layout.feature_match_item_layout, null)!!
                    val date = view.findViewById<TextView>(R.id.date)
                    val competition = view.findViewById<TextView>(R.id.competition)
                    val home = view.findViewById<TextView>(R.id.home)
                    val away = view.findViewById<TextView>(R.id.away)
                    val interval = view.findViewById<TextView>(R.id.interval)

                    // The date and the interval both come from start_play; the interval counts the
                    // days from the caller's kick-off (timeFormat).
                    date.text = TimeUtils.formatDate(item.start_play)
                    // Null sub-objects become empty text, so every match row keeps all its
                    // columns.
                    if (item.competition == null){
                        competition.text = ""
                    } else {
                        competition.text = item.competition.short_name
                    }
                    if (item.team_A == null){
                        home.text = ""
                    } else {
                        home.text = item.team_A.name
                    }
                    if (item.team_B == null){
                        away.text = ""
                    } else {
                        away.text = item.team_B.name
                    }
                    interval.text = TimeUtils.formatMatchTime(timeFormat, item.start_play)
                    addView(view)
                }
            }
        }
    }
}
