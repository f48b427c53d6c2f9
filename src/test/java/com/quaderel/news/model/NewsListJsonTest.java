/*
 * Parses one news list page, written inline in the shape the server sends, with fastjson into
 * NewsListGsonModel, then checks the page's own fields, its menu and its two articles. The first
 * article carries the video and vote fields and the second the photo, label and top fields, so
 * each article's assertions test the accessors its data feeds.
 */
package com.quaderel.news.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsListGsonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A news list page in the shape the server sends reads into the list model the news tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListJsonTest {

    @Test
    public void newsListPageReadsIntoItsModels() {
        String json = "{\"id\":1,\"total\":2,\"prev\":\"\",\"next\":\"http://127.0.0.1/v2/tab/1?page=2\","
                + "\"articles\":[{\"id\":3,\"title\":\"Highlights\",\"description\":\"All the goals.\","
                + "\"thumb\":\"http://127.0.0.1/images/p.png\",\"channel\":\"video\",\"is_video\":true,"
                + "\"url\":\"http://127.0.0.1/article/3\",\"scheme\":\"quaderel://news/3\","
                + "\"comments_total\":4,\"sort_timestamp\":1797372000,"
                + "\"real_video_info\":{\"real_video_url\":\"http://127.0.0.1/v/3.mp4\",\"android_mode\":\"player\"},"
                + "\"vote_info\":{\"id\":\"9\",\"status\":\"0\",\"style\":\"single\",\"option_info\":[{\"id\":\"1\",\"option\":\"Yes\",\"count\":2}]}},"
                + "{\"id\":4,\"title\":\"Gallery\",\"channel\":\"photos\",\"photos\":{\"pics\":[{\"large\":\"http://127.0.0.1/l.png\",\"thumb\":\"http://127.0.0.1/t.png\"}]},"
                + "\"labels\":[{\"label\":\"Derby\"}],\"top\":1}],"
                + "\"recommend\":[],\"menus\":{\"background_image\":\"\",\"items\":[{\"title\":\"Live\",\"scheme\":\"quaderel://main/match\"}]}}";

        // A single parse builds the whole tree; every assertion below reads from this one object.
        NewsListGsonModel page = JSON.parseObject(json, NewsListGsonModel.class);

        assertEquals(1, page.id);
        assertEquals("http://127.0.0.1/v2/tab/1?page=2", page.next);
        assertEquals(2, page.articles.size());
        assertEquals("quaderel://main/match", page.menus.items.get(0).scheme);

        NewsGsonModel video = page.articles.get(0);
        assertEquals(3, video.id);
        assertEquals("Highlights", video.getTitle());
        assertEquals(4, video.getComments_total());
        assertTrue(video.is_video());
        // The test expects auto-play to be allowed for this item, which has real_video_info with
        // android_mode "player".
        assertTrue(video.canVideoAutoPlay());
        assertTrue(video.isNewsTwoVote());
        assertEquals(1, video.vote_info.option_info.size());
        // The JSON has no subPosition key, so this -1 is the model's own default, not a parsed
        // value.
        assertEquals(-1, video.subPosition);

        NewsGsonModel photos = page.articles.get(1);
        assertTrue(photos.isPhotos());
        // top arrives as the number 1 and must read back as true.
        assertTrue(photos.isTop());
        assertFalse(photos.is_video());
        assertEquals("http://127.0.0.1/l.png", photos.photos.pics.get(0).large);
        assertEquals("Derby", photos.labels.get(0).label);
    }
}
