package com.quaderel.news.entity;

import com.quaderel.news.model.ArticleCommentModel;

import java.util.List;

/**
 * A page of comments: the comments, the recommended ones, the comment they reply to (parent),
 * the article, sort order, paging cursors and the icons for liked and hot comments.
 */
public class CommentListEntity {
    public String title;
    public String prev;
    public String next;
    public String sort;
    public int total;
    public String up_icon;
    public String hot_icon;
    public CommentEntity parent;
    public ArticleCommentModel article;
    public PendantEntity pendant;
    public List<CommentEntity> comments;
    public List<CommentEntity> recommends;

    public List<CommentEntity> getComments() {
        return comments;
    }

    public List<CommentEntity> getRecommends() {
        return recommends;
    }

    public CommentEntity getParent() {
        return parent;
    }

    public int getTotal() {
        return total;
    }
}
