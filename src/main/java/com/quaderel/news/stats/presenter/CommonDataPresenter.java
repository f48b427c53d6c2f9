/*
 * Fetches a stats page's table as a string, reads which template it names, and turns the content
 * into the row models that one of the view's adapters takes. requestData remembers the url and
 * type so refreshData can repeat the call. Every answer goes through showTemplate, and a false
 * result switches the view to its empty state. Team point rankings are kept in mRounds together
 * with a fold flag, so toggleRound can redraw them with or without the knockout tree without a new
 * request. loadSeason is a separate request whose seasons list feeds the view's season dialog.
 */
package com.quaderel.news.stats.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.quaderel.news.R;
import com.quaderel.news.model.data.ContentGroupDataModel;
import com.quaderel.news.model.data.ContentGroupModel;
import com.quaderel.news.model.data.ContentMatchModel;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.DataScheduleModel;
import com.quaderel.news.model.data.DataTemplateModel;
import com.quaderel.news.model.data.EuroScoreModel;
import com.quaderel.news.model.data.EuroScoreUIModel;
import com.quaderel.news.model.data.FifaModel;
import com.quaderel.news.model.data.FifaUIModel;
import com.quaderel.news.model.data.RankingTypeModel;
import com.quaderel.news.model.data.RoundsTemplateModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.model.data.StatisticDataModel;
import com.quaderel.news.model.data.StatisticTemplateModel;
import com.quaderel.news.model.data.StatisticUIModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.stats.contract.StatsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a data page's tables. Every url answers a DataTemplateModel: its template names the table
 * (team_point_ranking, person_ranking, schedule, fifa_ranking, group_score, ranking_type) and its
 * content is that table's JSON.
 */
public class CommonDataPresenter extends BasePresenter<StatsContract.StatsView> implements StatsContract.StatsPresenter {
    /**
     * Shared by requestData and loadSeason, and built with the presenter's tag.
     */
    private HttpRequester mRequester;
    private RankingGsonModel mRankingData;
    /**
     * The last url and request type passed to requestData. They are set before the request goes
     * out, so refreshData repeats it whether or not it succeeded.
     */
    private String mLastUrl;
    private int mLastType;
    /**
     * Every row of the last team point ranking, knockout tree included; shownRounds filters it on
     * each redraw.
     */
    private List<RoundsUIModel> mRounds;
    /**
     * Whether type 5 rows are shown. It starts true and flips on each toggleRound. It is not reset
     * when a new table loads, so a fold carries over to the next ranking.
     */
    private boolean mKnockOutShown = true;

    public CommonDataPresenter(String tag) {
        super(tag);
        mRequester = new HttpRequester(tag);
    }

    @Override
    public void setRankingData(RankingGsonModel model) {
        mRankingData = model;
    }

