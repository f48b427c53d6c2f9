/*
 * Wraps a single int position in a public, constructor-set field.
 */
package com.alnodor.news.core.event;

public class IntPosition {
    public int position;

    public IntPosition(int position) {
        this.position = position;
    }
}
