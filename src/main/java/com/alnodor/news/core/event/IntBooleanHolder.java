/*
 * Holds an int and a boolean. The one-argument constructor leaves the boolean false.
 */
package com.alnodor.news.core.event;

public class IntBooleanHolder {
    public int value;
    public boolean flag;

    public IntBooleanHolder(int value) {
        this.value = value;
    }

    public IntBooleanHolder(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
