/*
 * Room type converters for the page model and its parts (author, entities, extend, label, exposed
 * match) and for author and channel lists, each stored as one JSON text column. Single objects go
 * out through Gson and come back through fastjson's parseObject. Lists are built element by
 * element into a fastjson JSONArray and read back with parseArray. Every reader returns null for
 * null or empty text and for text that fails to parse. Every writer returns null for a null value
 * or a serialization error, so callers see null instead of exceptions.
 */
package com.quaderel.news.news.converter;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quaderel.news.model.NewsMatchListModel;
import com.alnodor.news.core.model.OnePageModel;
import com.google.gson.Gson;

import java.util.List;

public class NewsConverters {

    /**
     * Gson decides the keys written here and stringToAuthor must find those same keys through
     * fastjson, so a change that alters what Gson writes has to stay readable by fastjson or the
     * stored value loses those fields on read.
     */
    @TypeConverter
    public String authorToString(OnePageModel.AuthorModel value) {
        if (value == null) return null;
        String gSonStr;
        try {
            gSonStr = new Gson().toJson(value);
        } catch (Exception e) {
            gSonStr = null;
            e.printStackTrace();
        }
        return gSonStr;
    }

    /**
     * An empty string counts as no value, the same as null.
     */
    @TypeConverter
    public OnePageModel.AuthorModel stringToAuthor(String value) {
        if (TextUtils.isEmpty(value)) return null;
        OnePageModel.AuthorModel author = null;
        try {
            author = JSON.parseObject(value, OnePageModel.AuthorModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return author;
    }

    @TypeConverter
    public String entitiesToString(OnePageModel.EntitiesModel value) {
        if (value == null) return null;
        String gSonStr;
        try {
            gSonStr = new Gson().toJson(value);
        } catch (Exception e) {
            gSonStr = null;
            e.printStackTrace();
        }
        return gSonStr;
    }

    /**
     * A fastjson parse error is printed and swallowed; the caller gets null, which looks the same
     * as a column that was never set.
     */
    @TypeConverter
    public OnePageModel.EntitiesModel stringToEntities(String value) {
        if (TextUtils.isEmpty(value)) return null;
        OnePageModel.EntitiesModel entities = null;
        try {
            entities = JSON.parseObject(value, OnePageModel.EntitiesModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Stores the whole page object as one Gson string, separately from the finer-grained
     * converters in this class.
     */
    @TypeConverter
    public String pageToString(OnePageModel value) {
        if (value == null) return null;
        String gSonStr;
        try {
            gSonStr = new Gson().toJson(value);
        } catch (Exception e) {
            gSonStr = null;
            e.printStackTrace();
        }
        return gSonStr;
    }

    @TypeConverter
    public OnePageModel stringToPage(String value) {
        if (TextUtils.isEmpty(value)) return null;
        OnePageModel page = null;
        try {
            page = JSON.parseObject(value, OnePageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Gson output for the exposed match, which stringToExposedMatch reads back with fastjson into
     * the same nested class.
     */
    @TypeConverter
    public String exposedMatchToString(NewsMatchListModel.DataModel.ExposedMatchModel value) {
        if (value == null) return null;
        String gSonStr;
        try {
            gSonStr = new Gson().toJson(value);
        } catch (Exception e) {
            gSonStr = null;
            e.printStackTrace();
        }
        return gSonStr;
    }

    @TypeConverter
    public NewsMatchListModel.DataModel.ExposedMatchModel stringToExposedMatch(String value) {
        if (TextUtils.isEmpty(value)) return null;
        NewsMatchListModel.DataModel.ExposedMatchModel exposedMatch = null;
        try {
            exposedMatch = JSON.parseObject(value, NewsMatchListModel.DataModel.ExposedMatchModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exposedMatch;
    }

    /**
     * Null in, null out; a Gson failure also yields null.
     */
    @TypeConverter
    public String extendToString(OnePageModel.ExtendModel value) {
        if (value == null) return null;
        String gSonStr;
        try {
            gSonStr = new Gson().toJson(value);
        } catch (Exception e) {
            gSonStr = null;
            e.printStackTrace();
        }
        return gSonStr;
    }

    @TypeConverter
    public OnePageModel.ExtendModel stringToExtend(String value) {
        if (TextUtils.isEmpty(value)) return null;
        OnePageModel.ExtendModel extend = null;
        try {
            extend = JSON.parseObject(value, OnePageModel.ExtendModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extend;
    }

    /**
     * Skips null entries and entries whose Gson-to-fastjson round trip throws; an empty or fully
     * skipped list is stored as null. Example: three authors with one null give a two-element JSON
     * array.
     */
    @TypeConverter
    public String authorListToString(List<OnePageModel.AuthorModel> value) {
        String valueStr = null;
        if (value != null && !value.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (OnePageModel.AuthorModel model : value) {
                if (model == null) continue;
                try {
                    jsonArray.add(JSON.parseObject(new Gson().toJson(model)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonArray.size() > 0) {
                valueStr = jsonArray.toString();
            }
        }
        return valueStr;
    }

    /**
     * Text that is not a JSON array, or whose items don't map to AuthorModel, is printed and gives
     * null for the whole list, not a partial one.
     */
    @TypeConverter
    public List<OnePageModel.AuthorModel> stringToAuthorList(String value) {
        if (TextUtils.isEmpty(value)) return null;
        List<OnePageModel.AuthorModel> authors = null;
        try {
            authors = JSON.parseArray(value, OnePageModel.AuthorModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authors;
    }

    /**
     * Same rules as authorListToString: nulls are dropped, failures are skipped, and nothing left
     * means null.
     */
    @TypeConverter
    public String channelListToString(List<OnePageModel.ChannelModel> value) {
        String valueStr = null;
        if (value != null && !value.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (OnePageModel.ChannelModel model : value) {
                if (model == null) continue;
                try {
                    jsonArray.add(JSON.parseObject(new Gson().toJson(model)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonArray.size() > 0) {
                valueStr = jsonArray.toString();
            }
        }
        return valueStr;
    }

    /**
     * A round trip of an empty channel list ends as null, since the writer never stores an empty
     * array.
     */
    @TypeConverter
    public List<OnePageModel.ChannelModel> stringToChannelList(String value) {
        if (TextUtils.isEmpty(value)) return null;
        List<OnePageModel.ChannelModel> channels = null;
        try {
            channels = JSON.parseArray(value, OnePageModel.ChannelModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channels;
    }

    /**
     * A single label stored as Gson text; stringToLabel reverses it.
     */
    @TypeConverter
    public String labelToString(OnePageModel.LabelModel value) {
        if (value == null) return null;
        String gSonStr;
        try {
            gSonStr = new Gson().toJson(value);
        } catch (Exception e) {
            gSonStr = null;
            e.printStackTrace();
        }
        return gSonStr;
    }

    @TypeConverter
    public OnePageModel.LabelModel stringToLabel(String value) {
        if (TextUtils.isEmpty(value)) return null;
        OnePageModel.LabelModel label = null;
        try {
            label = JSON.parseObject(value, OnePageModel.LabelModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }
}
