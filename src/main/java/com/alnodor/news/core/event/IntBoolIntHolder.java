/*
 * Holds three values: an int type, a boolean and an int. Constructor assignment order has no
 * effect.
 */
package com.alnodor.news.core.event;

public class IntBoolIntHolder {
    public int type;
    public boolean enabled;
    public int value;

    public IntBoolIntHolder(int type, boolean enabled, int value) {
        this.enabled = enabled;
        this.value = value;
        this.type = type;
    }
}
