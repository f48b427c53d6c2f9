/*
 * Event carrying a match list; PollingMatchPresenter posts it on EventBus.
 */
package com.quaderel.news.match.event

import com.quaderel.news.entity.MatchEntity

class MatchListHolder (val matches : List<MatchEntity>)
