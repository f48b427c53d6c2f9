/*
 * Pairs a presenter whose one action loads data from a nullable Android Context with a view that
 * adds nothing to MvpView.
 */
package com.quaderel.news.match.contract

import android.content.Context

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object ContextContract {
    interface ContextPresenter : BasePresenter2<ContextView>{
        public fun loadData(ctx: Context?)
    }

    interface ContextView : MvpView
}
