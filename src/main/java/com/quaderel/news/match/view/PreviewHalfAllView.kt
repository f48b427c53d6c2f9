/*
 * Renders one row per ComprehensiveStrengthDetailModel from half_all_pk_layout, each with a title
 * and two values per team: half in the first field and s_half in the second. The two columns are
 * coloured independently, by isAHalfWin and isAAllWin. So team A can be highlighted in one column
 * and team B in the other.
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

class PreviewHalfAllView : LinearLayout {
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

    /**
     * Clears the container, then rebuilds it, so an empty list leaves the view empty. Rows are
     * added without params and take the vertical LinearLayout's defaults.
     */
    public fun setupView(list: List<ComprehensiveStrengthDetailModel>) {
        removeAllViews()
        for (detailModel in list) {
            var inflater: View? = layoutInflater?.inflate(R.layout.half_all_pk_layout, null)
            val aFirstHalf: LocaleTextView = inflater!!.findViewById(R.id.a_first_half)
            val aLastHalf: LocaleTextView = inflater.findViewById(R.id.a_last_half)
            val bFirstHalf: LocaleTextView = inflater.findViewById(R.id.b_first_half)
            val bLastHalf: LocaleTextView = inflater.findViewById(R.id.b_last_half)
            val title = inflater.findViewById<TextView>(R.id.title)
            title.text = detailModel.title
            if (detailModel.team_A != null) {
                // A null team skips both fields, leaving their layout text in place.
                aFirstHalf.text = detailModel.team_A?.half
                aLastHalf.text = detailModel.team_A?.s_half
            }
            if (detailModel.team_B != null) {
                bFirstHalf.text = detailModel.team_B?.half
                bLastHalf.text = detailModel.team_B?.s_half
            }
            // First column: isAHalfWin true gives team A 0xFF16B13A and team B 0xFF2D2F32; false
            // gives the reverse.
            if (detailModel.isAHalfWin) {
                aFirstHalf.setTextColor(0xFF16B13A.toInt())
                bFirstHalf.setTextColor(0xFF2D2F32.toInt())
            } else {
                bFirstHalf.setTextColor(0xFF16B13A.toInt())
                aFirstHalf.setTextColor(0xFF2D2F32.toInt())
            }
            // The second column follows isAAllWin the same way, independent of the first.
            if (detailModel.isAAllWin) {
                aLastHalf.setTextColor(0xFF16B13A.toInt())
                bLastHalf.setTextColor(0xFF2D2F32.toInt())
            } else {
                bLastHalf.setTextColor(0xFF16B13A.toInt())
                aLastHalf.setTextColor(0xFF2D2F32.toInt())
            }

            addView(inflater)
        }
    }
}
