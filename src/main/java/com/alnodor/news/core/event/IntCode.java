/*
 * Carries one int code, set by the constructor, in a public field.
 */
package com.alnodor.news.core.event;

public class IntCode {
    public IntCode(int code) {
        this.code = code;
    }

    public int code;
}
