/*
 * Room type converters that store match event lists and a redirect object as JSON text in single
 * columns and read them back. Writers serialize each value with Gson. For lists, each element is
 * re-parsed by fastjson into a JSON object and collected into a JSONArray. Readers parse with
 * fastjson straight into the target classes. Null, empty and unparseable input all map to null in
 * both directions, so an empty list saved here comes back as null, not as an empty list.
 */
package com.quaderel.news.news.converter;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.RedirectModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * description: Match based type conversion
 */

public class MatchEventConverters {

    /**
     * Null elements are skipped, and so are elements whose serialization throws, after the error
     * is printed; if none survive, null is stored. Example: [a, null, b] stores a two-item array.
     */
    @TypeConverter
    public String eventListToString(List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> value) {
        String valueStr = null;
        if (value != null && !value.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel model : value) {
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

    @TypeConverter
    public List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> stringToEventList(String value) {
        // Empty or null text yields null; malformed JSON is printed and also yields null rather
        // than throwing out of the converter.
        if (TextUtils.isEmpty(value)) return null;
        List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> eventList = null;
        try {
            eventList = JSON.parseArray(value, NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;
    }

    /**
     * Same skip-and-drop rules as eventListToString, applied to MatchEntity event models.
     */
    @TypeConverter
    public String matchEventsToString(List<MatchEntity.MatchEventsModel> value) {
        String valueStr = null;
        if (value != null && !value.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (MatchEntity.MatchEventsModel model : value) {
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

    @TypeConverter
    public List<MatchEntity.MatchEventsModel> stringToMatchEvents(String value) {
        if (TextUtils.isEmpty(value)) return null;
        List<MatchEntity.MatchEventsModel> eventsModels = null;
        try {
            eventsModels = JSON.parseArray(value, MatchEntity.MatchEventsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventsModels;
    }

    /**
     * Serializes with Gson and returns null on failure; stringToRedirect reads this text back with
     * fastjson, so both libraries must agree on the key names.
     */
    @TypeConverter
    public String redirectToString(RedirectModel value) {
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
     * Null for empty text or for a parse failure.
     */
    @TypeConverter
    public RedirectModel stringToRedirect(String value) {
        if (TextUtils.isEmpty(value)) return null;
        RedirectModel redirectModel = null;
        try {
            redirectModel = JSON.parseObject(value, RedirectModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return redirectModel;
    }
}
