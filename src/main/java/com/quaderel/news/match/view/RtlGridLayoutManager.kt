package com.quaderel.news.match.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that fills its rows from the right edge, the mirror of the plain grid beside it.
 */
class RtlGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun isLayoutRTL(): Boolean = true
}
