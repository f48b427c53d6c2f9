/*
 * Loads the ad for a match page through the ads SDK and passes the result to the attached view.
 * The request asks for type "match" with typeId "5" and id 1 for the given match id, tagged with
 * this presenter's requestTag.
 */
package com.quaderel.news.match.presenter

import com.ralvador.ads.sdk.AdsUtils
import com.ralvador.ads.sdk.model.AdsRequestModel
import com.ralvador.ads.sdk.model.AdsResponseModel
import com.quaderel.news.match.contract.AdsContract
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester

class MatchAdsPresenter : BasePresenter<AdsContract.AdsView>, AdsContract.AdsPresenter {
    override fun loadAds(matchId: String?) {
        AdsUtils.loadAds(object : AdsUtils.AdsCallback {
            override fun onSuccess(response: AdsResponseModel?) {
                if (isViewAttached) {
                    getView()?.responseAd(response)
                }
            }

            // A failure reaches the view as a null response, so the view handles success and
            // failure through responseAd alone.
            override fun onFailure() {
                if (!isViewAttached) return
                getView()?.responseAd(null)
            }
        }, requestTag, AdsRequestModel.Builder().ct_detailId(matchId).type("match").typeId("5").id(1).build())
    }

    private val requestTag: String
    private var mHttpHelper: HttpRequester? = null

    constructor(requestTag: String) : super(requestTag) {
        this.requestTag = requestTag
        mHttpHelper = HttpRequester(requestTag)
    }
}
