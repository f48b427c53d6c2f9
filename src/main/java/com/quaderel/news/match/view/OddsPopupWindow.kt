/*
 * Shows a small popup with three text options. A tap on one resets all three colours, highlights
 * the chosen one, reports its index (0, 1 or 2) to the listener and dismisses the popup. The init
 * block inflates the layout, then configures the popup and wires the option views. Because the
 * same views are reused, the highlight from the last choice is still visible the next time the
 * popup is shown.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.util.CommonUtils

class OddsPopupWindow(private val context: Context, private val mListener: OddsPopupWindow.OptionListener?) : PopupWindow(), View.OnClickListener {
    private var tv_1: TextView? = null
    private var tv_2: TextView? = null
    private var tv_3: TextView? = null
    private val rootView: View
    private var mRes: Resources

    init {
        mRes = context.resources
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_odds, null)
        initPopup()
        initViews()
    }

    private fun initViews() {
        tv_1 = rootView.findViewById(R.id.tv_1)
        tv_2 = rootView.findViewById(R.id.tv_2)
        tv_3 = rootView.findViewById(R.id.tv_3)
        // The container's existing params are changed in place, adding a 12dp right margin.
        val lp = (rootView.findViewById<LinearLayout>(R.id.linearlayout)!!
                .layoutParams as LinearLayout.LayoutParams)
        lp.setMargins(0, 0, CommonUtils.dpToPx(context, 12f), 0)
        tv_1?.setOnClickListener(this)
        tv_2?.setOnClickListener(this)
        tv_3?.setOnClickListener(this)
    }

    private fun initPopup() {
        isFocusable = true
        isTouchable = true
        // A background drawable is set together with outside touchability so taps outside the
        // popup can dismiss it.
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        contentView = rootView
    }

    override fun onClick(v: View) {
        // With no listener, taps do nothing: colours stay as they were and the popup remains open.
        if (mListener == null) {
            return
        }
        // Resetting all three before highlighting keeps exactly one option in the title colour
        // after any tap.
        tv_1?.setTextColor(mRes.getColor(R.color.color_txt_normal))
        tv_2?.setTextColor(mRes.getColor(R.color.color_txt_normal))
        tv_3?.setTextColor(mRes.getColor(R.color.color_txt_normal))
        when (v.id) {
            R.id.tv_1 -> {
                tv_1?.setTextColor(mRes.getColor(R.color.title))
                mListener.onOptionSelected(0)
            }
            R.id.tv_2 -> {
                tv_2?.setTextColor(mRes.getColor(R.color.title))
                mListener.onOptionSelected(1)
            }
            R.id.tv_3 -> {
                tv_3?.setTextColor(mRes.getColor(R.color.title))
                mListener.onOptionSelected(2)
            }
        }
        dismiss()
    }

    interface OptionListener {
        fun onOptionSelected(index: Int)
    }

}
