/*
 * Holds a string and a boolean with no constructor. They start as null and false until assigned.
 */
package com.alnodor.news.core.event;

public class TextFlagHolder {
    public String text;
    public boolean flag;
}
