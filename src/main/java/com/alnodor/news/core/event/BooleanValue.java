/*
 * Wraps a single boolean in a public field assigned by its constructor.
 */
package com.alnodor.news.core.event;

public class BooleanValue {
    public boolean flag;

    public BooleanValue(boolean flag) {
        this.flag = flag;
    }
}
