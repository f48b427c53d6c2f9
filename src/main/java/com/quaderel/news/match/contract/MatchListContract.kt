/*
 * Pairs a presenter that loads the match list for a date with a view that gets one of three
 * results: a fresh list, a cached list, or a not-modified reply. Like loadMatches, each callback
 * takes a page position, so a view with several date pages can send the list to the right one. The
 * cache and not-modified callbacks also take isRefresh.
 */
package com.quaderel.news.match.contract

import android.app.Activity

import com.quaderel.news.entity.MatchListEntity
import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object MatchListContract {
    interface MatchListPresenter : BasePresenter2<MatchListView>{
        /**
         * 加载日期比赛列表
         *
         * @param position 当前在页面中的位置
         * @param isRefresh 是否为刷新
         */
        fun loadMatches(activity: Activity?, date: String?, position: Int, isRefresh: Boolean)
    }

    interface MatchListView : MvpView{

        /**
         * 处理加载比赛数据的返回结果
         *
         * @param matchList 结果
         * @param position 页面的位置
         */
        fun responseResult(matchList: MatchListEntity?, position: Int)

        /**
         * 缓存
         */
        fun onResponseCache(matchList: MatchListEntity?, position: Int, isRefresh: Boolean)

        /**
         * 没有数据更新时
         */
        fun onResponseNotModify(matchList: MatchListEntity?, position: Int, isRefresh: Boolean)

    }
}