    @Override
    public void requestData(final String url, final int requestType, final boolean needShowLoading, String tag) {
        // With no url or no view there is nothing to request or show, and mLastUrl keeps its
        // previous value.
        if (TextUtils.isEmpty(url) || !isViewAttached()) {
            return;
        }
        mLastUrl = url;
        mLastType = requestType;
        // The dialog appears only over a list that already has rows and isn't being pulled to
        // refresh; a first load or a refresh relies on the view's own indicator.
        if (needShowLoading && !getView().isRefreshing() && getView().isRecyclerViewHasData()) {
            getView().showProgressDialog();
        }
        // The answer is taken as a plain string because its shape depends on the template it
        // names.
        mRequester.httpGetStr(url, null, false, new Http.HttpCallback<String>() {
            @Override
            public void onCache(String oldData) {
            }

            @Override
            public void onResponse(String str) {
                // The view may have detached while the request was running.
                if (!isViewAttached()) {
                    return;
                }
                // Loading ends before the rows change, whatever the outcome.
                finishLoading();
                boolean shown;
                // Any exception thrown while building rows, such as a template whose content has
                // the wrong shape, is treated like an empty answer.
                try {
                    shown = showTemplate(str, requestType);
                } catch (Exception e) {
                    e.printStackTrace();
                    shown = false;
                }
                // Old rows are cleared so a failed reload doesn't leave the previous table under
                // the empty view.
                if (!shown) {
                    getView().clearRecyclerViewData();
                    getView().showEmptyView(true);
                    getView().onEmpty(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                finishLoading();
                // A failed reload keeps the rows already shown and only reports the failure. With
                // nothing shown, the empty view shows the failure message and a tap that retries
                // with the same url, type and loading flag.
                if (getView().isRecyclerViewHasData()) {
                    getView().onRequestFail(null);
                } else {
                    getView().showEmptyView(true);
                    getView().showNothingData(0, R.string.request_fail, 0);
                    getView().setEmptyViewClick(url, requestType, needShowLoading);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Ends both the progress dialog and the pull-to-refresh indicator, since either may have been
     * started.
     */
    private void finishLoading() {
        getView().dissProgressDialog();
        getView().setRefreshing(false);
    }

    /**
     * Shows the table the response holds; false when it holds nothing to show.
     */
    private boolean showTemplate(String str, int requestType) {
        DataTemplateModel model;
        try {
            // A body that isn't JSON of this shape yields false, the same as an empty answer.
            model = JSON.parseObject(str, DataTemplateModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Both the template name and its content are needed; a missing one means nothing to show.
        if (model == null || TextUtils.isEmpty(model.template) || TextUtils.isEmpty(model.content)) {
            return false;
        }
        // the ranking-type sidebar stays only for the tables it lists
        if (requestType == 0 && !"ranking_type".equals(model.template)) {
            getView().showTypeRecyclerView(false);
        }
        // The rows are kept in mRounds so toggleRound can redraw them, and the adapter gets only
        // the rows the fold flag lets through.
        if ("team_point_ranking".equals(model.template)) {
            mRounds = parseRounds(model.content);
            if (mRounds == null || mRounds.isEmpty()) {
                return false;
            }
            getView().showEmptyView(false);
            getView().setRankingAdapter(shownRounds());
        } else if ("person_ranking".equals(model.template)) {
            // parseStatistics returns null only for an unusable template; any other list, which
            // always starts with its header row, is shown.
            List<StatisticUIModel> list = parseStatistics(model.content);
            if (list == null) {
                return false;
            }
            getView().showEmptyView(false);
            getView().setStatisticDataAdapter(list, 0);
        } else if ("schedule".equals(model.template)) {
            // The content is one schedule object: its rounds, then its matches.
            DataScheduleModel schedule = JSON.parseObject(model.content, DataScheduleModel.class);
            if (schedule == null || schedule.matches == null || schedule.matches.isEmpty()) {
                return false;
            }
            List<RoundsUIModel> list = new ArrayList<>();
            // the rounds row above the round's matches
            if (schedule.isVilid()) {
                RoundsUIModel rounds = new RoundsUIModel();
                rounds.setType(7);
                rounds.rounds = schedule.rounds;
                list.add(rounds);
            }
            // Each match becomes a row built with 1 and 0, the same form parseRounds uses for a
            // match round's matches.
            for (DataModel match : schedule.matches) {
                list.add(new RoundsUIModel(match, 1, 0));
            }
            getView().showEmptyView(false);
            getView().setTeamScheduleAdapter(list);
        } else if ("fifa_ranking".equals(model.template)) {
            // FIFA and group score tables are flat arrays; each row is wrapped as type 1 with no
            // header row.
            List<FifaModel> rows = JSON.parseArray(model.content, FifaModel.class);
            if (rows == null || rows.isEmpty()) {
                return false;
            }
            List<FifaUIModel> list = new ArrayList<>();
            for (FifaModel row : rows) {
                FifaUIModel ui = new FifaUIModel();
                ui.type = 1;
                ui.model = row;
                list.add(ui);
            }
            getView().showEmptyView(false);
            getView().setFifaDataAdapter(list);
        } else if ("group_score".equals(model.template)) {
            List<EuroScoreModel> rows = JSON.parseArray(model.content, EuroScoreModel.class);
            if (rows == null || rows.isEmpty()) {
                return false;
            }
            List<EuroScoreUIModel> list = new ArrayList<>();
            for (EuroScoreModel row : rows) {
                EuroScoreUIModel ui = new EuroScoreUIModel();
                ui.type = 1;
                ui.model = row;
                list.add(ui);
            }
            getView().showEmptyView(false);
            getView().setEuroScoreAdapter(list);
        } else if ("ranking_type".equals(model.template)) {
            // The ranking types feed the sidebar's adapter; the main list and its empty view are
            // left as they are.
            List<RankingTypeModel> types = JSON.parseArray(model.content, RankingTypeModel.class);
            if (types == null || types.isEmpty()) {
                return false;
            }
            getView().setRankingTypeAdapter(types);
        } else {
            // An unknown template is reported as nothing to show.
            return false;
        }
        return true;
    }

    /**
     * The rounds' rows; a knockout round becomes a fold head (type 6) and its tree (type 5).
     */
    private List<RoundsUIModel> parseRounds(String content) {
        // Returns null when the content has no rounds array, and an empty list when every round is
        // skipped; showTemplate treats both as empty.
        RoundsTemplateModel rounds = JSON.parseObject(content, RoundsTemplateModel.class);
        if (rounds == null || rounds.rounds == null) {
            return null;
        }
        List<RoundsUIModel> list = new ArrayList<>();
        for (RoundsTemplateModel.RoundsModel round : rounds.rounds) {
            // A round without content is skipped; its template decides which model the content is
            // parsed into.
            if (round == null || TextUtils.isEmpty(round.content)) {
                continue;
            }
            // A group round gives its name row, then each valid table under its own name row,
            // followed by that table's header and team rows.
            if ("team_point_ranking_group".equals(round.template)) {
                ContentGroupModel group = JSON.parseObject(round.content, ContentGroupModel.class);
                if (group != null && group.isVilid()) {
                    list.add(new RoundsUIModel(group.name, 0, 0));
                    for (ContentGroupDataModel table : group.data) {
                        if (table != null && table.isVilid()) {
                            list.add(new RoundsUIModel(table.name, 0, 1));
                            addTable(list, table.header, table.data, table.top, table.end);
                        }
                    }
                }
            } else if ("team_point_ranking_knockout".equals(round.template)) {
                // Only the fold head and the tree row are stored; shownRounds decides whether the
                // tree row reaches the adapter.
                ContentMatchModel tree = JSON.parseObject(round.content, ContentMatchModel.class);
                if (tree != null && tree.isVilid()) {
                    RoundsUIModel head = new RoundsUIModel();
                    head.setType(6);
                    list.add(head);
                    list.add(new RoundsUIModel(5, 0, tree.data));
                }
            } else if ("team_point_ranking_match".equals(round.template)) {
                // A match round gives its name row, then one row per match.
                ContentMatchModel matches = JSON.parseObject(round.content, ContentMatchModel.class);
                if (matches != null && matches.isVilid()) {
                    list.add(new RoundsUIModel(matches.name, 0, 0));
                    for (DataModel match : matches.data) {
                        list.add(new RoundsUIModel(match, 1, 0));
                    }
                }
            } else {
                // team_point_ranking_regular: one league table
                ContentMatchModel table = JSON.parseObject(round.content, ContentMatchModel.class);
                // Any other template is read as a single table; the name row is added only when
                // the table has a name.
                if (table != null && table.isVilid()) {
                    if (!TextUtils.isEmpty(table.name)) {
                        list.add(new RoundsUIModel(table.name, 0, 1));
                    }
                    addTable(list, table.header, table.data, table.top, table.end);
                }
            }
        }
        // The description, when present, is the last row, after all rounds.
        if (!TextUtils.isEmpty(rounds.description)) {
            RoundsUIModel description = new RoundsUIModel();
            description.setType(3);
            description.setTitle(rounds.description);
            list.add(description);
        }
        return list;
    }

    /**
     * A header row (type 4), then the teams (type 2): the first top rows are marked -1, the last end rows 1.
     */
    private static void addTable(List<RoundsUIModel> list, String[] header, List<DataModel> rows, String top, String end) {
        // The header goes both into its own row and into every team row.
        list.add(new RoundsUIModel(header, 4));
        int topCount = 0;
        int endCount = 0;
        try {
            // Marks apply only when both counts are given. If top parses and end doesn't, topCount
            // keeps its value and endCount stays 0.
            if (!TextUtils.isEmpty(top) && !TextUtils.isEmpty(end)) {
                topCount = Integer.parseInt(top);
                endCount = Integer.parseInt(end);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            RoundsUIModel row = new RoundsUIModel(rows.get(i), 2);
            // Top marks win over end marks. With 10 rows, top "3" and end "2": rows 0 to 2 get -1.
            // Rows 3 to 7 get 0, since size - i runs from 7 down to 3. Rows 8 and 9 get 1, since
            // size - i is 2 and 1.
            row.setMatchLevelType(i < topCount ? -1 : (size - i > endCount ? 0 : 1));
            row.setHeader(header);
            list.add(row);
        }
    }

    private List<StatisticUIModel> parseStatistics(String content) {
        StatisticTemplateModel template = JSON.parseObject(content, StatisticTemplateModel.class);
        if (template == null || !template.isVilid()) {
            return null;
        }
        // With no top or an unparsable one, no row is marked.
        int top = 0;
        try {
            if (!TextUtils.isEmpty(template.top)) {
                top = Integer.parseInt(template.top);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        List<StatisticUIModel> list = new ArrayList<>();
        // The header row comes first, before any data row.
        list.add(new StatisticUIModel(template.header, 2));
        int index = 0;
        for (StatisticDataModel row : template.data) {
            if (row != null) {
                // index counts only non-null rows, so with top "3" the first three rows present
                // are marked 1 even if null entries sit between them.
                list.add(new StatisticUIModel(row, 2, index++ < top ? 1 : 0));
            }
        }
        return list;
    }

    /**
     * The rounds without the knockout tree while it is folded.
     */
    private List<RoundsUIModel> shownRounds() {
        // A new list is built each time, so mRounds itself keeps every row and the fold can be
        // undone.
        List<RoundsUIModel> shown = new ArrayList<>();
        for (RoundsUIModel row : mRounds) {
            // Only the tree rows (type 5) are dropped; the fold head (type 6) stays so it can be
            // tapped again.
            if (row.type != 5 || mKnockOutShown) {
                shown.add(row);
            }
        }
        return shown;
    }

    @Override
    public void toggleRound(int position) {
        // There is nothing to redraw before a ranking has loaded. position isn't used, because one
        // flag folds every knockout tree.
        if (mRounds == null || !isViewAttached()) {
            return;
        }
        mKnockOutShown = !mKnockOutShown;
        getView().setRankingAdapter(shownRounds());
    }

    @Override
    public void refreshData() {
        // Before any request there is nothing to refresh, so the indicator is just stopped.
        if (TextUtils.isEmpty(mLastUrl)) {
            if (isViewAttached()) {
                getView().setRefreshing(false);
            }
            return;
        }
        // needShowLoading is false because the refresh indicator already shows progress.
        requestData(mLastUrl, mLastType, false, null);
    }

    /**
     * The seasons come as a list of rankings, each with its title and tabs; the dialog shows them
     * only when asked for.
     */
    @Override
    public void loadSeason(String url, final boolean showDialog) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Without showDialog the request still goes out, but its answer and any error are ignored.
        if (showDialog && isViewAttached()) {
            getView().showProgressDialog();
        }
        mRequester.httpGetStr(url, null, false, new Http.HttpCallback<String>() {
            @Override
            public void onCache(String oldData) {
            }

            @Override
            public void onResponse(String str) {
                if (!isViewAttached() || !showDialog) {
                    return;
                }
                getView().dissProgressDialog();
                try {
                    // The body's data field holds the seasons array; a body that can't be parsed
                    // this way is reported as a failed request.
                    List<RankingGsonModel> seasons = JSON.parseArray(JSON.parseObject(str).getString("data"), RankingGsonModel.class);
                    getView().showSeasonDialog(seasons);
                } catch (Exception e) {
                    e.printStackTrace();
                    getView().onRequestFail(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed only when it was shown.
                if (isViewAttached() && showDialog) {
                    getView().dissProgressDialog();
                    getView().onRequestFail(null);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
