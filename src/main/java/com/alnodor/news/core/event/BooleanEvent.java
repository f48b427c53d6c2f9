/*
 * Carries one boolean in a public field set at construction.
 */
package com.alnodor.news.core.event;

public class BooleanEvent {
    public boolean flag;

    public BooleanEvent(boolean flag) {
        this.flag = flag;
    }
}
