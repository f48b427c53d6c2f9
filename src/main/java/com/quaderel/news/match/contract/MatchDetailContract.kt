/*
 * Pairs a presenter that loads a match's detail and its match data with a view that receives each
 * result or a failure signal. loadMatchDetail takes an Activity, a page position and a non-null
 * Long id, while loadMatchData takes a nullable id. Only onResponseMatchData carries an isRefresh
 * flag.
 */
package com.quaderel.news.match.contract

import android.app.Activity

import com.quaderel.news.model.MatchDetailModel
import com.alnodor.news.core.model.MatchModel

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object MatchDetailContract {
    interface MatchDetailPresenter : BasePresenter2<MatchDetailView>{
        /**
         * 加载比赛详情
         */
        fun loadMatchDetail(activity: Activity?, position: Int, matchId: Long)

        /**
         * 加载比赛数据
         */
        fun loadMatchData(matchId: Long?, position: Int)
    }

    interface MatchDetailView : MvpView{

        /**
         * 更新比赛具体的数据
         */
        fun onResponseMatchData(model: MatchModel?, isRefresh: Boolean)

        /**
         * 加载比赛详情成功
         */
        fun onResponseMatchDetail(detail: MatchDetailModel?)

        /**
         * 加载失败
         */
        fun onErrorMatchDetail()
    }
}
