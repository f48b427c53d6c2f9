/*
 * Holds one int value in a public field assigned by the constructor.
 */
package com.alnodor.news.core.event;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
