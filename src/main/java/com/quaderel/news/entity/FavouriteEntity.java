package com.quaderel.news.entity;

/**
 * Reply to saving an article: destroy "true" when it was removed from the saved list instead.
 */
public class FavouriteEntity {
    public String destroy;

    public String getDestroy() {
        return destroy;
    }
}
