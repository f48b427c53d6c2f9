package com.quaderel.news.model.h5;

import java.util.List;

/**
 * A dialog a web page asks the app to show: title, text and its buttons (cancel first).
 */
public class H5DialogModel {
    public String title;
    public String content;
    public List<H5DialogButtonModel> button;
}
