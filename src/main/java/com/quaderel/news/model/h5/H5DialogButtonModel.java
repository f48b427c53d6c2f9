package com.quaderel.news.model.h5;

/**
 * A button of a dialog a web page asks for: its text, colour ("#rrggbb") and the page function
 * called when it is tapped.
 */
public class H5DialogButtonModel {
    public String text;
    public String color;
    public String func;
}
