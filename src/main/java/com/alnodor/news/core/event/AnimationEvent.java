package com.alnodor.news.core.event;

/**
 * Carries the screen orientation (an ActivityInfo constant) the receiver switches to.
 */
public class AnimationEvent {
    public int orientation;

    public AnimationEvent(int orientation) {
        this.orientation = orientation;
    }
}
