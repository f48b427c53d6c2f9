/*
 * Pairs an ad-loading presenter with a view that receives the ad response, and BasePresenter2
 * types the presenter to AdsView.
 */
package com.quaderel.news.match.contract

import com.ralvador.ads.sdk.model.AdsResponseModel

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object AdsContract {
    interface AdsPresenter : BasePresenter2<AdsView>{
        fun loadAds(position: String?)
    }

    interface AdsView : MvpView{
        fun responseAd(response: AdsResponseModel?)
    }
}
