/*
 * Plain holder of an article's ids, title, description, pictures, link, scheme, comment count and
 * follow flag, with getters for some fields and setters for others.
 */
package com.quaderel.news.entity;

/**
 * An article of a column (or the column's own head): ids, title, description, picture, link and
 * comment count; nid "flash" marks a flash item.
 */
public class NewsEntity {
    public String aid;
    public String nid;
    public String title;
    public String description;
    public String litpic;
    public String avatar;
    public String url;
    public String scheme;
    /**
     * An int here, unlike the String comments_total of NewsVideoEntity.
     */
    public int comments_total;
    /**
     * An int flag with a setter but no getter in this class, so readers use the public field.
     */
    public int is_follow;

    public String getAid() {
        return aid;
    }

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUrl() {
        return url;
    }

    public int getComments_total() {
        return comments_total;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
