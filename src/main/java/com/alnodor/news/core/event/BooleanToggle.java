/*
 * Carries one public boolean; declaring it after the constructor changes nothing.
 */
package com.alnodor.news.core.event;

public class BooleanToggle {
    public BooleanToggle(boolean flag) {
        this.flag = flag;
    }

    public boolean flag;
}
