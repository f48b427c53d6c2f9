/*
 * Builds a vertical stack of score rows from a list of strength models, and rebuilds the whole
 * stack on each setupView call. Both constructors run init, which sets the orientation and caches
 * the inflater that setupView needs.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.entity.model.preview.ComprehensiveStrengthDetailModel
import com.quaderel.news.view.LocaleTextView

/**
 * The overall strength rows of a preview: one strength_pk_layout row per model, both teams'
 * scores with the winner's in green.
 */
class PreviewStrengthPkView : LinearLayout {
    private var layoutInflater: LayoutInflater? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        orientation = VERTICAL
        layoutInflater = LayoutInflater.from(context)
    }

    /**
     * Clears the old rows first, so a second call replaces them rather than adding to them. An
     * empty list leaves the view empty.
     */
    fun setupView(list: List<ComprehensiveStrengthDetailModel>) {
        removeAllViews()
        for (detailModel in list) {
            // The row is inflated with attachToRoot false so it still gets this layout's params,
            // and addView attaches it below.
            val row = layoutInflater!!.inflate(R.layout.strength_pk_layout, this, false)
            val teamA: LocaleTextView = row.findViewById(R.id.team_a)
            val teamB: LocaleTextView = row.findViewById(R.id.team_b)
            row.findViewById<TextView>(R.id.title).text = detailModel.title
            // A null team or an empty score leaves the text that the layout gives a freshly
            // inflated row.
            if (detailModel.team_A != null && !TextUtils.isEmpty(detailModel.team_A.score)) {
                teamA.text = detailModel.team_A.score
            }
            if (detailModel.team_B != null && !TextUtils.isEmpty(detailModel.team_B.score)) {
                teamB.text = detailModel.team_B.score
            }
            // These ARGB literals are beyond Int range in Kotlin, hence toInt. Exactly one side is
            // green, so team B is green whenever isAWin is false.
            teamA.setTextColor(if (detailModel.isAWin) 0xFF16B13A.toInt() else 0xFF2D2F32.toInt())
            teamB.setTextColor(if (detailModel.isAWin) 0xFF2D2F32.toInt() else 0xFF16B13A.toInt())
            addView(row)
        }
    }
}
