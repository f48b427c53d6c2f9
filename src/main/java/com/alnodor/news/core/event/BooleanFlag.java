/*
 * Carries a single boolean flag, given to the constructor, in a public field.
 */
package com.alnodor.news.core.event;

public class BooleanFlag {
    public boolean flag;


    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }
}
