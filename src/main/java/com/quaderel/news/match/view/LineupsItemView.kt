/*
 * Shows one lineup player: a photo or shirt-number badge, name, shirt number, rating badge,
 * captain mark, and event icons in a top-right strip and a bottom-right strip. Child views are
 * found by id in onFinishInflate, so the view must come from a layout that contains those ids.
 * setData stores the model and display type and calls setViews, which does nothing until both the
 * model and the views exist. onFinishInflate calls setViews again, so data may be set before or
 * after inflation. Type 0 also parses the model's coordinates into personX and personY.
 */
package com.quaderel.news.match.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.UnifyImageView

class LineupsItemView : ConstraintLayout {

    /**
     * A null context throws through the !! before the view is built.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    companion object{
        const val PLACE_HOME = "home"
        const val PLACE_AWAY = "away"
    }

    /**
     * Display type, 0 by default. Type 1 puts the shirt number and name in one label. It is stored
     * so onFinishInflate can render with a type that was set earlier.
     */
    private var mType = 0
    /**
     * 人名
     */
    private var mNameTv: TextView? = null

    /**
     * download image view
     */
    private var mImg: UnifyImageView? = null

    /**
     * 球衣号码
     */
    private var mNumTv: TextView? = null

    /**
     * 图标
     */
    private var mTopRightLayout: LinearLayout? = null
    private var mBottonRightLayout: LinearLayout? = null

    private var mRateView: TextView? = null
    private var mRatelayout: View? = null

    private var mPlace: String? = null
    private var mPersonModel: LineupPersonModel? = null

    private var mCaptainView: View? = null

