/*
 * Holds the views of one ad row in a RecyclerView: a native-ad title, social context text, an icon
 * media view, call-to-action text, an ad-choices container and a banner view. All of them are
 * looked up once, when the holder is created.
 */
package com.quaderel.news.match.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.MatchEntity
import com.ralvador.ads.sdk.model.AdsRequestModel
import com.ralvador.ads.sdk.ui.AdsFacebookBannerView
import com.google.android.gms.ads.nativead.MediaView

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView
    private val socialContextView: TextView
    private val iconView: MediaView
    private val callToActionView: TextView
    private val adChoicesContainer: ViewGroup
    private val bannerAdView: AdsFacebookBannerView

    /**
     * The lookups run once per holder, so later binding reuses these references as rows are
     * recycled; every id here must exist in the row layout.
     */
    init {
        titleView = itemView.findViewById(R.id.native_ad_title_tv)
        socialContextView =
                itemView.findViewById(R.id.native_ad_social_context_tv)
        iconView = itemView.findViewById(R.id.native_icon_view)
        callToActionView = itemView.findViewById(R.id.native_ad_call_to_action_tv)
        adChoicesContainer = itemView.findViewById(R.id.ad_choices_container_ll)
        bannerAdView = itemView.findViewById(R.id.banner_ad_layout)
    }

    fun bindAd(activity: Context?, data: MatchEntity?, config: AdsRequestModel?, position: Int) {
    }
}
