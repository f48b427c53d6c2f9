/*
 * Holds one page of CommentEntity items with its current and last page numbers, which tell a
 * caller whether more pages remain.
 */
package com.quaderel.news.entity;

import java.util.List;

/**
 * A page of a user's comments.
 */
public class CommentSingleEntity {
    public List<CommentEntity> data;
    public int current_page;
    public int last_page;

    public List<CommentEntity> getData() {
        return data;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
