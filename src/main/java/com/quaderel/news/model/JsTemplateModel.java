package com.quaderel.news.model;

import java.util.List;

/**
 * A downloaded page template: its version and the files it is made of.
 */
public class JsTemplateModel {
    public String version;
    public List<String> files;
}
