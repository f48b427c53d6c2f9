/*
 * Animator listener that runs the optional Runnable only when an animation ends; a null Runnable
 * makes it do nothing, and other events are ignored.
 */
package com.quaderel.news.match.fragment

import android.animation.Animator

class EndCallbackAnimatorListener internal constructor(private val runnable: Runnable?) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        runnable?.run()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
