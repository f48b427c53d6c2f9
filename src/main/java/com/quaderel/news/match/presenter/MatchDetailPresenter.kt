/*
 * Presenter for match details; it adds no members of its own to BasePresenter or the contract.
 */
package com.quaderel.news.match.presenter

import com.quaderel.news.match.contract.ObjectPresenterContract
import com.quaderel.news.mvp.base.presenter.BasePresenter

class MatchDetailPresenter(targetURL : String?) : BasePresenter<Any>(targetURL), ObjectPresenterContract.Presenter {

}
