/*
 * Renders one row per ComprehensiveStrengthDetailModel from cornor_pk_layout, each with a title
 * and two text fields per team. setupView clears the container first, so each call replaces the
 * earlier rows. The isAWin flag decides which team's pair of fields gets the highlight colour.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.entity.model.preview.ComprehensiveStrengthDetailModel
import com.quaderel.news.view.LocaleTextView

class PreviewCornorView : LinearLayout {
    /**
     * Set by init, which both constructors call. If it were null, the safe call in setupView would
     * yield null and the !! there would throw.
     */
    var layoutInflater: LayoutInflater? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        // Vertical orientation makes LinearLayout's default child params full width and wrap
        // height. The rows rely on this because they are added without params.
        this.orientation = VERTICAL
        layoutInflater = LayoutInflater.from(context)
    }

    public fun setupView(list: List<ComprehensiveStrengthDetailModel>) {
        removeAllViews()
        for (detailModel in list) {
            var inflater: View? = layoutInflater?.inflate(R.layout.cornor_pk_layout, null)
            val aFirstHalf: LocaleTextView = inflater!!.findViewById(R.id.a_first_half)
            val aLastHalf: LocaleTextView = inflater.findViewById(R.id.a_last_half)
            val bFirstHalf: LocaleTextView = inflater.findViewById(R.id.b_first_half)
            val bLastHalf: LocaleTextView = inflater.findViewById(R.id.b_last_half)
            val title = inflater.findViewById<TextView>(R.id.title)
            title.text = detailModel.title
            if (detailModel.team_A != null) {
                // The first field shows score and the second shows match_info. A null team leaves
                // both fields with their layout text.
                aFirstHalf.text = detailModel.team_A?.score
                aLastHalf.text = detailModel.team_A?.match_info
            }
            if (detailModel.team_B != null) {
                bFirstHalf.text = detailModel.team_B?.score
                bLastHalf.text = detailModel.team_B?.match_info
            }
            // This is a single flag, so false, including any tie, highlights team B. The Long
            // colour literals become Ints that keep the same ARGB bits.
            if (detailModel.isAWin) {
                aFirstHalf.setTextColor(0xFF16B13A.toInt())
                aLastHalf.setTextColor(0xFF16B13A.toInt())
                bFirstHalf.setTextColor(0xFF2D2F32.toInt())
                bLastHalf.setTextColor(0xFF2D2F32.toInt())
            } else {
                bFirstHalf.setTextColor(0xFF16B13A.toInt())
                bLastHalf.setTextColor(0xFF16B13A.toInt())
                aFirstHalf.setTextColor(0xFF2D2F32.toInt())
                aLastHalf.setTextColor(0xFF2D2F32.toInt())
            }
            addView(inflater)
        }
    }

}
