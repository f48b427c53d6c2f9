/*
 * Reloads match data for the activity's relateId and mType, then posts itself again on mHandler
 * after refreshRate milliseconds, looping until its callbacks are removed.
 */
package com.quaderel.news.match.activity

import com.quaderel.news.match.contract.MatchDetailContract

class PeriodicRefreshTask(private val activity: TournamentDetailActivity) : Runnable{
    override fun run() {
        // Clearing queued copies first keeps only one pending run, even when run is called
        // directly while another is queued.
        activity.mHandler.removeCallbacks(this)
        (activity.mvpPresenter as MatchDetailContract.MatchDetailPresenter?)?.loadMatchData(activity.relateId, activity.mType)
        activity.mHandler.postDelayed(this, activity.refreshRate.toLong())
    }

}
