/*
 * Declares the contract between a competition's data page and its presenter. The presenter
 * requests data by url and request type, refreshes, loads seasons and folds knockout rounds. The
 * view receives the result through one adapter setter per kind of table, plus loading, empty,
 * error and timing hooks.
 */
package com.quaderel.news.stats.contract;

import com.quaderel.news.model.data.EuroScoreUIModel;
import com.quaderel.news.model.data.FifaUIModel;
import com.quaderel.news.model.data.RankingTypeModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.model.data.StatisticUIModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

/**
 * One competition's data page (CommonDataFragment): standings, schedule, statistics, FIFA ranking, group scores.
 */
public interface StatsContract {

    interface StatsView extends MvpView {
        void showTypeRecyclerView(boolean visible);

        void clearRecyclerViewData();

        /**
         * Lets the presenter decide whether a failed request should replace existing rows with the
         * empty state.
         */
        boolean isRecyclerViewHasData();

        void onEmpty(String msg);

        void setRefreshing(boolean refreshing);

        boolean isRefreshing();

        /**
         * Whether the page is currently visible to the user.
         */
        boolean getVisibleHint();

        void showToast(int res);

        void showNothingData(int img, int title, int msg);

        /**
         * Its parameters mirror requestData's first three, so a tap on the empty view can repeat
         * the same request.
         */
        void setEmptyViewClick(String url, int type, boolean needShowLoading);

        void setRankingAdapter(List<RoundsUIModel> rankings);

        /**
         * The position is passed through to the statistics adapter together with the rows.
         */
        void setStatisticDataAdapter(List<StatisticUIModel> uiModels, int position);

        void setTeamScheduleAdapter(List<RoundsUIModel> list);

        void setFifaDataAdapter(List<FifaUIModel> list);

        void setEuroScoreAdapter(List<EuroScoreUIModel> list);

        void setRankingTypeAdapter(List<RankingTypeModel> items);

        void showSeasonDialog(List<RankingGsonModel> models);

        void onRequestFail(String err);

        void showProgressDialog();

        void showEmptyView(boolean show);

        void dissProgressDialog();

        void track(String fragmentName);

        /**
         * The start-time getters pair with the clear methods below, so a measured start can be
         * consumed once and reset.
         */
        long getMainStatsStartTime();

        long getStatsStartTime();

        long getPageConsumeTime();

        void clearMainStatsStartTime();

        void clearStatsStartTime();
    }

    interface StatsPresenter extends BasePresenter2<StatsView> {
        /**
         * Takes a season's ranking model, as listed by showSeasonDialog.
         */
        void setRankingData(RankingGsonModel model);

        /**
         * requestType 0: a title tab, the first load or a season; 1: the ranking-type sidebar; 2: a schedule round.
         */
        void requestData(String url, int requestType, boolean needShowLoading, String tag);

        void refreshData();

        void loadSeason(String url, boolean showDialog);

        /**
         * The position is the row of the knockout tree's head.
         */
        void toggleRound(int position);
    }
}
