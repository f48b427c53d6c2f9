package com.quaderel.news.model.data;

/**
 * A data card in the tweets list: its template name and the content (JSON) it draws.
 */
public class DataTemplateModel {
    public String template;
    public String content;
}
