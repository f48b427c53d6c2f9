/*
 * Serializable holder for an article's id, title and scheme; the one-argument constructor sets
 * only the id and leaves title and scheme null.
 */
package com.quaderel.news.entity;

import java.io.Serializable;

/**
 * The article a comment belongs to.
 */
public class ArticleEntity implements Serializable {
    public String id;
    public String title;
    public String scheme;

    public ArticleEntity() {
    }

    public ArticleEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
