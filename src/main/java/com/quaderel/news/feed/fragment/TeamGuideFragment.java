/*
 * Runs a step-by-step follow setup inside one ConstraintLayout: a welcome panel, a team picker, a
 * home-team picker that appears only when more than one team is chosen, a player picker used only
 * when the person_is_open flag is set, and a final commit. Each init*View method hides the
 * previous panel and wires its own button and search box. It also sets mSettingStep to 0, 1 or 2
 * and replaces mOnItemClickListener, so later steps depend on the state that earlier ones leave
 * behind. Presenter callbacks fill mTeamPlayerMap and deliver search results, which are applied
 * only to the adapter of the current step. Selections are kept in mSelectedTeams and
 * mSelectedPlayers, which the item click handlers and commit share. Commit sends the ids through
 * AppWorker, stores channel rows in the local database and calls the OnFinishListener.
 */
package com.quaderel.news.feed.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.contract.TeamGuideContract;
import com.quaderel.news.feed.model.TeamGuideModel;
import com.quaderel.news.feed.model.TeamGuideModel.ItemsModel;
import com.quaderel.news.feed.presenter.TeamGuidePresenter;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.TeamGuideAnalytics;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the MVP view for TeamGuidePresenter. The presenter answers the load and search
 * requests made here by calling the onResponse methods below, and those methods write into the
 * same fields that the click handlers read.
 */
public class TeamGuideFragment extends MvpFragment<TeamGuideContract.TeamGuideView, TeamGuideContract.TeamGuidePresenter> implements TeamGuideContract.TeamGuideView {

    /**
     * Player sections keyed by a team's sd_id, plus the key "0" for the general player list. A
     * null value records a failed request and an empty list records a team with no players. In
     * both cases the key is present, so containsKey stops the request from being sent again.
     */
    private Map<String, List<TeamGuideModel.ListModel>> mTeamPlayerMap = new HashMap<>();
    /**
     * Teams chosen in step 0, in the order they were picked. From the home-team step on, the list
     * also holds a "-1" placeholder, and an item's selected flag then marks the home team rather
     * than a chosen team.
     */
    private List<TeamGuideModel.ItemsModel> mSelectedTeams = new ArrayList<>();
    /**
     * Players chosen in step 2. Commit sends them after the teams.
     */
    private List<TeamGuideModel.ItemsModel> mSelectedPlayers = new ArrayList<>();
    private ConstraintLayout mParentView;
    private ConstraintLayout mWelcomeView;
    private View mTeamView;
    private View mHomeTeamView;
    private int mScreenWidth;
    private LayoutInflater mLayoutInflater;
    /**
     * Read from the "SKIP" argument. When it is true, the welcome panel shows a skip button that
     * finishes the guide without committing anything.
     */
    private boolean mCanSkip;
    private OnFinishListener mOnFinishListener;
    private RecyclerView mTeamRecyclerView;
    private RecyclerView mHomeTeamRecyclerView;
    private RecyclerView mPlayerRecyclerView;
    private TeamAdapter mTeamAdapter;
    private HomeTeamAdapter mHomeTeamItemAdapter;
    private TeamAdapter mPlayerAdapter;
    /**
     * Replaced by each step so that an item tap re-evaluates the selected state of that step's
     * main button.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Team sections shown in step 0. They come from the cached preference JSON first, or else from
     * a language-specific asset file. If both fail, the list stays null and the adapter shows no
     * sections.
     */
    private List<TeamGuideModel.ListModel> mTeamData;
    /**
     * Decides whether step 2 (player picking) runs or the flow commits straight after the team
     * steps. It is overwritten by whichever team data source is parsed successfully.
     */
    private boolean mIsOpenPlayerSearch = true;
    private SwipeRefreshLayout mTeamSwipeLayout, mPlaySwipeLayout;
    /**
     * The active search key in URL-encoded form, shared by the team and player search boxes.
     * onResponseSearch compares incoming keys with it to drop stale responses, and the clear
     * buttons reset it to null.
     */
    private String mSearchKey;
    /**
     * Current step: -1 on the welcome panel, 0 for teams, 1 for home team, 2 for players.
     * Asynchronous responses only touch the adapter that belongs to the current step.
     */
    private int mSettingStep = -1;
    /**
     * Height budget for the welcome layout. It comes from the "HEIGHT" argument, or from the
     * parent's measured height when that argument is 0 or missing, and mRunnable reduces it as it
     * works.
     */
    private int mHeight;

    public static TeamGuideFragment getInstance() {
        return new TeamGuideFragment();
    }

