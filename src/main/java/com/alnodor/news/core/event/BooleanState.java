/*
 * Holds one boolean state value, set once by the constructor but publicly writable.
 */
package com.alnodor.news.core.event;

public class BooleanState {
    public boolean state;

    public BooleanState(boolean state) {
        this.state = state;
    }
}
