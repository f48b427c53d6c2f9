package com.quaderel.news.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.view.View;

/**
 * Animates translationY in pixels. Each call sets the start value explicitly, so the view jumps to
 * it first.
 */
public class SlideAnimator {
	
	/**
	 * Slides the view in from translationY h to 0.
	 */
	@TargetApi(11)
	public static void slideInWithListener(View view, float h, Animator.AnimatorListener animatorListener) {
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(view, "translationY", h, 0f).setDuration(200);
        slideUp.addListener(animatorListener);
        slideUp.start();
    }
	
	/**
	 * Slides the view out from translationY 0 to h.
	 */
	@TargetApi(11)
	public static void slideOutWithListener(View view, float h, Animator.AnimatorListener animatorListener) {
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(view, "translationY", 0f, h).setDuration(200);
        slideDown.addListener(animatorListener);
        slideDown.start();
    }
	
	/**
	 * Slides the view in from translationY h to 0.
	 */
	@TargetApi(11)
	public static void slideIn(View view, float h) {
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(view, "translationY", h, 0f).setDuration(200);
        slideUp.start();
    }
	
	/**
	 * Slides the view out from translationY 0 to h.
	 */
	@TargetApi(11)
	public static void slideOut(View view, float h) {
        // Runs for 500 ms, while the other slides run for 200 ms.
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(view, "translationY", 0f, h).setDuration(500);
        slideDown.start();
    }

}
