package com.quaderel.news.news.entity;

/**
 * One reason in the report dialog; is_select marks the chosen one.
 */
public class NewsReportModel {
    public String id;
    public String desc;
    public boolean is_select;
}
