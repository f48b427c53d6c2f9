/*
 * Pairs a presenter that loads text-live data for a Long match id with a view that is told of
 * success or failure. Success passes a nullable list of nullable goal models, and failure passes
 * the Volley error.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.entity.model.TextLiveGoalModel
import com.android.volley.VolleyError

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object TextLiveContract {
    interface TextLivePresenter : BasePresenter2<TextLiveView>{
        /**
         * 加载直播数据
         */
        fun loadTextLive(matchId: Long)
    }

    interface TextLiveView : MvpView{
        /**
         * 请求数据成功
         */
        fun onHttpResponse(goals: List<TextLiveGoalModel?>?)

        /**
         * 请求数据失败
         */
        fun onHttpError(error: VolleyError?)
    }
}