    /**
     * Packs the skip flag and height into arguments so onCreate can restore them. The no-argument
     * factory above leaves both at their defaults, false and 0.
     */
    public static TeamGuideFragment getInstance(int height, boolean canSkip) {
        TeamGuideFragment fragment = new TeamGuideFragment();
        Bundle args = new Bundle();
        args.putBoolean("SKIP", canSkip);
        args.putInt("HEIGHT", height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only when present, so a missing argument keeps the field's default
        // rather than overwriting it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SKIP")) {
                mCanSkip = bundle.getBoolean("SKIP");
            }
            if (bundle.containsKey("HEIGHT")) {
                mHeight = bundle.getInt("HEIGHT");
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loading the general player list as soon as the activity exists. Its result is
        // stored under key "0" and is usually ready before the player step opens.
        getMvpPresenter().loadPlayerList(getContext());
        PreferenceUtil.saveTimestamp(getContext(), System.currentTimeMillis());
    }

    /**
     * Callback through which item taps report back to the active step. The type argument carries
     * the item's mode: 0 team, 1 player, 2 home team.
     */
    private interface OnItemClickListener {
        void onItemClick(ItemsModel model, int type);
    }

    @Override
    public TeamGuideContract.TeamGuidePresenter createMvpPresenter() {
        // The fragment tag is passed to the presenter, which ties its requests to this instance.
        return new TeamGuidePresenter(getTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_guide;
    }

    @Override
    protected void initView(View root) {
        mParentView = (ConstraintLayout) root;
        mScreenWidth = CommonUtils.getScreenWidth(getContext());
        mLayoutInflater = LayoutInflater.from(getContext());
        // The screen width must be set before any adapter is created, because
        // HomeTeamAdapter.bindSection sizes its cells from mScreenWidth.
        initWelcomeView();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Builds the first panel. It starts INVISIBLE and is shown only after mRunnable has laid out
     * its margins, so the user never sees the unadjusted layout.
     */
    private void initWelcomeView() {
        mWelcomeView = (ConstraintLayout) mParentView.findViewById(R.id.welcome);
        mWelcomeView.setVisibility(View.INVISIBLE);
        // The skip button stays hidden unless the fragment was created with canSkip set to true.
        if (mCanSkip) {
            View skip = mWelcomeView.findViewById(R.id.skip);
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFinishListener != null) {
                        mOnFinishListener.onFinish();
                    }
                    TeamGuideAnalytics.logTeamGuideWelcomeSkip(getContext());
                    new SensorsTracker.SensorsEventBuilder()
                            .put("af_team_guide_step", "skip_clicked")
                            .setEventName("af_team_guide").send(getContext());
                }
            });
        }
        TextView start = (TextView) mWelcomeView.findViewById(R.id.btn);
        start.setBackground(CommonUtils.createSelectorBackground("#16B13A", "#8C9399", CommonUtils.dp2px(getContext(), 25)));
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamGuideAnalytics.logTeamGuideWelcomeStart(getContext());
                // The start button is the only way from the welcome panel into the team step.
                initTeamChooseView();
            }
        });
        // The retry counter is reset before posting, so mRunnable gets up to two fresh 500ms
        // retries while the title is still unmeasured.
        mRetry = 0;
        mWelcomeView.post(mRunnable);
        new SensorsTracker.SensorsEventBuilder()
                .put("af_team_guide_step", "welcome")
                .setEventName("af_team_guide").send(getContext());
    }

    /**
     * Step 0. Loads the team sections, attaches a TeamAdapter of type 0, and wires the team search
     * box, its clear button and the Next button.
     */
    private void initTeamChooseView() {
        mWelcomeView.setVisibility(View.GONE);
        mTeamView = mParentView.findViewById(R.id.team);
        mTeamView.setVisibility(View.VISIBLE);
        TextView title = (TextView) mTeamView.findViewById(R.id.title);
        title.setText(getString(R.string.team_guide_follow_team_title));
        mTeamView.findViewById(R.id.edit_bg).setBackground(CommonUtils.createSelectorBackground("#EFF1F4", "#80EFF1F4", CommonUtils.dp2px(getContext(), 18)));
        mTeamRecyclerView = (RecyclerView) mTeamView.findViewById(R.id.recycler_view);
        mTeamSwipeLayout = mTeamView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled, so the swipe layout is used only as a loading spinner
        // driven by setRefreshing during a search.
        mTeamSwipeLayout.setEnabled(false);
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mTeamRecyclerView.setLayoutManager(linearLayoutManager);
        // Prefers a team list cached in preferences. Data that fails to parse or is empty leaves
        // mTeamData null, which sends the code to the bundled asset below.
        String cachedJson = PreferenceUtil.getString(getContext(), "af_team_guide_team", null);
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                TeamGuideModel model = JSON.parseObject(cachedJson, TeamGuideModel.class);
                if (model != null && model.data != null && model.data.list != null && !model.data.list.isEmpty()) {
                    mTeamData = new ArrayList<>();
                    mTeamData.addAll(model.data.list);
                    mIsOpenPlayerSearch = model.data.person_is_open;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Falls back to a bundled JSON asset chosen by language prefix, using English for any
        // language not listed. A failure here, including a null parse result, is caught and leaves
        // mTeamData unset.
        if (mTeamData == null || mTeamData.isEmpty()) {
            try {
                String language = LocaleUtil.getLanguage(getContext());
                String name;
                if (language.startsWith("es")) {
                    name = "team_guide_es.json";
                } else if (language.startsWith("fr")) {
                    name = "team_guide_fr.json";
                } else if (language.startsWith("in") || language.startsWith("id")) {
                    name = "team_guide_in.json";
                } else if (language.startsWith("de")) {
                    name = "team_guide_de.json";
                } else if (language.startsWith("pt")) {
                    name = "team_guide_pt.json";
                } else if (language.startsWith("th")) {
                    name = "team_guide_th.json";
                } else if (language.startsWith("ja")) {
                    name = "team_guide_ja.json";
                } else if (language.startsWith("it")) {
                    name = "team_guide_it.json";
                } else if (language.startsWith("ru")) {
                    name = "team_guide_ru.json";
                } else if (language.startsWith("ar")) {
                    name = "team_guide_ar.json";
                } else if (language.startsWith("vi")) {
                    name = "team_guide_vi.json";
                } else {
                    name = "team_guide_en.json";
                }
                TeamGuideModel model = JSON.parseObject(CommonUtils.readAssetFile(getContext(), name), TeamGuideModel.class);
                mTeamData = new ArrayList<>();
                mTeamData.addAll(model.data.list);
                mIsOpenPlayerSearch = model.data.person_is_open;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter keeps a reference to mTeamData rather than a copy, so later calls to
        // insertSearchResult and addSelectedItem change that same list.
        mTeamAdapter = new TeamAdapter(mTeamRecyclerView, mTeamData, 0);
        mTeamRecyclerView.setAdapter(mTeamAdapter);
        final EditText editText = mTeamView.findViewById(R.id.edit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Only the search IME action is handled. An empty or blank query returns
                        // false, so the key event is not consumed and no request is sent.
                        mSearchKey = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(mSearchKey)) {
                            return false;
                        }
                        try {
                            // The encoded form is stored. The presenter receives it, and
                            // onResponseSearch compares the returned key with this stored value.
                            mSearchKey = URLEncoder.encode(mSearchKey, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The spinner doubles as the pending-search marker. The delayed removal
                        // below and onResponseSearch both check or reset it.
                        mTeamSwipeLayout.setRefreshing(true);
                        CommonUtils.showKeyboard(getContext(), editText);
                        // Type 0 routes the response back to the team adapter in onResponseSearch.
                        getMvpPresenter().searchPlayers(getContext(), mSearchKey, 0);
                        mTeamRecyclerView.smoothScrollToPosition(0);
                        // The old search result is removed 200ms later, after the scroll to the
                        // top has started, unless the response came first and replaced it. The new
                        // one is inserted when its response arrives.
                        mTeamRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAlive() || !mTeamSwipeLayout.isRefreshing()) return;
                                mTeamAdapter.removeSearchResult();
                            }
                        }, 200);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        mTeamView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless a search has been made and the box still holds text.
                // Otherwise it clears the text, removes the result section, stops the spinner and
                // forgets the key.
                if (TextUtils.isEmpty(mSearchKey)) return;
                if (TextUtils.isEmpty(editText.getText().toString().trim())) return;
                editText.setText("");
                CommonUtils.hideKeyboard(v.getContext(), editText);
                mTeamAdapter.removeSearchResult();
                mTeamSwipeLayout.setRefreshing(false);
                mSearchKey = null;
            }
        });
        View selectButton = mTeamView.findViewById(R.id.btn);
        selectButton.setBackground(CommonUtils.createSelectorBackground("#16B13A", "#8C9399", CommonUtils.dp2px(getContext(), 25)));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next with no team chosen only shows a toast and logs an empty_click event.
                if (mSelectedTeams.isEmpty()) {
                    CommonUtils.showToast(getString(R.string.team_guide_select_team));
                    new SensorsTracker.SensorsEventBuilder()
                            .put("af_team_guide_step", "choose_team")
                            .put("af_team_guide_action", "empty_click")
                            .setEventName("af_team_guide").send(getContext());
                    return;
                }
                // With exactly one team chosen, the home-team step is skipped. That team's
                // selected flag is still true from step 0, so initPlayerView puts its players
                // first and commit treats it as the home team.
                if (mSelectedTeams.size() == 1) {
                    TeamGuideAnalytics.logFollowTeamsNext(getContext(), mSelectedTeams.get(0).id);
                    if (mIsOpenPlayerSearch) {
                        initPlayerView();
                    } else {
                        commit();
                    }
                    return;
                }
                // With several teams, their ids are joined with commas for analytics and the
                // trailing comma is removed. For example, ids 12 and 34 give "12,34".
                StringBuilder ids = new StringBuilder();
                int size = mSelectedTeams.size();
                for (int i = 0; i < size; i++) {
                    ids.append(mSelectedTeams.get(i).id);
                    ids.append(",");
                }
                String idList = ids.toString();
                if (idList.endsWith(",")) {
                    idList = idList.substring(0, idList.length() - 1);
                }

                TeamGuideAnalytics.logFollowTeamsNext(getContext(), idList);
                initHomeTeamView();
            }
        });
        // The selected state is set while nothing is chosen and cleared by the listener below once
        // something is, so it marks the button's empty-selection look.
        selectButton.setSelected(true);
        mSettingStep = 0;
        mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(ItemsModel model, int type) {
                if (mSelectedTeams.isEmpty()) {
                    if (!selectButton.isSelected()) {
                        selectButton.setSelected(true);
                    }
                } else {
                    if (selectButton.isSelected()) {
                        selectButton.setSelected(false);
                    }
                }
            }
        };

        new SensorsTracker.SensorsEventBuilder()
                .put("af_team_guide_step", "choose_team")
                .setEventName("af_team_guide").send(getContext());
        TeamGuideAnalytics.logFollowTeamsShow(getContext());
    }

    /**
     * Step 1, reached only with two or more teams. Shows the chosen teams in a three-column grid
     * where exactly one can be marked as home team.
     */
    private void initHomeTeamView() {
        mTeamView.setVisibility(View.GONE);
        mHomeTeamView = mParentView.findViewById(R.id.main);
        mHomeTeamView.setVisibility(View.VISIBLE);
        mHomeTeamRecyclerView = (RecyclerView) mHomeTeamView.findViewById(R.id.recycler_view);
        mHomeTeamRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mHomeTeamItemAdapter = new HomeTeamAdapter();
        // Clears the step 0 flags so that selected now means "home team". Because of this, nothing
        // is preselected when the grid opens.
        for (TeamGuideModel.ItemsModel m : mSelectedTeams) {
            m.selected = false;
        }
        // Adds a placeholder with id "-1" to the shared list. It renders with the empty layout and
        // stands for choosing no home team. Later loops skip it by checking for that id.
        mSelectedTeams.add(new TeamGuideModel.ItemsModel("-1"));
        TeamGuideModel.ListModel section = new TeamGuideModel.ListModel();
        section.items = mSelectedTeams;
        // Mode 2 makes HomeTeamAdapter lay out a grid, add invisible filler cells and use
        // radio-style selection.
        mHomeTeamItemAdapter.bindSection(section, 2);
        mHomeTeamRecyclerView.setAdapter(mHomeTeamItemAdapter);
        View selectButton = mHomeTeamView.findViewById(R.id.btn);
        selectButton.setBackground(CommonUtils.createSelectorBackground("#16B13A", "#8C9399", CommonUtils.dp2px(getContext(), 25)));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the first item marked as home team. The placeholder logs an empty id. If
                // nothing is marked, a toast asks for a choice and the flow stays on this step.
                for (TeamGuideModel.ItemsModel m : mSelectedTeams) {
                    if (m.selected) {
                        TeamGuideAnalytics.logFavoriteTeamNext(getContext(), "-1".equals(m.id) ? "" : m.id);
                        if (mIsOpenPlayerSearch) {
                            initPlayerView();
                        } else {
                            commit();
                        }
                        return;
                    }
                }
                CommonUtils.showToast(getString(R.string.team_guide_select_home_team));
            }
        });
        selectButton.setSelected(true);
        mSettingStep = 1;
        // mSelectedTeams always holds at least the "-1" placeholder here, so the first tap in this
        // step clears the button's selected state.
        mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(ItemsModel model, int type) {
                if (mSelectedTeams.isEmpty()) {
                    if (!selectButton.isSelected()) {
                        selectButton.setSelected(true);
                    }
                } else {
                    if (selectButton.isSelected()) {
                        selectButton.setSelected(false);
                    }
                }
            }
        };

        new SensorsTracker.SensorsEventBuilder()
                .put("af_team_guide_step", "choose_home_team")
                .setEventName("af_team_guide").send(getContext());
        TeamGuideAnalytics.logFavoriteTeamShow(getContext());
    }

    /**
     * Step 2. Builds the player sections from mTeamPlayerMap and the chosen teams, and wires the
     * player search and the Done button. It can be entered from step 0 or step 1, so either
     * earlier panel may be the one that gets hidden.
     */
    private void initPlayerView() {
        if (mTeamView != null) {
            mTeamView.setVisibility(View.GONE);
        }
        if (mHomeTeamView != null) {
            mHomeTeamView.setVisibility(View.GONE);
        }
        View playerView = mParentView.findViewById(R.id.player);
        playerView.setVisibility(View.VISIBLE);
        TextView title = (TextView) playerView.findViewById(R.id.title);
        title.setText(getString(R.string.team_guide_follow_player_title));
        playerView.findViewById(R.id.edit_bg).setBackground(CommonUtils.createSelectorBackground("#EFF1F4", "#80EFF1F4", CommonUtils.dp2px(getContext(), 18)));
        mPlaySwipeLayout = (SwipeRefreshLayout) playerView.findViewById(R.id.swipe_refresh);
        mPlaySwipeLayout.setEnabled(false);
        mPlayerRecyclerView = (RecyclerView) playerView.findViewById(R.id.recycler_view);
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mPlayerRecyclerView.setLayoutManager(linearLayoutManager);
        List<TeamGuideModel.ListModel> listData = new ArrayList<>();
        // The home team's sections are inserted at the front and the others appended. Teams whose
        // request failed or that have no players are skipped.
        for (TeamGuideModel.ItemsModel m : mSelectedTeams) {
            if ("-1".equals(m.id)) {
                continue;
            }
            List<TeamGuideModel.ListModel> models = mTeamPlayerMap.get(m.sd_id);
            if (models == null || models.isEmpty()) {
                continue;
            }
            if (m.selected) {
                listData.addAll(0, mTeamPlayerMap.get(m.sd_id));
            } else {
                listData.addAll(mTeamPlayerMap.get(m.sd_id));
            }
        }
        // The first general section goes ahead of everything and the rest go at the end. For
        // example, home team A with [a1], team B with [b1] and "0" holding [g1, g2] gives [g1, a1,
        // b1, g2].
        if (mTeamPlayerMap.containsKey("0")) {
            List<TeamGuideModel.ListModel> models = mTeamPlayerMap.get("0");
            if (!models.isEmpty()) {
                listData.add(0, models.get(0));
                // This removes from the list stored in mTeamPlayerMap itself, so the map's "0"
                // entry loses that section.
                models.remove(0);
                if (!models.isEmpty()) {
                    listData.addAll(models);
                }
            }
        }
        final EmptyView emptyView;
        // With no sections yet, the empty view is shown. If no data arrives within 3 seconds to
        // hide it, the flow commits with whatever has been chosen so far.
        if (listData.isEmpty()) {
            emptyView = playerView.findViewById(R.id.empty);
            emptyView.show(true);
            emptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) return;
                    if (emptyView.isShowing()) {
                        commit();
                    }
                }
            }, 3000);
        } else {
            emptyView = null;
        }
        // The override hides the empty view once the first late player sections arrive through
        // appendItems or insertSearchResult.
        mPlayerAdapter = new TeamAdapter(mPlayerRecyclerView, listData, 1) {
            @Override
            public void onFirstItemsInserted(int size) {
                super.onFirstItemsInserted(size);
                if (emptyView != null) {
                    emptyView.show(false);
                }
            }
        };
        mPlayerRecyclerView.setAdapter(mPlayerAdapter);
        final EditText editText = playerView.findViewById(R.id.edit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        mSearchKey = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(mSearchKey)) {
                            return false;
                        }
                        try {
                            mSearchKey = URLEncoder.encode(mSearchKey, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        mPlaySwipeLayout.setRefreshing(true);
                        CommonUtils.showKeyboard(getContext(), editText);
                        // Mirrors the team search, but type 1 makes onResponseSearch deliver the
                        // result to the player adapter.
                        getMvpPresenter().searchPlayers(getContext(), mSearchKey, 1);
                        mPlayerRecyclerView.smoothScrollToPosition(0);
                        // The delayed removal follows the same rule as in the team step, checked
                        // against the player spinner.
                        mPlayerRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAlive() || !mPlaySwipeLayout.isRefreshing()) return;
                                mPlayerAdapter.removeSearchResult();
                            }
                        }, 200);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        playerView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSearchKey)) return;
                if (TextUtils.isEmpty(editText.getText().toString().trim())) return;
                editText.setText("");
                CommonUtils.hideKeyboard(v.getContext(), editText);
                mPlayerAdapter.removeSearchResult();
                mPlaySwipeLayout.setRefreshing(false);
                mSearchKey = null;
            }
        });
        TextView doneButton = playerView.findViewById(R.id.btn);
        doneButton.setText(getString(R.string.done));
        doneButton.setBackground(CommonUtils.createSelectorBackground("#16B13A", "#8C9399", CommonUtils.dp2px(getContext(), 25)));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done requires at least one player. Otherwise it shows a toast and the flow stays
                // on this step.
                if (mSelectedPlayers.isEmpty()) {
                    CommonUtils.showToast(getString(R.string.team_guide_select_player));
                    return;
                }
                // Commit runs before the analytics id list is built. Commit does not change
                // mSelectedPlayers, so the logged ids match what was sent.
                commit();
                StringBuilder ids = new StringBuilder();
                for (ItemsModel model : mSelectedPlayers) {
                    ids.append(model.id);
                    ids.append(",");
                }
                String idList = ids.toString();
                if (idList.endsWith(",")) {
                    idList = idList.substring(0, idList.length() - 1);
                }
                TeamGuideAnalytics.logFollowPlayersDone(getContext(), idList);
            }
        });
        doneButton.setSelected(true);
        // Marks step 2 so that player list responses and player searches arriving from now on go
        // to mPlayerAdapter.
        mSettingStep = 2;
        mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(ItemsModel model, int type) {
                if (mSelectedPlayers.isEmpty()) {
                    if (!doneButton.isSelected()) {
                        doneButton.setSelected(true);
                    }
                } else {
                    if (doneButton.isSelected()) {
                        doneButton.setSelected(false);
                    }
                }
            }
        };

        new SensorsTracker.SensorsEventBuilder()
                .put("af_team_guide_step", "choose_player")
                .setEventName("af_team_guide").send(getContext());
        TeamGuideAnalytics.logFollowPlayersShow(getContext());
    }

    /**
     * Ends the guide. It joins team ids and then player ids into one comma list for AppWorker,
     * builds a FollowedChannelModel for each, inserts them locally and notifies the listener.
     * Teams without the placeholder are sent even when a player's channel row is dropped.
     */
    private void commit() {
        StringBuilder ids = new StringBuilder();
        List<FollowedChannelModel> channelModels = new ArrayList<>();
        // Sort values come from the current time plus a running counter, so each non-home entry
        // gets a distinct, increasing value. For example, at time T with teams A (home) and B and
        // player P: A gets 0, B gets T, P gets T+1.
        long startSort = System.currentTimeMillis();
        int j = 0;
        String homeTeamId = null;
        for (ItemsModel model : mSelectedTeams) {
            if ("-1".equals(model.id)) {
                continue;
            }
            ids.append(model.id);
            ids.append(",");
            // The home team is parsed with sort 0, below every time-based value, and its id is
            // passed to AppWorker as homeTeamId. When no team is marked, homeTeamId stays null.
            if (model.selected) {
                homeTeamId = model.id;
                channelModels.add(model.parse(0));
            } else {
                channelModels.add(model.parse(startSort + j++));
            }
        }
        for (ItemsModel model : mSelectedPlayers) {
            ids.append(model.id);
            ids.append(",");
            FollowedChannelModel channelModel = model.parse(startSort + j++);
            // A player whose parsed channel_id is 0 is left out of the database rows but stays in
            // the id list sent to AppWorker.
            if (channelModel.channel_id != 0) {
                channelModels.add(channelModel);
            }
        }
        String idList = ids.toString();
        if (idList.endsWith(",")) {
            idList = idList.substring(0, idList.length() - 1);
        }
        // idList can be empty here, for example when the empty player view auto-commits and
        // nothing was chosen apart from placeholder entries.
        AppWorker.requestFollowTeam(getContext(), idList, homeTeamId);
        if (!channelModels.isEmpty()) {
            // The database insert is skipped when there are no rows, so insertAll never receives
            // an empty list.
            FollowedChannelDatabase.getInstance(getContext()).followedChannelDao().insertAll(channelModels);
        }
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish();
        }

        new SensorsTracker.SensorsEventBuilder()
                .put("af_team_guide_step", "commit")
                .setEventName("af_team_guide").send(getContext());
    }

    /**
     * Replaces the team data and the player-search flag only when the response has a non-empty
     * list. It does not refresh mTeamAdapter, so it changes only what a later initTeamChooseView
     * reads.
     */
    public void onResponseTeamList(TeamGuideModel big) {
        if (big == null || big.data == null || big.data.list == null || big.data.list.isEmpty()) {
            return;
        }
        mTeamData = big.data.list;
        mIsOpenPlayerSearch = big.data.person_is_open;
    }

    @Override
    public void onResponsePlayerList(TeamGuideModel big) {
        if (big == null || big.data == null || big.data.list == null || big.data.list.isEmpty()) {
            return;
        }
        // Stores the general player list under key "0", which initPlayerView reads. If the player
        // step is already open, the sections are appended to the live list.
        mTeamPlayerMap.put("0", big.data.list);
        if (mSettingStep == 2) {
            mPlayerAdapter.appendItems(big.data.list);
        }
    }

    @Override
    public void onResponsePlayerListForTeam(TeamGuideModel big, String teamId) {
        // The three outcomes are stored differently (null, empty list, or data), but each one
        // makes the key present, so the item click handler will not request this team again.
        if (big == null) {
            //接口请求失败
            mTeamPlayerMap.put(teamId, null);
            return;
        }
        if (big.data == null || big.data.list == null || big.data.list.isEmpty()) {
            //team没有player
            mTeamPlayerMap.put(teamId, new ArrayList<TeamGuideModel.ListModel>());
            return;
        }
        mTeamPlayerMap.put(teamId, big.data.list);
        // Appends the team's players to the open player list only when that team is still among
        // the chosen ones. This covers responses that arrive after step 2 has started.
        if (mSettingStep == 2) {
            for (ItemsModel m : mSelectedTeams) {
                if (teamId.equals(m.sd_id)) {
                    mPlayerAdapter.appendItems(big.data.list);
                    break;
                }
            }
        }
    }

    /**
     * Receives search results for both steps. The type is 0 for the team search and 1 for the
     * player search.
     */
    @Override
    public void onResponseSearch(TeamGuideModel big, String key, int type) {
        if (TextUtils.isEmpty(key)) return;
        if (TextUtils.isEmpty(mSearchKey)) return;
        // A response is ignored unless its key equals the current encoded key. This drops answers
        // to older or cleared searches, including ones whose spinner was already stopped.
        if (!key.equals(mSearchKey)) return;
        if (type == 0) {
            mTeamSwipeLayout.setRefreshing(false);
        } else {
            mPlaySwipeLayout.setRefreshing(false);
        }
        // When no data comes back, the stored key is turned back into its decoded form and a
        // failure toast is shown. No section is inserted.
        if (big == null || big.data == null || big.data.list == null || big.data.list.isEmpty()) {
            try {
                mSearchKey = URLDecoder.decode(mSearchKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            CommonUtils.showToast(getString(R.string.team_guide_search_failed));
            return;
        }
        // Only the first returned section is used. A section with no items produces a "no results"
        // toast instead.
        if (big.data.list.get(0) == null || big.data.list.get(0).items == null || big.data.list.get(0).items.isEmpty()) {
            CommonUtils.showToast(getString(R.string.team_guide_search_empty));
            return;
        }
        TeamGuideModel.ListModel model = big.data.list.get(0);
        // Type 2 marks the section as a search result, which removeSearchResult and
        // addSelectedItem look for at index 0.
        model.type = 2;
        String displayKey = key;
        try {
            displayKey = URLDecoder.decode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        model.title = getString(R.string.team_guide_search_result_title, displayKey);
        // Items already chosen are flagged so that the result shows them as selected. The section
        // is inserted only if the user is still on the step that made the search.
        if (type == 0 && mSettingStep == 0) {
            for (TeamGuideModel.ItemsModel m : model.items) {
                if (mSelectedTeams.contains(m)) {
                    m.selected = true;
                }
            }
            mTeamAdapter.insertSearchResult(model);
        } else if (type == 1 && mSettingStep == 2) {
            for (TeamGuideModel.ItemsModel m : model.items) {
                if (mSelectedPlayers.contains(m)) {
                    m.selected = true;
                }
            }
            mPlayerAdapter.insertSearchResult(model);
        }
    }

    /**
     * Counts the 500ms re-posts made while the welcome title has no height yet. At most two are
     * made, after which the layout goes ahead with whatever heights are measured.
     */
    private int mRetry = 0;
    /**
     * Splits the welcome panel's spare height into margins and then makes the panel visible. If no
     * positive height is available, it returns and the panel stays invisible.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHeight <= 0) {
                mHeight = mParentView.getHeight();
            }
            if (mHeight <= 0) {
                return;
            }
            View title = mWelcomeView.findViewById(R.id.title);
            View desc = mWelcomeView.findViewById(R.id.desc);
            View img = mWelcomeView.findViewById(R.id.img);
            TextView btn = mWelcomeView.findViewById(R.id.btn);
            // Re-posts itself and returns before touching mHeight, so the subtraction below
            // happens only once.
            if (title.getHeight() == 0 && mRetry < 2) {
                mWelcomeView.postDelayed(mRunnable, 500);
                mRetry++;
                return;
            }
            // The spare height is the total minus the four child heights and a 20dp allowance. It
            // can become negative if the children are taller than the budget.
            mHeight -= title.getHeight();
            mHeight -= desc.getHeight();
            mHeight -= img.getHeight();
            mHeight -= btn.getHeight();
            mHeight -= CommonUtils.dp2px(getContext(), 20);
            ConstraintSet set = new ConstraintSet();
            set.clone(mWelcomeView);
            // The margins use 5, 2, 3 and 4 fourteenths, which add up to the whole spare height.
            // For example, 1400px gives 500px above the title, 200 above the image, 300 above the
            // button and 400 below it.
            set.setMargin(R.id.title, ConstraintSet.TOP, mHeight * 5 / 14);
            set.setMargin(R.id.img, ConstraintSet.TOP, mHeight * 2 / 14);
            set.setMargin(R.id.btn, ConstraintSet.TOP, mHeight * 3 / 14);
            set.setMargin(R.id.btn, ConstraintSet.BOTTOM, mHeight * 4 / 14);
            set.applyTo(mWelcomeView);
            mWelcomeView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Holds the cells of one section. It is used both as the horizontal list inside each
     * SectionViewHolder (mode 0 or 1) and as the three-column home-team grid (mode 2).
     */
    private class HomeTeamAdapter extends RecyclerView.Adapter {
        private List<TeamGuideModel.ItemsModel> items;
        private int itemWidth;
        private int itemHeight;
        private int type = -1;
        private int mode;
        private TeamGuideModel.ListModel section;

        /**
         * Binding keeps the section's items list itself rather than a copy, so additions made by
         * addSelectedItem appear after the inner adapter is notified.
         */
        public void bindSection(TeamGuideModel.ListModel model, int mode) {
            if (model == null || model.items == null) {
                return;
            }
            this.section = model;
            this.items = model.items;
            type = section.type;
            this.mode = mode;
            if (this.mode == 2) {
                // Grid mode fits three cells into the screen width minus 14dp. For example, with
                // 1080px and 42px for 14dp, each cell is 346px wide and 346*102/120 = 294px high.
                itemWidth = (mScreenWidth - CommonUtils.dp2px(getContext(), 14)) / 3;
                itemHeight = itemWidth * 102 / 120;
            } else {
                // In list mode the divisor is 2.8, so cells are wider than a third of the screen.
                // With the same numbers this gives 370px wide and 314px high.
                itemWidth = (int) ((mScreenWidth - CommonUtils.dp2px(getContext(), 14)) / 2.8f);
                itemHeight = itemWidth * 102 / 120;
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Filler cells use the empty layout at full cell size but stay INVISIBLE, so they take
            // up grid space without showing anything.
            if (viewType == 2) {
                View view = mLayoutInflater.inflate(R.layout.item_team_guide_empty, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemHeight;
                view.setVisibility(View.INVISIBLE);
                return new ItemViewHolder(view, type);
            }
            // The "-1" placeholder gets the empty layout in visible form, so it can still be
            // tapped as the no-home-team choice.
            if (viewType == 1) {
                View view = mLayoutInflater.inflate(R.layout.item_team_guide_empty, parent, false);
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemHeight;
                return new ItemViewHolder(view, type);
            }
            View view = mLayoutInflater.inflate(R.layout.item_team_guide, parent, false);
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = itemHeight;
            return new ItemViewHolder(view, type);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Filler positions lie beyond the items list, so binding is skipped for them.
            if (getItemViewType(position) == 2) {
                return;
            }
            ((ItemViewHolder) holder).bind(items.get(position), mode);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions at or past items.size() exist only in grid mode, because getItemCount adds
            // 3 there.
            if (position >= items.size()) {
                return 2;
            }
            if ("-1".equals(items.get(position).id)) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // In grid mode, three filler cells follow the real items. For example, 3 teams plus
            // the placeholder give 4 items and 7 cells.
            return items == null ? 0 : (items.size() + (mode == 2 ? 3 : 0));
        }
    }

    /**
     * One team or player cell. Its click handler does the actual selection work for all three
     * modes and keeps the selection lists and outer adapters in step.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private View background;
        private UnifyImageView icon;
        private TextView title;
        private ImageView markIcon;
        private View markLine;

        public ItemViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            background = itemView.findViewById(R.id.bg);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            markIcon = itemView.findViewById(R.id.mark);
            markLine = itemView.findViewById(R.id.mark_line);
            // Sections of type 2 (search results) get a white background with an outlined border,
            // and all other sections get a filled grey one. The green outline used as the
            // selection mark is built the same way for every cell.
            if (type == 2) {
                background.setBackground(CommonUtils.createSelectorBackground("#ffffff", "#80ffffff", "#EFF1F4", CommonUtils.dp2px(getContext(), 1), CommonUtils.dp2px(getContext(), 2)));
            } else {
                background.setBackground(CommonUtils.createSelectorBackground("#EFF1F4", "#80EFF1F4", CommonUtils.dp2px(getContext(), 2)));
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(CommonUtils.dp2px(getContext(), 1), Color.parseColor("#16B13A"));
            shape.setCornerRadius(CommonUtils.dp2px(getContext(), 2));
            markLine.setBackground(shape);
        }

        public void bind(final ItemsModel model, final int mode) {
            if (icon != null) {
                // Modes 0, 2 and 4 use team placeholder images. Any other mode shows a round
                // player head.
                if (mode == 0 || mode == 2 || mode == 4) {
                    icon.setPlaceHolder(R.drawable.team_icon_null);
                    icon.setErrorResourceId(R.drawable.team_icon_null);
                } else {
                    icon.setPlaceHolder(R.drawable.player_default_head);
                    icon.setErrorResourceId(R.drawable.player_default_head);
                    icon.setRoundAsCircle(true);
                    icon.setRoundedCornerRadius(CommonUtils.dp2px(getContext(), 22));
                }
                icon.setImageURI(model.avatar);
            }
            if (!TextUtils.isEmpty(model.name)) {
                title.setText(model.name);
            }
            // The check mark and outline follow the item's selected flag, so cells that are
            // rebound after a flag change redraw correctly.
            markIcon.setVisibility(model.selected ? View.VISIBLE : View.GONE);
            markLine.setVisibility(model.selected ? View.VISIBLE : View.GONE);
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home-team mode works like a radio button. Tapping the current choice does
                    // nothing, and any other tap clears every flag in mSelectedTeams before
                    // marking this item and redrawing the whole grid.
                    if (mode == 2) {
                        if (model.selected) {
                            return;
                        }
                        for (ItemsModel m : mSelectedTeams) {
                            m.selected = false;
                        }
                        model.selected = true;
                        mHomeTeamItemAdapter.notifyDataSetChanged();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(model, mode);
                        }
                        new SensorsTracker.SensorsEventBuilder()
                                .put("af_team_guide_step", "choose_home_team")
                                .put("af_team_guide_action", "choose")
                                .setEventName("af_team_guide").send(getContext());
                        return;
                    }
                    // Team and player modes toggle the flag, then update the "selected" section,
                    // copies of the item in other sections and the matching selection list.
                    model.selected = !model.selected;
                    if (model.selected) {
                        if (mode == 0) {
                            // Player loading for a team starts when the team is first chosen, so
                            // its players are usually available by the time the player step opens.
                            if (!mTeamPlayerMap.containsKey(model.sd_id)) {
                                getMvpPresenter().loadPlayerListForTeam(getContext(), model.sd_id);
                            }
                            mTeamAdapter.addSelectedItem(model);
                            mTeamAdapter.syncSelection(model);
                            // Removing any earlier entry before adding keeps the item in the list
                            // only once and moves it to the end.
                            if (mSelectedTeams.contains(model)) {
                                mSelectedTeams.remove(model);
                            }
                            mSelectedTeams.add(model);

                            new SensorsTracker.SensorsEventBuilder()
                                    .put("af_team_guide_step", "choose_team")
                                    .put("af_team_guide_action", "choose")
                                    .setEventName("af_team_guide").send(getContext());
                        } else {
                            mPlayerAdapter.addSelectedItem(model);
                            mPlayerAdapter.syncSelection(model);
                            if (mSelectedPlayers.contains(model)) {
                                mSelectedPlayers.remove(model);
                            }
                            mSelectedPlayers.add(model);

                            new SensorsTracker.SensorsEventBuilder()
                                    .put("af_team_guide_step", "choose_player")
                                    .put("af_team_guide_action", "choose")
                                    .setEventName("af_team_guide").send(getContext());
                        }
                    } else {
                        // Deselecting removes the item from the list and from the selected
                        // section, then clears the flag on any copy with the same id.
                        if (mode == 0) {
                            mSelectedTeams.remove(model);
                            mTeamAdapter.removeSelectedItem(model);
                            mTeamAdapter.syncSelection(model);
                        } else {
                            mSelectedPlayers.remove(model);
                            mPlayerAdapter.removeSelectedItem(model);
                            mPlayerAdapter.syncSelection(model);
                        }
                    }
                    // Reports every toggle, deselection included, so the step can update its
                    // button's selected state.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(model, mode);
                    }
                }
            });
        }
    }

    /**
     * Drives the vertical list of sections for the team step (type 0) or the player step (type 1).
     * Adapter position p shows items[p - 1], with a zero-height header at 0 and a 100dp footer at
     * the end.
     */
    class TeamAdapter extends RecyclerView.Adapter {
        private List<TeamGuideModel.ListModel> items;
        private RecyclerView recyclerView;
        private int type;

        /**
         * Hook called just before the first sections go into an empty list. The player step
         * overrides it to hide its empty view.
         */
        public void onFirstItemsInserted(int size) {
        }

        public TeamAdapter(RecyclerView recyclerView, List<TeamGuideModel.ListModel> items, int type) {
            this.recyclerView = recyclerView;
            this.items = items;
            this.type = type;
        }

        /**
         * Appends the sections and refreshes the whole list. A null items list is replaced with a
         * new one first.
         */
        public void appendItems(List<TeamGuideModel.ListModel> items) {
            if (items == null || items.isEmpty()) {
                return;
            }
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            // The hook fires with the count of incoming sections, and only when the list was empty
            // before.
            if (this.items.size() == 0) {
                onFirstItemsInserted(items.size());
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * The search result section is kept at index 0, so it is notified at adapter position 1
         * because of the header row. It replaces an older one. When the list was empty,
         * onFirstItemsInserted fires before the insert.
         */
        public void insertSearchResult(TeamGuideModel.ListModel searchResult) {
            if (searchResult == null) return;
            removeSearchResult();
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            if (this.items.size() == 0) {
                onFirstItemsInserted(1);
            }
            this.items.add(0, searchResult);
            notifyItemInserted(1);
            recyclerView.smoothScrollToPosition(0);
        }

        /**
         * Removes index 0 only when it is a type 2 search section, which is adapter position 1
         * because of the header row. Any other first section is left alone.
         */
        public void removeSearchResult() {
            if (items == null || items.isEmpty()) {
                return;
            }
            TeamGuideModel.ListModel model = items.get(0);
            if (model == null) {
                return;
            }
            if (model.type == 2) {
                items.remove(0);
                notifyItemRemoved(1);
            }
        }

        /**
         * Adds the item to the "selected" section (type 1). That section sits at index 0, or at
         * index 1 when a search result occupies index 0, and is created if it is missing. Nothing
         * happens while the list is empty.
         */
        public void addSelectedItem(TeamGuideModel.ItemsModel item) {
            if (items == null || items.isEmpty()) {
                return;
            }
            TeamGuideModel.ListModel model = items.get(0);
            // If the section's inner list is on screen, it gets a precise insert notification.
            // Otherwise the outer row is marked changed so it rebinds when shown.
            if (model.type == 1) {
                model.items.add(item);
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1);
                if (holder instanceof SectionViewHolder) {
                    ((SectionViewHolder) holder).innerAdapter.notifyItemInserted(model.items.size() - 1);
                } else if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyItemChanged(1);
                }
            } else {
                // Behind a search result, the selected section belongs at index 1, which is
                // adapter position 2.
                if (model.type == 2) {
                    TeamGuideModel.ListModel second = items.size() > 1 ? items.get(1) : null;
                    if (second != null && second.type == 1) {
                        second.items.add(item);
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(2);
                        if (holder instanceof SectionViewHolder) {
                            ((SectionViewHolder) holder).innerAdapter.notifyItemInserted(second.items.size() - 1);
                        }
                    } else {
                        // Creates the selected section behind the search result, titled for teams
                        // or players by the adapter type.
                        model = new TeamGuideModel.ListModel();
                        model.title = getString(type == 0 ? R.string.team_guide_selected_team : R.string.team_guide_selected_player);
                        model.type = 1;
                        model.items = new ArrayList<>();
                        model.items.add(item);
                        items.add(1, model);
                        notifyItemInserted(2);
                    }
                } else {
                    // With no search result and no selected section, a new one becomes the first
                    // section, at adapter position 1.
                    model = new TeamGuideModel.ListModel();
                    model.title = getString(type == 0 ? R.string.team_guide_selected_team : R.string.team_guide_selected_player);
                    model.type = 1;
                    model.items = new ArrayList<>();
                    model.items.add(item);
                    items.add(0, model);
                    notifyItemInserted(1);
                }
            }
        }

        /**
         * Finds the selected section at index 0, or at index 1 behind a search result. Nothing
         * happens when the first section is an ordinary type 0 section.
         */
        public void removeSelectedItem(TeamGuideModel.ItemsModel item) {
            if (items == null || items.isEmpty()) {
                return;
            }
            TeamGuideModel.ListModel model = items.get(0);
            if (model.type == 0) {
                return;
            }
            int pos = 0;
            if (model.type == 2) {
                pos = 1;
                model = items.get(1);
            }
            if (model.type != 1) {
                return;
            }
            // The index is taken before removal so that the inner list can be told exactly which
            // cell disappeared.
            int index = model.items.indexOf(item);
            model.items.remove(item);
            // An emptied selected section is removed as a whole. Otherwise the inner list is
            // updated when it is on screen, and the outer row is marked changed when it is not.
            if (model.items.isEmpty()) {
                items.remove(pos);
                notifyItemRemoved(pos + 1);
            } else {
                if (index < 0) return;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(1 + pos);
                if (holder instanceof SectionViewHolder) {
                    ((SectionViewHolder) holder).innerAdapter.notifyItemRemoved(index);
                } else if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyItemChanged(1 + pos);
                }
            }
        }

        /**
         * Copies the item's selected flag to every item with the same id in every section. The
         * same team or player can appear both in a search result and in a regular section. Only
         * inner lists currently on screen are refreshed, and the others pick up the flag when they
         * are rebound.
         */
        public void syncSelection(TeamGuideModel.ItemsModel item) {
            if (items == null || item == null || TextUtils.isEmpty(item.id)) return;
            for (int i = 0; i < items.size(); i++) {
                TeamGuideModel.ListModel model = items.get(i);
                if (model == null || model.items == null || model.items.isEmpty()) continue;
                boolean match = false;
                for (TeamGuideModel.ItemsModel m : model.items) {
                    if (m == null) continue;
                    if (item.id.equals(m.id)) {
                        m.selected = item.selected;
                        match = true;
                    }
                }
                if (!match) continue;
                // Section i sits at adapter position i + 1 because of the header row.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i + 1);
                if (!(holder instanceof SectionViewHolder)) continue;
                RecyclerView inner = ((SectionViewHolder) holder).recyclerView;
                if (inner.getAdapter() != null) {
                    inner.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The header row has zero height and exists so that position 0 can be scrolled to
            // without a section sitting there.
            if (viewType == 2) {
                View view = new View(getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
                return new RecyclerView.ViewHolder(view) {
                };
            }
            // The footer is 100dp of empty space after the last section.
            if (viewType == 1) {
                View view = new View(getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getContext(), 100)));
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new SectionViewHolder(mLayoutInflater.inflate(R.layout.item_team_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header and footer rows have no data, so binding is skipped for them.
            if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
                return;
            }
            ((SectionViewHolder) holder).bind(items.get(position - 1), type);
        }

        @Override
        public int getItemCount() {
            // Header and footer are always counted. For example, 3 sections give 5 rows, with
            // sections at positions 1 to 3 and the footer at 4.
            return items == null ? 0 : (items.size() + 2);
        }

        @Override
        public int getItemViewType(int position) {
            // With an empty list, position 0 is also the last position, and it is treated as the
            // header because this check runs first.
            if (position == 0) return 2;
            if (position == getItemCount() - 1) {
                return 1;
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * One section row: a title over a horizontal HomeTeamAdapter created once per holder and
     * rebound for each section.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RecyclerView recyclerView;
        private HomeTeamAdapter innerAdapter;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            innerAdapter = new HomeTeamAdapter();
            recyclerView.setAdapter(innerAdapter);
        }

        /**
         * The outer adapter's type is passed on as the inner mode, so cells in a team list behave
         * as mode 0 and cells in a player list as mode 1.
         */
        public void bind(TeamGuideModel.ListModel model, int mode) {
            title.setText(model.title);
            innerAdapter.bindSection(model, mode);
        }
    }

    /**
     * Called both from the skip button and at the end of commit, so whatever is registered here is
     * notified when the guide is left by either path.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
