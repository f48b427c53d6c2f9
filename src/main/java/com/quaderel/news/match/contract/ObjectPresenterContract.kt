/*
 * Declares a presenter typed with Any as its view, which ties it to no view interface.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.mvp.base.contract.BasePresenter2

object ObjectPresenterContract {
    interface Presenter : BasePresenter2<Any>
}
