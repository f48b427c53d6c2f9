package com.quaderel.news.match.presenter

import com.quaderel.news.mvp.base.presenter.HttpRequester

/**
 * HttpRequester for the given URL; it adds no behaviour of its own.
 */
class MatchListRequest : HttpRequester {

    constructor(targetURL: String?) : super(targetURL)

}
