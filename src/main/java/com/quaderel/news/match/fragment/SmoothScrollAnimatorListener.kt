/*
 * Animator listener that, on animation end, runs the optional callback first and then calls
 * smoothToBottom on the fragment; start, cancel and repeat events do nothing.
 */
package com.quaderel.news.match.fragment

import android.animation.Animator

class SmoothScrollAnimatorListener internal constructor(private val runnable: Runnable?, private val fragment: MatchLiveChatFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        runnable?.run()
        fragment.smoothToBottom()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
