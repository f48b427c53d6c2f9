/*
 * Carries one int index in a public field set at construction.
 */
package com.alnodor.news.core.event;

public class IntIndex {
    public int index;

    public IntIndex(int index) {
        this.index = index;
    }
}
