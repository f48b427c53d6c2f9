package com.quaderel.news.news.entity;

/**
 * The coins given for reading an article: the toast's title and description.
 */
public class ReadArchiveCoinsDataModel {
    public SuccessText success_text;

    public static class SuccessText {
        public String title;
        public String desc;
    }
}
