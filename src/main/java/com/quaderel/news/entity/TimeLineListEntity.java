package com.quaderel.news.entity;

/**
 * An item of a user's timeline: type "topic" (an article) or "reply" / "comment" (a comment).
 */
public class TimeLineListEntity {
    public String type;
    public ArticleEntity article;
    public CommentEntity comment;
}
