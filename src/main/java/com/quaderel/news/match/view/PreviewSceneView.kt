/*
 * Renders one row per PreviewSceneDetailModel from scene_pk_layout, showing each team's value
 * either as a RoundProgressBar or as plain text. A match_info containing a percent sign switches
 * that side to the ring. The ring is fed from the separate percentage field and shows match_info
 * as its label; any other value is shown as text. isAWin colours both forms, highlighting team A
 * when true and team B otherwise.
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
import com.quaderel.news.entity.model.preview.PreviewSceneDetailModel
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.RoundProgressBar

class PreviewSceneView : LinearLayout {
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

    public fun setupView(list: List<PreviewSceneDetailModel>) {
        removeAllViews()
        // Declared outside the loop but reassigned on each pass, so every row is a freshly
        // inflated view.
        var inflater: View? = null
        for (detailModel in list) {
            inflater = layoutInflater?.inflate(R.layout.scene_pk_layout, null)
            val aFirstHalf: LocaleTextView = inflater!!.findViewById(R.id.team_a)
            // Holds team B's text, from the team_b id, and alternates with bBar.
            val aLastHalf: LocaleTextView = inflater.findViewById(R.id.team_b)
            val title = inflater.findViewById<TextView>(R.id.title)
            val aBar: RoundProgressBar = inflater.findViewById(R.id.a_bar)
            val bBar: RoundProgressBar = inflater.findViewById(R.id.b_bar)
            title.text = detailModel.title
            // A null team or empty match_info sets neither visibility, leaving both the ring and
            // the text as the layout defines them.
            if (detailModel.team_A != null && !TextUtils.isEmpty(detailModel.team_A!!.match_info)) {
                val matchInfo = detailModel.team_A!!.match_info
                // Example: 65% shows the ring, with its progress taken from percentage rather than
                // parsed from the string; 3-1 shows as text. Hiding with INVISIBLE rather than
                // GONE keeps the hidden widget's space, so the row does not shift between the two
                // forms.
                if (matchInfo.contains("%")) {
                    aBar.visibility = View.VISIBLE
                    aFirstHalf.visibility = View.INVISIBLE
                    aBar.setProgress(detailModel.team_A!!.percentage)
                    aBar.setProgressText(detailModel.team_A!!.match_info)
                    if (detailModel.isAWin) {
                        // Winner ring: progress and label are both 0xFF16B13A. Loser ring:
                        // 0xFFC1C1C1 progress with a 0xFF2D2F32 label.
                        aBar.setCricleProgressColor(0xFF16B13A.toInt())
                        aBar.setTextColor(0xFF16B13A.toInt())
                    } else {
                        aBar.setCricleProgressColor(0xFFC1C1C1.toInt())
                        aBar.setTextColor(0xFF2D2F32.toInt())
                    }
                } else {
                    aBar.visibility = View.INVISIBLE
                    aFirstHalf.visibility = View.VISIBLE
                    aFirstHalf.text = detailModel.team_A!!.match_info
                    if (detailModel.isAWin) {
                        aFirstHalf.setTextColor(0xFF16B13A.toInt())
                    } else {
                        aFirstHalf.setTextColor(0xFF2D2F32.toInt())
                    }
                }
            }
            // Mirror of team A with the colours swapped: isAWin false is what highlights team B.
            if (detailModel.team_B != null && !TextUtils.isEmpty(detailModel.team_B!!.match_info)) {
                val matchInfo = detailModel.team_B!!.match_info
                if (matchInfo.contains("%")) {
                    bBar.visibility = View.VISIBLE
                    aLastHalf.visibility = View.INVISIBLE
                    bBar.setProgress(detailModel.team_B!!.percentage)
                    bBar.setProgressText(detailModel.team_B!!.match_info)
                    if (detailModel.isAWin) {
                        bBar.setCricleProgressColor(0xFFC1C1C1.toInt())
                        bBar.setTextColor(0xFF2D2F32.toInt())
                    } else {
                        bBar.setCricleProgressColor(0xFF16B13A.toInt())
                        bBar.setTextColor(0xFF16B13A.toInt())
                    }
                } else {
                    bBar.visibility = View.INVISIBLE
                    aLastHalf.visibility = View.VISIBLE
                    aLastHalf.text = detailModel.team_B!!.match_info
                    if (detailModel.isAWin) {
                        aLastHalf.setTextColor(0xFF2D2F32.toInt())
                    } else {
                        aLastHalf.setTextColor(0xFF16B13A.toInt())
                    }
                }
            }
            addView(inflater)
        }

    }
}
