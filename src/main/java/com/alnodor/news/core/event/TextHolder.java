/*
 * Holds one public string that stays null until a caller assigns it.
 */
package com.alnodor.news.core.event;

public class TextHolder {
    public TextHolder() {

    }

    public String text;
}
