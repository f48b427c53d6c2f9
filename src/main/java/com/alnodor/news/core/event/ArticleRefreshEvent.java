package com.alnodor.news.core.event;

/**
 * Asks the open article page with this id to reload its content. The id is given under both
 * names the article pages read.
 */
public class ArticleRefreshEvent {
    public String newsId;
    public String articleId;

    public ArticleRefreshEvent(String id) {
        this.newsId = id;
        this.articleId = id;
    }
}
