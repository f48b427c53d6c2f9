/*
 * Renders one row per ComprehensiveStrengthDetailModel from defense_pk_layout, with a title and
 * one match_info field per team. The team flagged by isAWin gets 0xFF16B13A and the other gets
 * 0xFF2D2F32. Each setupView call clears the previous rows first.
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

class PreviewDefenseView : LinearLayout {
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

    fun setupView(list: List<ComprehensiveStrengthDetailModel>) {
        // 防守
        removeAllViews()
        for (detailModel in list) {
            // Inflated without a parent, so the row takes the vertical LinearLayout's default
            // full-width, wrap-height params when it is added.
            var inflater: View? = layoutInflater?.inflate(R.layout.defense_pk_layout, null)
            val aFirstHalf: LocaleTextView = inflater!!.findViewById(R.id.team_a)
            val bFirstHalf: LocaleTextView = inflater.findViewById(R.id.team_b)
            val title = inflater.findViewById<TextView>(R.id.title)
            title.text = detailModel.title
            // A null team or empty match_info leaves the field's layout text in place rather than
            // blanking it.
            if (detailModel.team_A != null && !TextUtils.isEmpty(detailModel.team_A!!.match_info)) {
                aFirstHalf.text = detailModel.team_A!!.match_info
            }
            if (detailModel.team_B != null && !TextUtils.isEmpty(detailModel.team_B!!.match_info)) {
                bFirstHalf.text = detailModel.team_B!!.match_info
            }
            // Colour is applied even when the text was not set, so the highlight follows isAWin
            // alone.
            if (detailModel.isAWin) {
                aFirstHalf.setTextColor(0xFF16B13A.toInt())
                bFirstHalf.setTextColor(0xFF2D2F32.toInt())
            } else {
                aFirstHalf.setTextColor(0xFF2D2F32.toInt())
                bFirstHalf.setTextColor(0xFF16B13A.toInt())
            }
            addView(inflater)
        }

    }

}
