/*
 * Builds a horizontal loading header in code from a 25dp progress icon and a 100dp-wide status
 * label, both pinned to the bottom of the row. The header's height comes from 50dp and is fixed
 * once during construction. That height sets the bottom margins of both children, and callers can
 * read it to size the header. updateRefreshStatus then switches the icon's visibility by a status
 * code and keeps the label on the loading text.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.view.ProgressImageView

class ChatRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Height in pixels for 50dp, set only during construction because the children's margins are
     * computed from it.
     */
    var headerHeight = 0f
        private set
    private var mProgressBar: ImageView? = null
    private var mStatusTextView: TextView? = null

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        headerHeight = CommonUtils.dp2px(context, 50f).toFloat()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = params
        setBackgroundColor(context.resources.getColor(R.color.all_bg_color))
        mProgressBar = ProgressImageView(context)
        val iconParams = LayoutParams(
            CommonUtils.dp2px(context, 25f),
            CommonUtils.dp2px(context, 25f)
        )
        iconParams.gravity = Gravity.BOTTOM
        // The margins scale with headerHeight: if dp2px returns 150 for 50dp, the icon sits 20px
        // above the bottom edge and the label 15px.
        iconParams.bottomMargin = (headerHeight / 7.5).toInt()
        mProgressBar?.setBackgroundResource(R.drawable.loading_dark)
        addView(mProgressBar, iconParams)

        mStatusTextView = TextView(context)
        mStatusTextView?.text = resources.getString(R.string.loading)
        mStatusTextView?.setTextColor(Color.BLACK)
        val tvParams = LayoutParams(
            CommonUtils.dp2px(context, 100f),
            LayoutParams.WRAP_CONTENT
        )
        tvParams.gravity = Gravity.BOTTOM
        tvParams.leftMargin = CommonUtils.dp2px(context, 5f)
        tvParams.bottomMargin = (headerHeight / 10).toInt()
        mStatusTextView?.gravity = Gravity.CENTER
        addView(mStatusTextView, tvParams)
    }


    /**
     * Status 2 shows the icon and status 3 hides it. Any other value only resets the label and
     * leaves the icon as it was.
     */
    fun updateRefreshStatus(status: Int) {
        mStatusTextView?.text = resources.getString(R.string.loading)
        if (status == 2) {
            mProgressBar?.visibility = View.VISIBLE
        }
        if (status == 3) {
            mProgressBar?.visibility = View.GONE
        }
    }
}
