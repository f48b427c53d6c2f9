/*
 * Measures the grid with an AT_MOST spec of Integer.MAX_VALUE shr 2, the largest size a
 * MeasureSpec can hold, so every row is laid out at full height instead of scrolling.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class MaxGridView : GridView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2,
                View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
