/*
 * Turns a JSON ranking payload, parsed with fastjson, into a flat list of RoundsUIModel rows and
 * shows them in a vertical RecyclerView that does not scroll by itself. setData hands the string
 * to parseResponse. That reads the outer template and, for a point-ranking template, passes the
 * inner content to parseRoundsData(String, int). This method moves a knockout round to the front,
 * expands each round through parseRoundsData(RoundsModel) according to its template, and adds a
 * trailing description row. handleResponse then passes a non-empty result to setRankingAdapter,
 * which reuses any RankingAdapter already attached. init must run first, because it inflates the
 * layout and sets mRecyclerView.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.model.data.AggregateDataModel;
import com.quaderel.news.model.data.ContentAggregateModel;
import com.quaderel.news.model.data.ContentGroupDataModel;
import com.quaderel.news.model.data.ContentGroupModel;
import com.quaderel.news.model.data.ContentMatchModel;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.DataTemplateModel;
import com.quaderel.news.model.data.DataUIModel;
import com.quaderel.news.model.data.RoundsTemplateModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.RankingAdapter;
import com.quaderel.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TwitterRankView extends FrameLayout {
    /**
     * Set in init from the inflated layout and used by setRankingAdapter.
     */
    RecyclerView mRecyclerView;

    public TwitterRankView(Context context) {
        super(context);
        init(context);
    }

    public TwitterRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.twitter_view_rank, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // canScrollVertically returns false, so the list itself never scrolls vertically.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setFocusableInTouchMode(false);
    }


    public void setData(String content) {
        DataUIModel data = parseResponse(content);
        handleResponse(data, false);
    }

    private void handleResponse(DataUIModel data, boolean refresh) {
        // Only a parsed result of type 1 with at least one row changes the list. A null result, a
        // wrong template or an empty list leaves the current adapter content as it is.
        if (data != null && data.type == 1 && data.rankingModel != null && !data.rankingModel.isEmpty()) {
            setRankingAdapter(data.rankingModel);
        }
    }

    public void setRankingAdapter(List<RoundsUIModel> list) {
        // Row width passed to the adapter is the screen width minus 80dp, in pixels.
        int width = CommonUtils.getScreenWidth(getContext()) - CommonUtils.dip2px(getContext(), 80.0f);
        RankingAdapter adapter = null;
        // An existing RankingAdapter is given the new rows and redraws everything through
        // notifyDataSetChanged, instead of a new adapter being attached.
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter() instanceof RankingAdapter) {
            adapter = (RankingAdapter) mRecyclerView.getAdapter();
        }
        if (adapter == null) {
            RankingAdapter rankingAdapter = new RankingAdapter(getContext(), list, width);
            mRecyclerView.setAdapter(rankingAdapter);
        } else {
            adapter.setRounds(list, width);
            adapter.notifyDataSetChanged();
        }
    }

    private DataUIModel parseResponse(String data) {
        return parseResponse(data, 0);
    }

    /**
     * Returns null only when the outer JSON fails to parse. If the template is not
     * team_point_ranking, it returns a DataUIModel without setType(1), which handleResponse
     * ignores.
     */
    private DataUIModel parseResponse(String data, int location) {
        DataUIModel dataModel = null;
        try {
            DataTemplateModel templateModel = JSON.parseObject(data, DataTemplateModel.class);
            dataModel = new DataUIModel();
            if (templateModel != null && "team_point_ranking".equals(templateModel.template)) {
                // A failure to parse the inner content is caught inside parseRoundsData and shows
                // up here as a null list, which handleResponse also rejects.
                dataModel.setRankingModel(parseRoundsData(templateModel.content, location));
                dataModel.setType(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
        return dataModel;
    }

    /**
     * Builds the whole row list in three steps: reorder the knockout round, expand every round,
     * then add the description. It returns null when the content JSON fails to parse.
     */
    private List<RoundsUIModel> parseRoundsData(String content, int location) {
        RoundsTemplateModel roundsModel = null;
        List<RoundsUIModel> roundsUIModels = new ArrayList<>();
        try {
            roundsModel = JSON.parseObject(content, RoundsTemplateModel.class);
            if (roundsModel != null && roundsModel.rounds != null && !roundsModel.rounds.isEmpty()) {
                // move the first knockout round that is not already first to the front
                int i = 0;
                // i counts every entry, null ones included. Because nothing is moved at index 0, a
                // knockout round that is already first does not end the loop. For example,
                // [knockout A, regular, knockout B] becomes [B, A, regular].
                for (RoundsTemplateModel.RoundsModel tmp : roundsModel.rounds) {
                    if (tmp != null && "team_point_ranking_knockout".equals(tmp.template)) {
                        if (i != 0) {
                            roundsModel.rounds.remove(tmp);
                            roundsModel.rounds.add(0, tmp);
                            // The break ends the for-each right after the list is changed, so the
                            // iterator is never advanced over the modified list.
                            break;
                        }
                    }
                    i++;
                }

                // Rounds whose expansion is null or empty add nothing, and the rows of the
                // remaining rounds are appended in list order.
                for (RoundsTemplateModel.RoundsModel tmp : roundsModel.rounds) {
                    List<RoundsUIModel> list = parseRoundsData(tmp);
                    if (list != null && !list.isEmpty()) {
                        roundsUIModels.addAll(list);
                    }
                }
            }
            // The description row of type 3 always comes last. It is added even when there are no
            // rounds at all.
            if (roundsModel != null && !TextUtils.isEmpty(roundsModel.description)) {
                RoundsUIModel description = new RoundsUIModel();
                description.setType(3);
                description.setTitle(roundsModel.description);
                roundsUIModels.add(description);
            }

            return roundsUIModels;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析每个round
     */
    private List<RoundsUIModel> parseRoundsData(RoundsTemplateModel.RoundsModel roundsModel) {
        // A round with no content or no template gives null, which the caller skips. An
        // unrecognised template falls through every branch and returns an empty list.
        if (roundsModel == null || TextUtils.isEmpty(roundsModel.content) || TextUtils.isEmpty(roundsModel.template)) {
            return null;
        }
        List<RoundsUIModel> roundsUIModels = new ArrayList<>();

        // Aggregate rounds produce a header row from the name, then three rows (total, match1,
        // match2) for each valid entry. For example, two valid entries give 1 + 6 = 7 rows.
        if ("team_point_ranking_aggregate".equals(roundsModel.template)) {
            try {
                ContentAggregateModel contentAggregateModel = JSON.parseObject(roundsModel.content, ContentAggregateModel.class);
                if (contentAggregateModel != null && contentAggregateModel.isVilid()) {
                    roundsUIModels.add(new RoundsUIModel(contentAggregateModel.name, 0, 0));

                    for (AggregateDataModel modelTmp : contentAggregateModel.data) {
                        if (modelTmp != null && modelTmp.isVilid()) {
                            roundsUIModels.add(new RoundsUIModel(modelTmp.total, 1, 1, 1));
                            roundsUIModels.add(new RoundsUIModel(modelTmp.match1, 1, 0, 0));
                            roundsUIModels.add(new RoundsUIModel(modelTmp.match2, 1, 0, 0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_match".equals(roundsModel.template)) {
            try {
                ContentMatchModel contentMatchModel = JSON.parseObject(roundsModel.content, ContentMatchModel.class);
                if (contentMatchModel != null && contentMatchModel.isVilid()) {
                    // Match rounds produce a name row followed by one row for each non-null data
                    // entry.
                    roundsUIModels.add(new RoundsUIModel(contentMatchModel.name, 0, 0));
                    for (DataModel modelTmp : contentMatchModel.data) {
                        if (modelTmp == null) {
                            continue;
                        }
                        roundsUIModels.add(new RoundsUIModel(modelTmp, 1, 0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("team_point_ranking_regular".equals(roundsModel.template)) { // 积分板
            try {
                ContentMatchModel contentMatchModel = JSON.parseObject(roundsModel.content, ContentMatchModel.class);
                if (contentMatchModel != null && contentMatchModel.isVilid()) {
                    if (!TextUtils.isEmpty(contentMatchModel.name)) {
                        roundsUIModels.add(new RoundsUIModel(contentMatchModel.name, 0, 1));
                    }
                    // Regular rounds add the name row only when the name is non-empty, but the
                    // header row is always added.
                    roundsUIModels.add(new RoundsUIModel(contentMatchModel.header, contentMatchModel.name, 4, 1));
                    int topNum = 0;
                    int endNum = 0;
                    // If either top or end is empty, both stay 0. If top parses but end fails,
                    // topNum keeps its parsed value and endNum stays 0.
                    try {
                        if (!TextUtils.isEmpty(contentMatchModel.top) && !TextUtils.isEmpty(contentMatchModel.end)) {
                            topNum = Integer.parseInt(contentMatchModel.top);
                            endNum = Integer.parseInt(contentMatchModel.end);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // size counts null entries while i counts only non-null ones. For example,
                    // with size 10, top 2 and end 3: i 0–1 get -1, i 2–6 (where size - i > 3) get
                    // 0, and i 7–9 get 1.
                    int size = contentMatchModel.data.size();
                    int i = 0;
                    for (DataModel modelTmp : contentMatchModel.data) {
                        if (modelTmp == null) {
                            continue;
                        }
                        RoundsUIModel round = new RoundsUIModel(modelTmp, 2);
                        if (i < topNum) {
                            round.setMatchLevelType(-1);
                        } else if (size - i > endNum) {
                            round.setMatchLevelType(0);
                        } else {
                            round.setMatchLevelType(1);
                        }
                        // Only regular rounds copy the header onto each data row. The group branch
                        // does not.
                        round.setHeader(contentMatchModel.header);
                        roundsUIModels.add(round);
                        i++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_group".equals(roundsModel.template)) {// 小组赛
            try {
                ContentGroupModel contentGroupModel = JSON.parseObject(roundsModel.content, ContentGroupModel.class);
                if (contentGroupModel != null && contentGroupModel.isVilid()) {
                    // Group rounds add the round name once, then for each valid group they add the
                    // group name, its header and its rows. The top/end limits and the index are
                    // read again for each group.
                    roundsUIModels.add(new RoundsUIModel(contentGroupModel.name, 0, 0));
                    for (ContentGroupDataModel contentGroupDataModel : contentGroupModel.data) {
                        if (contentGroupDataModel != null && contentGroupDataModel.isVilid()) {
                            roundsUIModels.add(new RoundsUIModel(contentGroupDataModel.name, 0, 1));
                            roundsUIModels.add(new RoundsUIModel(contentGroupDataModel.header, 4));
                            int topNum = 0;
                            int endNum = 0;
                            try {
                                if (!TextUtils.isEmpty(contentGroupDataModel.top) && !TextUtils.isEmpty(contentGroupDataModel.end)) {
                                    topNum = Integer.parseInt(contentGroupDataModel.top);
                                    endNum = Integer.parseInt(contentGroupDataModel.end);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int size = contentGroupDataModel.data.size();
                            int i = 0;
                            for (DataModel modelTmp : contentGroupDataModel.data) {
                                if (modelTmp == null) {
                                    continue;
                                }
                                RoundsUIModel round = new RoundsUIModel(modelTmp, 2);
                                if (i < topNum) {
                                    round.setMatchLevelType(-1);
                                } else if (size - i > endNum) {
                                    round.setMatchLevelType(0);
                                } else {
                                    round.setMatchLevelType(1);
                                }
                                roundsUIModels.add(round);
                                i++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_knockout".equals(roundsModel.template)) {// 淘汰赛
            try {
                ContentMatchModel contentMatchModel = JSON.parseObject(roundsModel.content, ContentMatchModel.class);
                if (contentMatchModel != null && contentMatchModel.isVilid()) {

                    roundsUIModels.add(new RoundsUIModel(5, 0, contentMatchModel.data));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roundsUIModels;
    }
}
