/*
 * Lets Room store attachment lists, comment-link lists, string lists, a user, a comment and an
 * article as JSON text columns, and calendars as epoch milliseconds. Writing goes through Gson and
 * reading through fastjson, so each entity's fields must map the same way in both libraries for a
 * value to survive a round trip. The string converters turn null, empty or failing input into null
 * rather than throwing, and only print the failure.
 */
package com.quaderel.news.news.converter;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quaderel.news.entity.ArticleEntity;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentLinkEntity;
import com.quaderel.news.entity.UserEntity;
import com.google.gson.Gson;

import java.util.List;

public class Converters {

    /**
     * Each non-null element is written by Gson and reparsed by fastjson into an object before
     * being added to the array. An element that throws is skipped and the rest are kept, so with
     * two attachments where the second fails, the column holds a one-element array.
     */
    @TypeConverter
    public String attachmentsToJson(List<AttachmentEntity> list) {
        if (list == null || list.isEmpty()) return null;
        JSONArray jsonArray = new JSONArray();
        for (AttachmentEntity attachment : list) {
            try {
                if (attachment == null) continue;
                jsonArray.add(JSON.parseObject(new Gson().toJson(attachment)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null list, an empty list and a list whose elements were all null or failed all store
        // null, so reading back gives null, never an empty list.
        return jsonArray.size() > 0 ? jsonArray.toString() : null;
    }

    @TypeConverter
    public List<AttachmentEntity> attachmentsFromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // A malformed string makes the whole result null rather than a partial list.
            return JSON.parseArray(json, AttachmentEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same per-element Gson-then-fastjson path as attachmentsToJson, with the same
     * skipping of null or failing links and the same null result when nothing is left.
     */
    @TypeConverter
    public String commentLinksToJson(List<CommentLinkEntity> list) {
        if (list == null || list.isEmpty()) return null;
        JSONArray jsonArray = new JSONArray();
        for (CommentLinkEntity link : list) {
            try {
                if (link == null) continue;
                jsonArray.add(JSON.parseObject(new Gson().toJson(link)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray.size() > 0 ? jsonArray.toString() : null;
    }
    @TypeConverter
    public List<CommentLinkEntity> commentLinksFromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseArray(json, CommentLinkEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single objects are written by Gson in one step, without the fastjson pass used for list
     * elements.
     */
    @TypeConverter
    public String userToJson(UserEntity user) {
        if (user == null) return null;
        try {
            return new Gson().toJson(user);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TypeConverter
    public UserEntity userFromJson(String json) {
        // TextUtils.isEmpty treats null and an empty string alike, so both read back as a null
        // user without attempting a parse.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json, UserEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TypeConverter
    public String commentToJson(CommentEntity comment) {
        if (comment == null) return null;
        try {
            return new Gson().toJson(comment);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TypeConverter
    public CommentEntity commentFromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json, CommentEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TypeConverter
    public String articleToJson(ArticleEntity article) {
        if (article == null) return null;
        try {
            return new Gson().toJson(article);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TypeConverter
    public ArticleEntity articleFromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json, ArticleEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Strings need no per-element conversion, so the whole list goes through Gson at once; an
     * empty list still stores null.
     */
    @TypeConverter
    public String stringListToJson(List<String> list) {
        if (list == null || list.isEmpty()) return null;
        try {
            return new Gson().toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TypeConverter
    public List<String> stringListFromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseArray(json, String.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null calendar is stored as 0, which millisToCalendar reads back as a calendar at the epoch
     * instant rather than as null.
     */
    @TypeConverter
    public long calendarToMillis(java.util.Calendar cal) {
        return cal == null ? 0L : cal.getTimeInMillis();
    }

    @TypeConverter
    public java.util.Calendar millisToCalendar(long value) {
        // getInstance uses the device's default time zone and locale, so the stored instant is
        // kept exactly but fields such as the hour depend on where the value is read.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(value);
        return cal;
    }
}
