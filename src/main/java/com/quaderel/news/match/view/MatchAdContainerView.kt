/*
 * Shows one banner ad and, when the given model holds a list in data, rotates which list entry the
 * banner displays. setupView passes the model through getNewsModel, which picks an entry and
 * copies its fields into the outer model with dealAdsModel. resetModel then clears the shown state
 * of the other entries. The rotation state lives in each entry's local_is_show and
 * local_show_time, so repeated setupView calls with the same model advance through the list.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quaderel.news.businessbase.R
import com.quaderel.news.util.LogUtils
import com.ralvador.ads.sdk.model.AdsModel
import com.ralvador.ads.sdk.model.AdsRequestModel
import com.ralvador.ads.sdk.ui.impl.AdsBannerSimpleView

class MatchAdContainerView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet?) : super(context, set)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    /**
     * Holds the model whose data list drives rotation; it is set only when that list is non-empty.
     */
    private var mSourceAdsModel: AdsModel? = null


    fun setupView(adsModel: AdsModel?, model: AdsRequestModel?,adapterPosition:Int,hasPaddingTop: Boolean) {
        var adsModel = adsModel
        // A null model leaves any previously added banner in place.
        if (adsModel==null){
            return
        }
        val models = adsModel.data
        if (models != null && !models.isEmpty()) {
            mSourceAdsModel = adsModel
            // getNewsModel returns the same instance after copying the chosen entry's fields into
            // it.
            adsModel = getNewsModel(adsModel)
        }

        // Cleared first so the container holds only one banner at a time.
        removeAllViews()
        val bannerView = LayoutInflater.from(context).inflate(R.layout.ads_item_type_banner, null) as AdsBannerSimpleView
        if (adsModel.ad_source != null) {
            adsModel.ad_source.label = context.getString(com.quaderel.news.R.string.ad)
            bannerView.setBackgroundColor(adapterPosition)
        }
        if(hasPaddingTop){
            bannerView.topLine.visibility=View.VISIBLE
            bannerView.bottomLine.visibility=View.GONE
        }else{
            bannerView.topLine.visibility=View.GONE
            bannerView.bottomLine.visibility=View.VISIBLE
        }
        // When the banner view invokes this callback, only the banner is hidden and the container
        // stays.
        bannerView.setupView(adsModel, model) {
            bannerView.visibility = View.GONE
        }
        addView(bannerView)
    }


    private fun getNewsModel(adsModel: AdsModel): AdsModel {
        val mAdsModel = adsModel.data
        if (mAdsModel == null || mAdsModel.isEmpty()) {
            LogUtils.logDebug("TAG", "WL &&&& & not array")
            return adsModel
        }
        var local_index = 0
        for (index in mAdsModel.indices) {
            val model = mAdsModel[index]
            if (model == null) continue
            // local_index ends as the last shown entry seen, or 0 when none is marked shown.
            if (model.local_is_show) {
                local_index = index
            }
            // With three entries, if entry 1 was first shown 1500 ms ago, entry 2 is copied and
            // entries 0 and 1 are cleared; if it was shown 500 ms ago, the loop finds no entry to
            // rotate and entry 1 is shown again.
            if (model.local_is_show && System.currentTimeMillis() - model.local_show_time > 1000) {
                if (index == mAdsModel.size - 1) {
                    //全部遍历一遍之后从头来
                    dealAdsModel(adsModel, mAdsModel[0])
                    resetModel(mAdsModel, 0)
                } else {
                    //取下一个展示，并重置其它广告的展示状态
                    dealAdsModel(adsModel, mAdsModel[index + 1])
                    resetModel(mAdsModel, index + 1)
                }
                return adsModel
            }
        }
        //没找到需要轮换的，显示上次展示的（默认第一个）
        dealAdsModel(adsModel, mAdsModel[local_index])
        return adsModel
    }

    private fun resetModel(mAdsModel: List<AdsModel>, index: Int) {
        mAdsModel.indices
                .filter { it != index }
                .forEach { i ->
                    mAdsModel[i].local_show_time = 0
                    mAdsModel[i].local_is_show = false
                }
    }

    private fun dealAdsModel(target: AdsModel?, source: AdsModel?) {
        if (target == null || source == null) {
            return
        }
        // The outer model takes the entry's fields but keeps its own data list, so later calls can
        // keep rotating through it.
        target.aid = source.aid
        target.request_id = source.request_id
        target.ad_type = source.ad_type
        target.ad_source = source.ad_source
        target.imp_mon_arr = source.imp_mon_arr
        target.click_mon_arr = source.click_mon_arr
        target.cache_image = source.cache_image
        target.cache_ad = source.cache_ad
        target.schedule = source.schedule
        // The copied entry is marked shown, with the time it was first shown, which is the state
        // the rotation check in getNewsModel reads.
        if (!source.local_is_show) {
            source.local_show_time = System.currentTimeMillis()
        }
        source.local_is_show = true
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        if ("DecorView" != rootView.javaClass.simpleName) {
        }
    }


}
