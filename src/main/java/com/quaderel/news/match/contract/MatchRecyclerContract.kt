/*
 * Pairs a presenter that loads matches for a page position or a date with a view that serves as
 * both a display and a data source. Through the view, the presenter can read the adapter list,
 * item count, item types and header flag. It can then call notifyDataSetChanged, or setAdapter
 * with a position to scroll to. Refresh, empty and error states each have their own callbacks.
 */
package com.quaderel.news.match.contract

import android.app.Activity

import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object MatchRecyclerContract {
    interface MatchRecyclerPresenter : BasePresenter2<MatchRecyclerView>{
        /**
         * 加载比赛数据
         *
         * @param position 当前页位置
         * @param date 查询日期
         * @param isRefresh 是否为刷新
         */
        fun loadMatches(activity: Activity?, position: Int, date: String?, isRefresh: Boolean)

        /**
         * @param date 查询日期
         */
        fun loadMatchesForDate(date: String?)
    }

    /**
     * adapterData is a mutable, nullable list of nullable MatchEntity items, so code that reads it
     * must handle both a null list and null entries.
     */
    interface MatchRecyclerView : MvpView{
        /**
         * 处理比赛数据的返回结果
         */
        fun onResponseMatchListOk()

        /**
         * 返回空数据集合时
         */
        fun onEmpty()

        /**
         * 请求失败
         */
        fun onRequestMatchListError()

        /**
         * 是否显示刷新部件
         */
        fun showRefresh(refresh: Boolean)

        /**
         * 清除刷新动画
         */
        fun clearRefreshAnimation()

        /**
         * 显示空白页面
         */
        fun showEmptyView(isShow: Boolean)

        /**
         * 重新定位具体的选中项
         */
        fun redirectPosition(position: Int)

        /**
         * 设置数据并且指向position
         */
        fun setAdapter(datas: MutableList<MatchEntity?>?, position: Int)

        /**
         * 更新Adapter
         */
        fun notifyDataSetChanged()

        /**
         * 获取数据源
         */
        val adapterData: MutableList<MatchEntity?>?

        /**
         * 获取具体数据类型
         */
        fun getItemType(position: Int): Int

        /**
         * 获取数据总量
         */
        val adapterCount: Int

        /**
         * 获取是否显示header
         */
        val isShowHeaderView: Boolean
    }
}
