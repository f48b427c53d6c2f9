/*
 * Presenter with no behaviour of its own; it only binds the placeholder contract to BasePresenter
 * with a request tag.
 */
package com.quaderel.news.match.presenter

import com.quaderel.news.match.contract.PlaceholderContract
import com.quaderel.news.mvp.base.presenter.BasePresenter

class StubPresenter(tag: String?) : BasePresenter<PlaceholderContract.PlaceholderView>(tag),
        PlaceholderContract.PlaceholderPresenter {
}
