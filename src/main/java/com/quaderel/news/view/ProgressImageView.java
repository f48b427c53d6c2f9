/*
 * Starts and stops an endless rotation as the view is attached, detached, shown, hidden or
 * switched with setAnimationEnable. Each of these events ends in updateAnimation, which compares
 * whether an animation is running with whether one should run, so no event starts a second
 * rotation or stops one that is needed.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A loading picture that turns round while it is shown, unless its animation is turned off (to
 * show a still icon in its place).
 */
public class ProgressImageView extends AppCompatImageView {

    /**
     * On by default, so the image turns as soon as it is shown unless a caller turns it off.
     */
    private boolean mAnimationEnable = true;

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The rotation is cleared when the view leaves the window; attaching it again starts a new
        // one.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // This fires for changes to the view or to any parent, so hiding a parent also stops the
        // rotation.
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        boolean turning = getAnimation() != null;
        // isShown is true only when this view and all its parents are visible and attached to a
        // window.
        boolean shouldTurn = mAnimationEnable && isShown();
        if (shouldTurn && !turning) {
            // A full turn around the centre, once a second, at even speed, repeated until cleared.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            startAnimation(rotate);
        } else if (!shouldTurn && turning) {
            clearAnimation();
        }
    }
}
