/*
 * Holds a video article's id, title, links, video source, mode, thumbnail, size and timing,
 * whether the user saved it, and two lists of related NewsGsonModel items. Every video detail,
 * size and duration included, is kept as a String, and the saved flag is the only field with a
 * setter.
 */
package com.quaderel.news.entity;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

/**
 * A video article: where and how its video plays (video_mode "player" in the app), its size,
 * length and picture, its share link, whether the user saved it and the related videos.
 */
public class NewsVideoEntity {
    public long id;
    public String title;
    public String url;
    public String share;
    public String template;
    /**
     * A String here, unlike NewsEntity's int count, so a caller must parse it before doing
     * arithmetic.
     */
    public String comments_total;
    public String video_src;
    public String video_site;
    public String video_mode;
    public String video_thumb;
    public String video_size;
    public String video_duration;
    public String video_time;
    public boolean collected;
    public String related_title;
    /**
     * Neither related list has an initializer, so either one is null when nothing fills it.
     */
    public List<NewsGsonModel> related_data;
    public List<NewsGsonModel> related_data_feed;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getShare() {
        return share;
    }

    public String getTemplate() {
        return template;
    }

    public String getComments_total() {
        return comments_total;
    }

    public String getVideo_src() {
        return video_src;
    }

    public String getVideo_site() {
        return video_site;
    }

    public String getVideo_mode() {
        return video_mode;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public String getVideo_size() {
        return video_size;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideo_time() {
        return video_time;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
