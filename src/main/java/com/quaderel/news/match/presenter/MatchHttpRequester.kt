package com.quaderel.news.match.presenter

import com.quaderel.news.mvp.base.presenter.HttpRequester

/**
 * Adds nothing to HttpRequester. TournamentDetailPresenter sends its requests through this type.
 */
class MatchHttpRequester(name: String?) : HttpRequester(name) {}
