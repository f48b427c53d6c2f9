package com.alnodor.news.core.event;

/**
 * Asks the open article page with this id to reload its content.
 */
public class ArticleRefreshEvent {
    public String newsId;

    public ArticleRefreshEvent(String newsId) {
        this.newsId = newsId;
    }
}
