package com.quaderel.news.model;

/**
 * The article a comment list belongs to.
 */
public class ArticleCommentModel {
    public String id;
    public String title;
}
