/*
 * Carries one string of text in a public field set at construction.
 */
package com.alnodor.news.core.event;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
