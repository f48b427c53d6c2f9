/*
 * Pairs a presenter that loads one odds type for a match with a view that gets the odds list or
 * the Volley error. Both callbacks repeat the int type, so a single view can tell apart replies
 * for different odds types.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.model.match_odds.OddsDataModel
import com.android.volley.VolleyError

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object OddsContract {
    interface OddsPresenter : BasePresenter2<OddsView>{

        /**
         * 获取赔率数据
         * @param matchId 赛事id
         * @param type 赔率类型
         */
        fun loadOdds(matchId: String?, type: Int)
    }

    interface OddsView : MvpView{
        /**
         * 获取数据成功时
         */
        fun onResponse(type: Int, oddsData: MutableList<OddsDataModel?>?)

        /**
         * 获取赔率失败
         */
        fun onError(type: Int, error: VolleyError?)
    }
}
