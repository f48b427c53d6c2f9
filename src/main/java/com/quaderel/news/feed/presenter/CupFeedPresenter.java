/*
 * Loads the cup index feed, turns it into a flat list of typed rows and hands that list to the
 * list view. loadCupList sends one GET request, and its callback may deliver a cached model, a
 * fresh model, a not-modified signal or an error. Each of these ends in showCupFeed, onEmpty or a
 * change to the refresh state. buildCupItems adds sections in a fixed order: schedule, activity,
 * news, rounds statistics, then personal ranking. The last two sections hold JSON strings inside
 * the feed, which parseRounds, parseRoundsModel and parseStatistics decode into row models. The
 * cupFeed field is the only state kept between callbacks.
 */
package com.quaderel.news.feed.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.contract.CupListContract;
import com.quaderel.news.feed.model.CupFeedModel;
import com.quaderel.news.feed.model.CupNewsModel;
import com.quaderel.news.feed.model.CupUiModel;
import com.quaderel.news.feed.model.WorldCupModel;
import com.quaderel.news.model.data.AggregateDataModel;
import com.quaderel.news.model.data.ContentAggregateModel;
import com.quaderel.news.model.data.ContentGroupDataModel;
import com.quaderel.news.model.data.ContentGroupModel;
import com.quaderel.news.model.data.ContentMatchModel;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.RoundsTemplateModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.model.data.StatisticDataModel;
import com.quaderel.news.model.data.StatisticTemplateModel;
import com.quaderel.news.model.data.StatisticUIModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class CupFeedPresenter extends BasePresenter<CupListContract.CupListView> implements CupListContract.CupListPresenter {
    /**
     * Created with the same tag as the presenter.
     */
    private HttpRequester httpClient;
    /**
     * Used here only to read string resources for section titles.
     */
    private Context context;
    /**
     * Only the cache callback sets this. A not-modified reply shows this model again, so it is
     * still null if no cached copy arrived first.
     */
    private CupFeedModel cupFeed;

    public CupFeedPresenter(String tag, Context context) {
        super(tag);
        this.httpClient = new HttpRequester(tag);
        this.context = context;
    }

    @Override
    public void loadCupList() {
        // The requester decodes the body into CupFeedModel, and each callback casts its argument
        // back to that type.
        httpClient.httpGet(ApiHosts.feedHost + "/worldcup/index", CupFeedModel.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((CupFeedModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((CupFeedModel) o);
            }

            @Override
            public void onNotModify() {
                // The server reports no change, so the model kept from onCache is shown as fresh
                // data, which also stops the refresh indicator. If no cache was delivered, cupFeed
                // is null and showCupFeed shows the empty state.
                showCupFeed(cupFeed, false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                // When rows are already on screen, a failed request keeps them and only stops the
                // refresh indicator. When nothing is shown, the empty state appears.
                if (getView().getAdapterCount() > 0) {
                    getView().setSwipeRefresh(false);
                } else {
                    getView().onEmpty();
                }
            }

            // Fresh data is shown but not stored in cupFeed, so a later not-modified reply still
            // redraws the cached copy.
            public void handleResponse(CupFeedModel model) {
                if (!isViewAttached()) {
                    return;
                }
                showCupFeed(model, false);
            }

            public void handleCache(CupFeedModel model) {
                cupFeed = model;
                showCupFeed(model, true);
            }

        }, true);
    }

    /**
     * A null model, or one without data, shows the empty state. Only a non-cache display stops the
     * refresh indicator, so while cached rows are on screen the refresh keeps running.
     */
    private void showCupFeed(CupFeedModel model, boolean cache) {
        if (model == null || model.data == null) {
            getView().onEmpty();
            return;
        }
        List<CupUiModel> list = buildCupItems(model.data);
        getView().setData(list);
        getView().showEmptyView(false);
        if (!cache) {
            getView().setSwipeRefresh(false);
        }
    }

    /**
     * Decodes the rounds JSON into row models. One knockout round may move to the front, every
     * round is expanded through parseRoundsModel in list order, and a non-empty description
     * becomes a final type-3 row. JSON with neither rounds nor description gives an empty list,
     * and null is returned only when decoding throws JSONException.
     */
    private List<RoundsUIModel> parseRounds(String jsonData, int horizontalType) {
        try {
            RoundsTemplateModel dataTemplateModel = JSON.parseObject(jsonData, RoundsTemplateModel.class);
            List<RoundsUIModel> uiModelList = new ArrayList<>();
            if (dataTemplateModel != null && dataTemplateModel.rounds != null && !dataTemplateModel.rounds.isEmpty()) {
                // move the first knockout round that is not already first to the top
                int index = 0;
                // For rounds [aggregate, knockout, knockout], the second entry moves to the front,
                // giving [knockout, aggregate, knockout]. A knockout already at index 0 is passed
                // over, so [knockout, match, knockout] becomes [knockout (the last one), knockout,
                // match]. The break right after remove/add stops the for-each from advancing over
                // the changed list, which would throw ConcurrentModificationException.
                for (RoundsTemplateModel.RoundsModel roundsModel : dataTemplateModel.rounds) {
                    if (roundsModel != null && "team_point_ranking_knockout".equals(roundsModel.template) && index != 0) {
                        dataTemplateModel.rounds.remove(roundsModel);
                        dataTemplateModel.rounds.add(0, roundsModel);
                        break;
                    }
                    index++;
                }
                for (RoundsTemplateModel.RoundsModel roundsModel : dataTemplateModel.rounds) {
                    List<RoundsUIModel> tmpUIList = parseRoundsModel(roundsModel);
                    // Rounds with an unknown template or missing content produce null or an empty
                    // list and add no rows.
                    if (tmpUIList != null && !tmpUIList.isEmpty()) {
                        uiModelList.addAll(tmpUIList);
                    }
                }
            }
            if (dataTemplateModel != null && !TextUtils.isEmpty(dataTemplateModel.description)) {
                RoundsUIModel mRoundsUIModel = new RoundsUIModel();
                mRoundsUIModel.setType(3);
                mRoundsUIModel.setTitle(dataTemplateModel.description);
                uiModelList.add(mRoundsUIModel);
            }
            return uiModelList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expands one round into rows, chosen by its template string. It returns null when content or
     * template is empty and an empty list for an unknown template. A parse failure keeps any rows
     * added before it. The aggregate, match and group branches begin with a title row from the
     * content's name, the regular branch adds that row only for a non-empty name, and the knockout
     * branch adds a single row.
     */
    private List<RoundsUIModel> parseRoundsModel(RoundsTemplateModel.RoundsModel model) {
        if (model == null || TextUtils.isEmpty(model.content) || TextUtils.isEmpty(model.template)) {
            return null;
        }
        List<RoundsUIModel> dataModelList = new ArrayList<>();
        if ("team_point_ranking_aggregate".equals(model.template)) {
            try {
                ContentAggregateModel tmpModel = JSON.parseObject(model.content, ContentAggregateModel.class);
                if (tmpModel != null && tmpModel.isVilid()) {
                    dataModelList.add(new RoundsUIModel(tmpModel.name, 0, 0));
                    // Each valid aggregate entry yields three rows: the total first, then its two
                    // matches.
                    for (AggregateDataModel aggregateDataModel : tmpModel.data) {
                        if (aggregateDataModel != null && aggregateDataModel.isVilid()) {
                            dataModelList.add(new RoundsUIModel(aggregateDataModel.total, 1, 1, 1));
                            dataModelList.add(new RoundsUIModel(aggregateDataModel.match1, 1, 0, 0));
                            dataModelList.add(new RoundsUIModel(aggregateDataModel.match2, 1, 0, 0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_match".equals(model.template)) {
            try {
                ContentMatchModel tmpModel = JSON.parseObject(model.content, ContentMatchModel.class);
                if (tmpModel != null && tmpModel.isVilid()) {
                    dataModelList.add(new RoundsUIModel(tmpModel.name, 0, 0));
                    for (DataModel dataModel : tmpModel.data) {
                        if (dataModel != null) {
                            dataModelList.add(new RoundsUIModel(dataModel, 1, 0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_regular".equals(model.template)) {
            try {
                ContentMatchModel tmpModel = JSON.parseObject(model.content, ContentMatchModel.class);
                if (tmpModel != null && tmpModel.isVilid()) {
                    if (!TextUtils.isEmpty(tmpModel.name)) {
                        dataModelList.add(new RoundsUIModel(tmpModel.name, 0, 1));
                    }
                    // The header row is added even when the name is empty.
                    dataModelList.add(new RoundsUIModel(tmpModel.header, tmpModel.name, 4, 1));
                    int top = 0;
                    int end = 0;
                    int size = 0;
                    int index = 0;
                    // Both values must be present to be used. If top parses but end does not, top
                    // keeps its parsed value and end stays 0.
                    try {
                        if (!TextUtils.isEmpty(tmpModel.top) && !TextUtils.isEmpty(tmpModel.end)) {
                            top = Integer.parseInt(tmpModel.top);
                            end = Integer.parseInt(tmpModel.end);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    size = tmpModel.data.size();
                    // Rows are banded by position: the first top rows get level -1, the last end
                    // rows get 1 and the rest get 0. With top 2, end 3 and 10 entries, indexes 0-1
                    // get -1, indexes 2-6 get 0 (10-6=4 > 3) and indexes 7-9 get 1. Here index
                    // counts only non-null entries, while size counts all of them.
                    for (DataModel dataModel : tmpModel.data) {
                        if (dataModel != null) {
                            RoundsUIModel roundsUIModel = new RoundsUIModel(dataModel, 2);
                            if (index < top) {
                                roundsUIModel.setMatchLevelType(-1);
                            } else {
                                if ((size - index) > end) {
                                    roundsUIModel.setMatchLevelType(0);
                                } else {
                                    roundsUIModel.setMatchLevelType(1);
                                }
                            }
                            roundsUIModel.setHeader(tmpModel.header);
                            dataModelList.add(roundsUIModel);
                            index++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_group".equals(model.template)) {
            try {
                ContentGroupModel tmpModel = JSON.parseObject(model.content, ContentGroupModel.class);
                if (tmpModel != null && tmpModel.isVilid()) {
                    dataModelList.add(new RoundsUIModel(tmpModel.name, 0, 0));
                    int index = 0;
                    int top = 0;
                    int end = 0;
                    int size = 0;
                    for (ContentGroupDataModel dataModel : tmpModel.data) {
                        if (dataModel != null && dataModel.isVilid()) {
                            top = 0;
                            end = 0;
                            // The counters restart for each group, so top and end apply per group,
                            // and a group without these values does not take the previous group's.
                            index = 0;
                            dataModelList.add(new RoundsUIModel(dataModel.name, 0, 1));
                            dataModelList.add(new RoundsUIModel(dataModel.header, 4));
                            try {
                                if (!TextUtils.isEmpty(dataModel.top) && !TextUtils.isEmpty(dataModel.end)) {
                                    top = Integer.parseInt(dataModel.top);
                                    end = Integer.parseInt(dataModel.end);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            size = dataModel.data.size();
                            // Here index also advances for null entries, so a skipped entry still
                            // takes a position in the top/end banding.
                            for (DataModel tmpDataModel : dataModel.data) {
                                if (tmpDataModel != null) {
                                    RoundsUIModel roundsUIModel = new RoundsUIModel(tmpDataModel, 2);
                                    if (index < top) {
                                        roundsUIModel.setMatchLevelType(-1);
                                    } else {
                                        if ((size - index) > end) {
                                            roundsUIModel.setMatchLevelType(0);
                                        } else {
                                            roundsUIModel.setMatchLevelType(1);
                                        }
                                    }
                                    dataModelList.add(roundsUIModel);
                                }
                                index++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_knockout".equals(model.template)) {
            try {
                ContentMatchModel tmpModel = JSON.parseObject(model.content, ContentMatchModel.class);
                if (tmpModel != null && tmpModel.isVilid()) {
                    // A knockout round becomes one type-5 row carrying the whole data list, not
                    // one row per entry.
                    dataModelList.add(new RoundsUIModel(5, 0, tmpModel.data));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataModelList;
    }

    /**
     * Decodes a person-ranking JSON string into a header row followed by one row per non-null
     * entry. Rows get type 2 when horizontalType is 0 and 3 otherwise. The first top non-null
     * entries are flagged 1 and later ones 0: with top 3 and entries [a, null, b, c, d], a, b and
     * c get 1 and d gets 0. Returns null when the template is invalid or an exception escapes. A
     * bad top value is only logged and leaves top at 0.
     */
    private List<StatisticUIModel> parseStatistics(String jsonData, int horizontalType) {
        try {
            StatisticTemplateModel templateModel = JSON.parseObject(jsonData, StatisticTemplateModel.class);
            if (templateModel != null && templateModel.isVilid()) {
                List<StatisticUIModel> dataModelList = new ArrayList<>();
                dataModelList.add(new StatisticUIModel(templateModel.header, horizontalType == 0 ? 2 : 3));
                int index = 0;
                int top = 0;
                try {
                    if (!TextUtils.isEmpty(templateModel.top)) {
                        top = Integer.parseInt(templateModel.top);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (StatisticDataModel statisticDataModel : templateModel.data) {
                    if (statisticDataModel != null) {
                        dataModelList.add(new StatisticUIModel(statisticDataModel, horizontalType == 0 ? 2 : 3, index++ < top ? 1 : 0));
                    }
                }
                return dataModelList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the adapter rows in a fixed order. The list always starts with a type-14 row, even
     * when every section is absent. Each later section is added only when its source is non-empty,
     * and each section after the schedule begins with a type-16 row. The news, rounds statistics
     * and personal ranking sections then add a type-10 title row using a string resource.
     */
    private List<CupUiModel> buildCupItems(WorldCupModel data) {
        List<CupUiModel> list = new ArrayList<>();
        CupUiModel margin = new CupUiModel();
        margin.itemType = 14;
        list.add(margin);
        if (data.schedule != null && data.schedule.data != null && !data.schedule.data.isEmpty()) {
            CupUiModel cupUiModel = new CupUiModel();
            cupUiModel.schedule = data.schedule.data;
            cupUiModel.itemType = 11;
            list.add(cupUiModel);
        }
        if (data.activity != null && data.activity.size() > 0) {
            CupUiModel lineUiModel = new CupUiModel();
            lineUiModel.itemType = 16;
            list.add(lineUiModel);

            CupUiModel cupUiModel = new CupUiModel();
            cupUiModel.activity = data.activity;
            cupUiModel.itemType = 12;
            list.add(cupUiModel);
        }
        if (data.news != null && data.news.size() > 0) {
            int size = data.news.size();
            for (int i = 0; i < size; i++) {
                CupNewsModel newsModel = data.news.get(i);
                if (newsModel != null) {
                    if (i == 0) {
                        CupUiModel lineUiModel = new CupUiModel();
                        lineUiModel.itemType = 16;
                        list.add(lineUiModel);

                        CupUiModel cupUiModel = new CupUiModel();
                        cupUiModel.itemType = 10;
                        cupUiModel.title = context.getString(R.string.cup_news_title);
                        list.add(cupUiModel);
                    }
                    CupUiModel cupUiModel = new CupUiModel();
                    cupUiModel.itemType = 13;
                    cupUiModel.news = newsModel;
                    list.add(cupUiModel);
                }
            }
        }
        // Only the team_point_ranking template is parsed.
        if (data.cup_stats != null && !TextUtils.isEmpty(data.cup_stats.template) && "team_point_ranking".equals(data.cup_stats.template)) {
            List<RoundsUIModel> cupStats = parseRounds(data.cup_stats.content, 0);
            if (cupStats != null && cupStats.size() > 0) {
                CupUiModel lineUiModel = new CupUiModel();
                lineUiModel.itemType = 16;
                list.add(lineUiModel);

                CupUiModel cupUiModel = new CupUiModel();
                cupUiModel.itemType = 10;
                cupUiModel.title = context.getString(R.string.cup_stats);
                list.add(cupUiModel);

                int size = cupStats.size();
                RoundsUIModel tmpModel = null;
                // The item type is copied from each row's own type field, so a statistics row is
                // shown according to the kind parseRoundsModel gave it.
                for (int i = 0; i < size; i++) {
                    tmpModel = cupStats.get(i);
                    CupUiModel statsUiModel = new CupUiModel();
                    statsUiModel.itemType = tmpModel.type;
                    statsUiModel.stats = tmpModel;
                    list.add(statsUiModel);
                }
            }
        }

        // Only person_ranking is parsed. With horizontalType 0, every returned row has type 2, and
        // each one becomes a type-15 item after the title. The title is emitted at index 0, which
        // is the header row that parseStatistics always adds first.
        if (data.cup_ranking != null && !TextUtils.isEmpty(data.cup_ranking.template) && "person_ranking".equals(data.cup_ranking.template)) {
            List<StatisticUIModel> cupRanking = parseStatistics(data.cup_ranking.content, 0);
            if (cupRanking != null && cupRanking.size() > 0) {
                CupUiModel lineUiModel = new CupUiModel();
                lineUiModel.itemType = 16;
                list.add(lineUiModel);

                int size = cupRanking.size();
                for (int i = 0; i < size; i++) {
                    StatisticUIModel tmpModel = cupRanking.get(i);
                    if (tmpModel != null) {
                        if (i == 0) {
                            CupUiModel cupUiModel = new CupUiModel();
                            cupUiModel.itemType = 10;
                            cupUiModel.title = context.getString(R.string.cup_goals);
                            list.add(cupUiModel);
                        }
                        CupUiModel cupUiModel = new CupUiModel();
                        cupUiModel.itemType = 15;
                        cupUiModel.goals = tmpModel;
                        list.add(cupUiModel);
                    }
                }
            }
        }
        return list;
    }
}
