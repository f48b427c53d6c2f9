/*
 * Pairs a presenter with one argument-free refresh call and a view that adds nothing to MvpView.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object RefreshContract {
    interface RefreshPresenter : BasePresenter2<RefreshView>{
        fun refresh()
    }

    interface RefreshView : MvpView {
    }
}
