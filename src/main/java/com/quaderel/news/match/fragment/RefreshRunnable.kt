/*
 * Redraws the fragment's web view once a second, at most five times in total, by reposting itself
 * on the fragment's main-thread handler; it stops once the activity is gone or finishing.
 */
package com.quaderel.news.match.fragment

class RefreshRunnable(private val fragment: TournamentVideoFragment) : Runnable {
    override fun run() {
        if (fragment.activity != null && !fragment.requireActivity().isFinishing) {
            val mHandler = fragment.mHandler
            mHandler.removeCallbacks(this)
            if (fragment.mRefreshCount < 5) {
                fragment.mRefreshCount++
                fragment.mWebContent?.invalidate()
                mHandler.postDelayed(this, 1000)
            }
        }
    }
}
