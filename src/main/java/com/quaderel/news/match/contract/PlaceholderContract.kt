/*
 * Declares an empty presenter and view pair that adds no methods beyond BasePresenter2 and
 * MvpView.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object PlaceholderContract {
    interface PlaceholderPresenter : BasePresenter2<PlaceholderView>{

    }

    interface PlaceholderView : MvpView{

    }
}
