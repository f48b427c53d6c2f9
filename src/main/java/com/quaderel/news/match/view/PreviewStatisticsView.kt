/*
 * Renders one row per ComprehensiveStrengthDetailModel from statistics_pk_layout, showing a title
 * and each team's match_info as plain text with no win highlighting. setupView clears earlier rows
 * before adding the new ones in list order.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.entity.model.preview.ComprehensiveStrengthDetailModel
import com.quaderel.news.view.LocaleTextView

class PreviewStatisticsView : LinearLayout {
    var layoutInflater: LayoutInflater? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        this.orientation = VERTICAL
        layoutInflater = LayoutInflater.from(context)
    }

    public fun setupView(list: List<ComprehensiveStrengthDetailModel>) {
        removeAllViews()
        for (detailModel in list) {
            // layoutInflater is set by init in both constructors. It is forced with !! here, so a
            // null value would throw before any row is built.
            var inflater: View = layoutInflater!!.inflate(R.layout.statistics_pk_layout, null)
            val aFirstHalf: LocaleTextView = inflater.findViewById(R.id.team_a)
            val bFirstHalf: LocaleTextView = inflater.findViewById(R.id.team_b)
            val title = inflater.findViewById<TextView>(R.id.title)
            title.text = detailModel.title
            // Empty or missing values leave the layout's text untouched.
            if (detailModel.team_A != null && !TextUtils.isEmpty(detailModel.team_A!!.match_info)) {
                aFirstHalf.text = detailModel.team_A!!.match_info
            }
            if (detailModel.team_B != null && !TextUtils.isEmpty(detailModel.team_B!!.match_info)) {
                bFirstHalf.text = detailModel.team_B!!.match_info
            }
            // Added without params; the vertical orientation set in init gives each row full width
            // and wrapped height.
            addView(inflater)
        }
    }
}