    private var mBgTextView: TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mNameTv = findViewById<TextView>(R.id.tv_name)
        mImg = findViewById<UnifyImageView>(R.id.img_ico)
        mNumTv = findViewById<TextView>(R.id.tv_shirt)
        mTopRightLayout = findViewById<LinearLayout>(R.id.ll_right_top)
        mBottonRightLayout = findViewById<LinearLayout>(R.id.ll_right_bottom)
        mRateView = findViewById<TextView>(R.id.rate)
        mRatelayout = findViewById<View>(R.id.rate_layout)
        mCaptainView = findViewById<View>(R.id.captain)
        mBgTextView = findViewById<TextView>(R.id.bg)
        setViews(mType)
    }

    fun setData(model: LineupPersonModel?) {
        setData(model, 0)
    }

    fun setData(model: LineupPersonModel?, type: Int) {
        mPersonModel = model
        mType = type
        // A null model is stored but nothing is redrawn, so the views keep whatever they showed
        // before.
        if (model == null) return
        if (mType == 0) {
            // Empty coordinates become 0. A non-numeric one throws and is caught here, so with
            // "12" and "ab", personX becomes 12 and personY keeps its previous value.
            try {
                personX = if (TextUtils.isEmpty(model.position_x)) 0 else model.position_x.toInt()
                personY =
                    if (TextUtils.isEmpty(model.position_y)) 0 else model.position_y.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setViews(mType)
    }

    var personX = 0
        private set
    var personY = 0
        private set

    @SuppressLint("SetTextI18n")
    private fun setViews(type: Int) {
        // Returns until both setData and onFinishInflate have run. mPlace is assigned only after
        // these guards, so isAway stays false until then.
        val m = mPersonModel ?: return
        if (mImg == null || mNumTv == null || mNameTv == null) {
            return
        }

        mPlace = m.place

        // 设置score
        if (m.person != null && !TextUtils.isEmpty(m.person.rate)) {
            mRateView?.text =
                (if ("1" == m.person.is_mvp) "★" else "") + m.person.rate
            mRateView?.visibility = View.VISIBLE
            mRatelayout?.visibility = View.VISIBLE
            // The rate layout's background must be a GradientDrawable. This cast throws otherwise,
            // and also when the view is missing.
            val dr = mRatelayout?.background as GradientDrawable
            try {
                // Bands include their lower bound: 5.9 gets the first colour, 6.0 the second, 7.5
                // the third, 8.0 the fourth, and 9.0 or more the last. A non-numeric rate throws,
                // is caught, and keeps its label with the background's existing colour.
                val value = m.person.rate.toFloat()
                if (value < 6.0f) {
                    dr.setColor(Color.parseColor("#FFB4B4B4"))
                } else if (value < 7.0f) {
                    dr.setColor(Color.parseColor("#FFEE8C00"))
                } else if (value < 8.0f) {
                    dr.setColor(Color.parseColor("#FFE7B900"))
                } else if (value < 9.0f) {
                    dr.setColor(Color.parseColor("#FF7FD000"))
                } else {
                    dr.setColor(Color.parseColor("#FF00DF8E"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // outside the detail type, the player is only shown when both coordinates are present
        if (type == 1 || !(m.position_x == null || m.position_x.isEmpty() || m.position_y == null || m.position_y.length <= 0)) {
            if (m.person != null) {
                if (!TextUtils.isEmpty(m.person.logo)) {
                    mBgTextView?.text =""
                    mBgTextView?.setBackgroundResource(R.drawable.bg_lineup_player)
                    mImg?.setImageURI(m.person.logo)
                } else {
                    mImg?.setImageURI("")
                    mBgTextView?.text = m.shirt_number
                    val drawable: Drawable? =
                            CommonUtils.createRoundDrawable("#DDDDDD", "#80DDDDDD",
                                    CommonUtils.dp2px(context, 18f))
                    mBgTextView?.background = drawable
                }
                mNameTv?.visibility = View.VISIBLE
                // A shirt number of "0" shows as "-". For type 1 with shirt "10", the label reads
                // "10" followed by the name, and the separate number view is hidden.
                var shirt = if (("0" == m.shirt_number)) "-" else m.shirt_number
                if (mType == 1) {
                    mNameTv?.text = "$shirt ${m.person.name}"
                    mNumTv?.visibility = View.GONE
                    mNameTv?.setTextColor(Color.parseColor("#FF2D2F32"))
                } else {
                    mNameTv?.text = m.person.name
                    mNumTv?.text = shirt
                    mNumTv?.visibility = View.VISIBLE
                }
            }
            mImg?.visibility = View.VISIBLE
            if (m.isCaptain) {
                mCaptainView?.visibility = View.VISIBLE
            }
        }
        m.events?.let { events->
            if (events.size > 0) {
                events.forEach { event ->
                    if (event != null && !TextUtils.isEmpty(event.code)){
                        if (event.isRightTopEvent) {
                            // Show type 2 adds the minute beside the icon and show type 1 adds the
                            // icon alone. Other show types add nothing.
                            if (event.getShowType() == 2) {
                                val layout = LayoutInflater.from(context).inflate(R.layout.item_lineup_img_time, null)
                                val interval = layout.findViewById<LocaleTextView>(R.id.tv_time)!!
                                if (mType == 1) {
                                    interval.setTextColor(Color.parseColor("#FF606369"))
                                }
                                if (!TextUtils.isEmpty(event.minute)) {
                                    // Stoppage time is appended only when minute_extra is
                                    // non-empty and not "0". Minute "45" with extra "2" reads
                                    // 45'+2', and with extra "0" it reads just 45'.
                                    if (!TextUtils.isEmpty(event.minute_extra) && event.minute_extra != "0") {
                                        interval.setText().addText(event.minute).addText("'").addText("+").addText(event.minute_extra).addText("'")
                                    } else {
                                        interval.setText().addText(event.minute).addText("'")
                                    }
                                } else {
                                    interval.text = ""
                                }

                                val img = layout.findViewById<UnifyImageView>(R.id.img)!!
                                img.setImageURI(CommonUtils.getImageUrl(event.logo))

                                mTopRightLayout?.addView(layout)
                            } else if (event.getShowType() == 1) {
                                val ico = LayoutInflater.from(context).inflate(R.layout.item_lineup_img, mTopRightLayout, false)
                                (ico as UnifyImageView?)?.setImageURI(CommonUtils.getImageUrl(event.logo))

                                mTopRightLayout?.addView(ico)
                            }
                        } else if (event.isRightBottomEvent) {
                            val img = LayoutInflater.from(context).inflate(R.layout.item_lineup_img, mBottonRightLayout, false) as UnifyImageView
                            img.setImageURI(CommonUtils.getImageUrl(event.logo))

                            mBottonRightLayout?.addView(img)
                        }
                    }
                }

                // Each strip becomes visible only once it holds an icon, and this method never
                // hides it.
                if (mTopRightLayout?.childCount ?: 0 > 0){
                    mTopRightLayout?.visibility = View.VISIBLE
                }

                if (mBottonRightLayout?.childCount ?: 0 > 0){
                    mBottonRightLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun isAway(): Boolean {
        // True only when the place from the last rendered model equals "away".
        return !TextUtils.isEmpty(mPlace) && mPlace == PLACE_AWAY
    }
}
