/*
 * Lets the user pick feed channels from tabs loaded from the server, then submits the chosen set
 * to be followed. onCreate parses the scheme intent, builds the views, and asks the presenter for
 * the tab list and the already-followed channels at the same time; it also reads locally stored
 * team follows once from the database. Tab detail and the followed list can arrive in either
 * order, so mFollowTeamComplete, mTabDetailComplete and the cached response and requestId let
 * whichever callback comes second replay requestDataOk. Item taps toggle entries in mSelect, which
 * drives the selection marks, the follow request built in requestChannelRefresh and the channel
 * list produced by handData.
 */
package com.quaderel.news.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.adapter.FeedAddRegionAdapter;
import com.quaderel.news.feed.adapter.FeedSubscriptionAdapter;
import com.quaderel.news.feed.contract.FeedTabContract;
import com.quaderel.news.feed.presenter.FeedChannelPresenter;
import com.quaderel.news.model.FeedChannelListModel;
import com.quaderel.news.model.FeedDataInfoModel;
import com.quaderel.news.model.FeedDataListModel;
import com.quaderel.news.model.FeedDataModel;
import com.quaderel.news.model.FeedTabListModel;
import com.quaderel.news.model.FeedTabModel;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.FeedAddItemView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.PinnedHeaderExpandableListview;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.recyclerview.ScrollSpeedLinearLayoutManger;
import com.alnodor.news.core.model.FeedChannelModel;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.event.BooleanValue;
import com.alnodor.news.core.event.IntValue;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.alnodor.news.core.scheme.FeedFavSetting;
import com.alnodor.news.core.scheme.SubscriptionAddSchemer;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements FeedTabView, so the presenter made in createMvpPresenter reports tab, detail,
 * followed-list and follow results back through the request* callbacks below.
 */
public class SubscriptionAddActivity extends LeftRightActivity<FeedTabContract.FeedTabView, FeedTabContract.FeedTabPresenter> implements View.OnClickListener, FeedTabContract.FeedTabView {
    public static final String EXTRA_REMOVE_LIST = "remove_list";

    /**
     * onActivityResult copies this code to its own result and finishes, so an exit from a screen
     * opened here also closes this one.
     */
    public static final int RESULT_EXIT = 200;

    private static final String tag = "SubscriptionAddActivity";


    /**
     * Launches the screen without expecting a result, attaching removeList under
     * EXTRA_REMOVE_LIST.
     */
    public static void start(Context context, ArrayList<FeedChannelModel> removeList) {
        Intent intent = new Intent(context, SubscriptionAddActivity.class);
        intent.putExtra(EXTRA_REMOVE_LIST, removeList);
        context.startActivity(intent);
    }

    EmptyView mGridEmptyView;
    ListView mTabListview;
    EmptyView mEmptyView;
    MyRecyclerView mListView;

    PinnedHeaderExpandableListview mExpandableListView;

    private LayoutInflater layoutInflater;
    /**
     * -1 means no tab is selected yet, so the first onTabSelected(0) is not skipped by its
     * same-position guard.
     */
    private int mTabIndex = -1;
    /**
     * Caches tab detail by title so that returning to a tab redraws without a reload. Entries are
     * added in requestDataOk only after the followed list has answered.
     */
    private Map<String, FeedDataInfoModel> mMap = new HashMap<>();

    private List<FeedTabListModel> mTabList = new ArrayList<>();
    /**
     * The current selection, kept free of duplicate ids by contains and remove; its order is the
     * order in which handData and requestChannelRefresh emit channels.
     */
    private List<FeedDataListModel> mSelect = new ArrayList<>();
    private FeedSubscriptionAdapter subscriptionItemAdapter;

    private FeedAddRegionAdapter mFeedAddRegionAdapter;
    private SubscriptionAddSchemer mScheme;
    ArrayList<FeedChannelModel> intentModel;

    private ProgressDialog dialog;
    private NewConfirmDialog mDialog;
    /**
     * Stays null unless the scheme carries a non-empty removeChannels list; its ids are removed
     * from the selection once the followed list loads.
     */
    private List<FeedChannelModel> mWaitRemoveList;
    /**
     * Set by requestChannelRefresh when the stored major team is among the selection, and read in
     * requestRefreshTeamOk to decide whether that team is cleared.
     */
    private boolean containtMajor;
    /**
     * Shared by both the flat adapter and the region adapter, so a tap in either view updates the
     * same mSelect.
     */
    FeedAddItemView.OnFeedClickListener mFeedClickListener = new FeedAddItemView.OnFeedClickListener() {
        @Override
        public void onClick(FeedAddItemView view, FeedDataListModel model) {
            // The flag is flipped and redrawn first, but list membership is decided by id. For
            // example, tapping id "12" when it is absent adds it; tapping it again removes it.
            model.isSelect = !model.isSelect;
            view.setData(model);
            if (contains(mSelect, model)) {
                remove(mSelect, model.id);
            } else {
                mSelect.add(model);
            }
            LogUtils.logError(tag, mSelect.size());
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGridEmptyView = findViewById(R.id.emptyview_grid);
        mTabListview = findViewById(R.id.tab_listview);
        mEmptyView = findViewById(R.id.emptyview);
        mListView = findViewById(R.id.listview);
        layoutInflater = LayoutInflater.from(this);
        mScheme = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl().build().parseIntent(getIntent());
        // A null or empty list leaves mWaitRemoveList null, and requestFollowedOk then skips the
        // removal step.
        if (mScheme.removeChannels != null && mScheme.removeChannels.isEmpty() == false) {
            mWaitRemoveList = new ArrayList<>();
            for (FollowedChannelModel followedChannelModel : mScheme.removeChannels) {
                mWaitRemoveList.add(FeedChannelModel.generate(followedChannelModel));
            }
        }
        // Must run before the loads start, because the result callbacks write into the adapters
        // and views created there.
        setupViews();
        getMvpPresenter().loadTabs();
        // Reset before loadFollowed so that requestDataOk holds back tab data until the followed
        // list answers.
        mFollowTeamComplete = false;
        getMvpPresenter().loadFollowed();
        // Reads team-type follows from the local database; their ids are appended to the follow
        // request in requestChannelRefresh.
        final LiveData<List<FollowedChannelModel>> liveData = FollowedChannelDatabase.getInstance(this).followedChannelDao().getByType("team");
        liveData.observe(this, new Observer<List<FollowedChannelModel>>() {
            @Override
            public void onChanged(List<FollowedChannelModel> followedChannelModels) {
                // only the first result is needed
                liveData.removeObserver(this);
                // Null entries and channel_id 0 are skipped, and the id list is created lazily, so
                // it stays null when no team qualifies.
                if (followedChannelModels != null && followedChannelModels.isEmpty() == false) {
                    for (FollowedChannelModel followedChannelModel : followedChannelModels) {
                        if (followedChannelModel != null) {
                            if (followedChannelModel.channel_id != 0) {
                                if (mFollowedPersonIds == null) {
                                    mFollowedPersonIds = new ArrayList<>();
                                }
                                mFollowedPersonIds.add(String.valueOf(followedChannelModel.channel_id));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads mTabList directly and highlights the row whose position equals mTabIndex, so callers
     * must notifyDataSetChanged after changing either.
     */
    private BaseAdapter tabAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mTabList == null ? 0 : mTabList.size();
        }

        @Override
        public FeedTabListModel getItem(int i) {
            return mTabList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Recycled views are reused and only inflated when none is supplied.
                view = layoutInflater.inflate(R.layout.item_subscription_tab, null);
            }
            TextView tabTv = view.findViewById(R.id.tab);
            View divider = view.findViewById(R.id.divider);
            FeedTabListModel model = getItem(i);
            // The selected tab gets its own background, the title colour and a visible divider;
            // every other row gets the plain style with the divider gone.
            if (i == mTabIndex) {
                tabTv.setBackgroundResource(R.drawable.subscription_tab_bg1);
                tabTv.setTextColor(getResources().getColor(R.color.title));
                divider.setVisibility(View.VISIBLE);
            } else {
                tabTv.setBackgroundResource(R.drawable.subscription_tab_bg);
                tabTv.setTextColor(0xff606369);
                divider.setVisibility(View.GONE);
            }
            tabTv.setText(model.title);
            return view;
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picking the tab that is already selected does nothing. A cached tab is redrawn at once; an
     * uncached one clears the list, shows loading and requests its detail by tab id.
     */
    private void onTabSelected(int position) {
        if (mTabIndex == position) {
            return;
        }
        mTabIndex = position;
        tabAdapter.notifyDataSetChanged();
        FeedDataInfoModel feedDataInfoModel = mMap.get(mTabList.get(position).title);
        // Selection marks are recomputed from mSelect on every switch, because taps on another tab
        // may have changed mSelect since this tab was cached.
        changeAllStatus(feedDataInfoModel);
        if (feedDataInfoModel != null) {
            // Group type 2 uses the expandable region list. Groups are collapsed using the old
            // group count before new data is set, so expansion state does not carry over between
            // tabs.
            if (feedDataInfoModel.group_type == 2) {
                mExpandableListView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mGridEmptyView.show(false);
                int size = mFeedAddRegionAdapter.getGroupCount();
                for (int i=0;i<size;i++){
                    mExpandableListView.collapseGroup(i);
                }
                mFeedAddRegionAdapter.setData(feedDataInfoModel.region_list);
            } else {
                // A flat channel list (type 0) is wrapped as a single competition entry so the
                // adapter can draw it like type 1. Each visit replaces competition_list with a
                // fresh one-element wrapper.
                if (feedDataInfoModel.group_type == 0) {
                    feedDataInfoModel.competition_list = new ArrayList<>();
                    FeedDataInfoModel newFeedDataInfoModel = new FeedDataInfoModel();
                    newFeedDataInfoModel.channel_list = feedDataInfoModel.channel_list;
                    feedDataInfoModel.competition_list.add(newFeedDataInfoModel);
                }
                mExpandableListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mGridEmptyView.show(false);
                subscriptionItemAdapter.setData(feedDataInfoModel);
            }
            mListView.scrollToPosition(0);
        } else {
            subscriptionItemAdapter.setData(null);
            mGridEmptyView.show(true);
            mGridEmptyView.onLoading();
            // Marks the detail as pending so that a followed-list callback arriving before this
            // load finishes does not replay the previous tab's response.
            mTabDetailComplete = false;
            // The tab id sent here comes back as requestDataOk's id, which is compared with the
            // current tab's id before drawing.
            getMvpPresenter().loadData(mTabList.get(mTabIndex).id);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void setupViews() {
        mTitleView = findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(null);
        // Guide mode shows a text Cancel button; otherwise the back icon is used. onResume applies
        // the same choice again.
        if (mScheme.guideMode) {
            mTitleView.setLeftButton(getString(R.string.cancel));
        } else {
            mTitleView.setLeftButton(R.drawable.return_btn_style);
        }

        mTabListview.setAdapter(tabAdapter);
        mTabListview.setOnItemClickListener(mTabOnItemClickListener);
        subscriptionItemAdapter = new FeedSubscriptionAdapter(this, mFeedClickListener, null);
        ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(this, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(subscriptionItemAdapter);


        mExpandableListView = findViewById(R.id.expandableListView);
        mFeedAddRegionAdapter = new FeedAddRegionAdapter(this, null, mFeedClickListener);
        mExpandableListView.setAdapter(mFeedAddRegionAdapter);
        // Inflated once and handed back on every getPinnedHeader call; updatePinnedHeader rebinds
        // it to whichever group is pinned.
        final View header = getLayoutInflater().inflate(R.layout.item_subscription_exlistview_groupview_header, mExpandableListView, false);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Expansion is toggled by hand, and returning true consumes the click so the
                // default handling does not toggle it a second time.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition);
                }
                return true;
            }
        });
        mExpandableListView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListview.OnHeaderUpdateListener() {
            @Override
            public View getPinnedHeader() {
                return header;
            }

            @Override
            public void updatePinnedHeader(final View headerView, int groupPosition) {
                final FeedDataInfoModel groupItem = mFeedAddRegionAdapter.getGroup(groupPosition);
                // Without a group item the header keeps whatever it last showed.
                if (groupItem == null) {
                    return;
                }
                TextView groupTv = headerView.findViewById(R.id.name);

                UnifyImageView groupIv = headerView.findViewById(R.id.icon);
                ImageView arrowImg = headerView.findViewById(R.id.arrow);
                ImageView mImgModel = headerView.findViewById(R.id.shadow);
                View bottomLine = headerView.findViewById(R.id.bottom_line);
                groupIv.setImageURI(CommonUtils.formatImageUrl(groupItem.thumb));
                groupTv.setText(groupItem.getTitle());
                // The arrow points up for an expanded group and down for a collapsed one.
                if (mExpandableListView.isGroupExpanded(groupPosition)) {
                    arrowImg.setImageResource(R.drawable.feed_arrow_up);
                } else {
                    arrowImg.setImageResource(R.drawable.feed_arrow_down);
                }
            }
        });
    }

    private void showDialog() {
        // Any dialog already showing is cancelled first, so at most one confirmation is up at a
        // time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
                mDialog = new NewConfirmDialog(this, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        mDialog.cancel();
                        // Confirming leaves the screen without sending the follow request.
                        finish();
                    }

                    @Override
                    public void onCancel(View v) {
                        mDialog.cancel();
                    }
                });
        mDialog.show();
        mDialog.setConfirm(getString(R.string.leave));
        mDialog.setCancel(getString(R.string.not_now));
        // The message includes the current selection size, for example 3 for three selected
        // channels.
        mDialog.setContent(getString(R.string.add_feed, mSelect.size()));
    }

    @Override
    public void onBackPressed() {
        // Outside guide mode, and only after the followed list loaded without an error code, Back
        // submits the selection; requestRefreshTeamOk then finishes. Otherwise the screen closes
        // without following anything.
        if(mScheme.guideMode == false && mCanUnFollow == true) {
            requestChannelRefresh();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Title, buttons and listener are reapplied on each resume, replacing the previous
        // listener.
        mTitleView.setTitle(getString(R.string.feed_my_follow));
        if (mScheme.guideMode) {
            mTitleView.setLeftButton(getString(R.string.cancel));
        } else {
            mTitleView.setLeftButton(R.drawable.return_btn_style);
        }
        // The Next button exists only in guide mode.
        if (mScheme.guideMode) {
            mTitleView.setRightButton(getString(R.string.next));
        }
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {

            @Override
            public void onLeftClicked() {
                onBackPressed();
            }

            @Override
            public void onRightClicked() {
                if (mScheme.guideMode) {
                    // Guide mode refuses to continue with an empty selection and shows a toast
                    // instead.
                    if (mSelect.isEmpty()) {
                        CommonUtils.showToast(getString(R.string.no_select));
                        return;
                    }
                }
                intentModel = handData();
                ArrayList<FollowedChannelModel> followedChannelModels = new ArrayList<>();
                if (intentModel != null) {
                    for (FeedChannelModel feedChannelModel : intentModel) {
                        followedChannelModels.add(feedChannelModel.parse());
                    }
                }
                // A null entry goes at index 0 ahead of the channels, the same layout
                // requestRefreshTeamOk passes on in guide mode.
                followedChannelModels.add(0, null);
                FeedFavSetting setting = new FeedFavSetting.Builder().setChannelList(followedChannelModels).setFlag(true).setForwardValue(mScheme.forwardValue).build();
                Intent intent = setting.buildIntent(SubscriptionAddActivity.this);
                // Request code 0; onActivityResult only reacts to RESULT_EXIT, whatever the
                // request code.
                startActivityForResult(intent, 0);

            }
        });
    }

    @Override
    public FeedTabContract.FeedTabPresenter createMvpPresenter() {
        return new FeedChannelPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_add;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_EXIT == resultCode) {
            setResult(RESULT_EXIT);
            finish();
        }
    }

    private TitleView mTitleView;

    private AdapterView.OnItemClickListener mTabOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            onTabSelected(i);
        }
    };

    @Override
    public void requestTabOk(FeedTabModel tabModel) {
        if (tabModel != null) {
            // A nonzero code with a message shows a toast and stops, leaving the empty view as it
            // was. A nonzero code with no message is treated like success.
            if (tabModel.code != 0 && TextUtils.isEmpty(tabModel.message) == false) {
                CommonUtils.showToast(tabModel.message);
                return;
            }
            if (tabModel.data == null || tabModel.data.size() == 0) {
                mEmptyView.onEmpty();
            } else {
                mTabList = tabModel.data;
                // Works because mTabIndex is still -1 here, so tab 0 is selected and its detail
                // requested; the following lines just repeat that state.
                onTabSelected(0);
                mTabIndex = 0;
                tabAdapter.notifyDataSetChanged();
                mEmptyView.show(false);
            }
        } else {
            mEmptyView.onEmpty();
        }
    }

    @Override
    public void requestTabError(VolleyError error) {
        mEmptyView.onFailed(getString(R.string.data_load_failed));
    }

    /**
     * The last tab-detail result and its id, kept so a late followed-list callback can replay
     * requestDataOk with them.
     */
    FeedDataModel response;
    int requestId;
    private boolean mFollowTeamComplete;
    private boolean mTabDetailComplete;

    @Override
    public void requestDataOk(FeedDataModel response, int id) {
        mTabDetailComplete = true;
        this.response = response;
        this.requestId = id;
        if (response != null) {
            if (response.code != 0 && TextUtils.isEmpty(response.message) == false) {
                CommonUtils.showToast(response.message);
                return;
            }
            // Empty means no data, or the list matching group_type (0 channel, 1 competition, 2
            // region) is null or empty.
            if (response.data == null
                    || (response.data.group_type == 0 && (response.data.channel_list == null || response.data.channel_list.size() == 0))
                    || (response.data.group_type == 1 && (response.data.competition_list == null || response.data.competition_list.size() == 0))
                    || (response.data.group_type == 2 && (response.data.region_list == null || response.data.region_list.size() == 0))) {
                // Only the tab still selected shows the empty state, so a slow reply for a tab the
                // user has left does not touch the view.
                if (id == mTabList.get(mTabIndex).id) {
                    mGridEmptyView.onEmpty();
                }
            } else {
                // wait for the followed list so the selection state can be applied
                if (mFollowTeamComplete == false) {
                    return;
                }
                // Stored keyed by response.data.title, while onTabSelected looks up by the tab's
                // title, so a cache hit needs the two titles to match.
                mMap.put(response.data.title, response.data);
                changeAllStatus(response.data);
                LogUtils.logError(tag, mSelect.size());
                if (response.data.group_type == 2) {
                    // If the user moved from tab 3 to tab 5 before tab 3 answered, tab 3's data is
                    // cached above but not drawn.
                    if (id == mTabList.get(mTabIndex).id) {
                        mExpandableListView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        mGridEmptyView.show(false);
                        mFeedAddRegionAdapter.setData(response.data.region_list);
                    }
                } else {
                    // Same single-wrapper conversion as in onTabSelected, so cached type 0 data
                    // already has competition_list filled.
                    if (response.data.group_type == 0) {
                        response.data.competition_list = new ArrayList<>();
                        FeedDataInfoModel newFeedDataInfoModel = new FeedDataInfoModel();
                        newFeedDataInfoModel.channel_list = response.data.channel_list;
                        response.data.competition_list.add(newFeedDataInfoModel);
                    }
                    // Visibility switches for any reply of these types, but adapter data changes
                    // only for the current tab.
                    mExpandableListView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if(id == mTabList.get(mTabIndex).id) {
                        mGridEmptyView.show(false);
                        subscriptionItemAdapter.setData(response.data);
                    }
                }
            }
        } else {
            if (id == mTabList.get(mTabIndex).id) {
                mGridEmptyView.onEmpty();
            }
        }

    }

    @Override
    public void requestDataError(VolleyError error, int id) {
        // Completing on error as well keeps a pending followed-list callback from waiting forever;
        // the failure shows on the main empty view with the server message when one exists.
        mTabDetailComplete = true;
        if (id == mTabList.get(mTabIndex).id) {
            ErrorEntity errorEntity = CommonUtils.getErrorEntity(error);
            mEmptyView.onFailed(errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage()) ? errorEntity.getMessage() : getString(R.string.data_load_failed));
        }
    }

    /**
     * Set only in requestFollowedOk after a reply with no error code; it gates whether Back sends
     * the follow request.
     */
    private boolean mCanUnFollow;

    /**
     * Builds a comma-separated id list: selected ids first, then the team ids read from the
     * database. For example, selection "7","9" and team "42" give "7,9,42," which is trimmed to
     * "7,9,42".
     */
    private void requestChannelRefresh() {
        containtMajor = false;
        MajorTeamGsonModel msmodel = PreferenceUtil.getMajorTeam(this.getApplicationContext());
        StringBuilder idbuilder = new StringBuilder();
        for (FeedDataListModel feedChannelModel : mSelect) {
            if (feedChannelModel != null && TextUtils.isEmpty(feedChannelModel.id) == false) {
                idbuilder.append(feedChannelModel.id + ",");
                // containtMajor becomes true when any selected id equals the stored major team's
                // channel_id; a missing team or channel_id 0 never matches.
                if(msmodel != null && msmodel.channel_id != 0) {
                    if(feedChannelModel.id.equals(String.valueOf(msmodel.channel_id))) {
                        containtMajor = true;
                    }
                }
            }
        }
        if(mFollowedPersonIds != null && mFollowedPersonIds.isEmpty() == false) {
            for (String id : mFollowedPersonIds) {
                idbuilder.append(id);
                idbuilder.append(",");
            }
        }
        String ids = idbuilder.toString();
        ids = ids.endsWith(",") ? ids.substring(0, ids.length() - 1) : ids;
        // A successful follow continues in requestRefreshTeamOk.
        getMvpPresenter().followChannel(this, ids, null, 1);
    }

    @Override
    public void requestRefreshTeamOk() {
        // The selection is converted before anything else, so both branches below work from the
        // same list.
        intentModel = handData();
        // When the stored major team was not reselected it is cleared from preferences, and
        // listeners are told with a null event.
        if (containtMajor == false) {
            PreferenceUtil.saveMajorTeam(this.getApplicationContext(), (MajorTeamGsonModel) null);
            EventBus.getDefault().post(new MajorTeamChangedEvent(null));
        }
        // Broadcasts whether anything is selected at all.
        boolean b = mSelect != null && mSelect.isEmpty() == false;
        EventBus.getDefault().post(new BooleanValue(b));

        if (mScheme.guideMode) {
            // Guide mode prepends a null entry and opens the favourites setting screen for a
            // result; otherwise it broadcasts IntValue(100), returns RESULT_OK and closes.
            intentModel.add(0, null);
            Intent intent = new Intent(this, SubscriptionFavSettingActivity.class);
            intent.putExtra("feed_channel_list", intentModel);
            startActivityForResult(intent, 0);
        } else {
            EventBus.getDefault().post(new IntValue(100));
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private List<String> mFollowedPersonIds;

    public void requestRefreshTeamError(VolleyError error) {

    }

    @Override
    public void requestFollowedOk(FeedChannelListModel feedChannelListModel) {
        // Set before any early return, because the pending tab data must be replayed whatever this
        // reply contains.
        mFollowTeamComplete = true;
        // On an error code with a message, the selection is left untouched and mCanUnFollow stays
        // false, so Back later just finishes.
        if (feedChannelListModel != null && feedChannelListModel.code != 0 && TextUtils.isEmpty(feedChannelListModel.message) == false) {
            CommonUtils.showToast(feedChannelListModel.message);
            if(mTabDetailComplete) {
                requestDataOk(response, requestId);
            }
            return;
        }
        mCanUnFollow = true;
        // mSelect is rebuilt in this order: channels preselected by the scheme, then the server's
        // followed channels not already present, then channels in mWaitRemoveList are dropped.
        // remove deletes one match per id, which suffices because each id is added only once.
        mSelect.clear();
        if(mScheme.selectedChannels != null) {
            mSelect.addAll(mScheme.selectedChannels);
        }
        if(feedChannelListModel != null && feedChannelListModel.data != null && feedChannelListModel.data.size() != 0) {
            for (FeedChannelModel feedChannelModel : feedChannelListModel.data) {
                if(feedChannelModel != null) {
                    // Each server channel becomes a selected item: channel_id is used as the id
                    // and thumb as the avatar.
                    FeedDataListModel feedDataListModel = new FeedDataListModel();
                    feedDataListModel.id = feedChannelModel.channel_id;
                    feedDataListModel.name = feedChannelModel.name;
                    feedDataListModel.isSelect = true;
                    feedDataListModel.avatar = feedChannelModel.thumb;
                    // Skips ids already present from the scheme's preselection.
                    if (!contains(mSelect, feedDataListModel)) {
                        mSelect.add(feedDataListModel);
                    }
                }
            }
            // Runs only inside the non-empty server branch, so the scheme's removals are not
            // applied when the server returns no followed channels.
            if(mWaitRemoveList != null && mWaitRemoveList.size() > 0) {
                for (FeedChannelModel feedChannelModel : mWaitRemoveList) {
                    if(feedChannelModel == null) {
                        continue;
                    }
                    remove(mSelect, feedChannelModel.channel_id);
                }
            }
        }
        // tab data arrived first, apply it now
        if(mTabDetailComplete) {
            requestDataOk(response, requestId);
        }
    }

    @Override
    public void requestFollowedError(VolleyError error) {
        // On failure the selection stays as the scheme left it and mCanUnFollow stays false;
        // pending tab data is still replayed.
        mFollowTeamComplete = true;
        if(mTabDetailComplete) {
            requestDataOk(response, requestId);
        }
    }

    @Override
    public void showProgress() {
        // A single dialog is created lazily and reused; it is shown only if it is not already
        // visible.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        if (dialog.isShowing() == false) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Matches by id alone. A null or empty list, a model without an id, or entries without an id
     * never produce a match.
     */
    private boolean contains(List<FeedDataListModel> list, FeedDataListModel feedModel) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (feedModel == null || TextUtils.isEmpty(feedModel.id)) {
            return false;
        }
        for (FeedDataListModel beanList : list) {
            if (beanList != null && !TextUtils.isEmpty(beanList.id)
                    && beanList.id.equals(feedModel.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first entry whose id matches; an empty id leaves the list unchanged.
     */
    private void remove(List<FeedDataListModel> list, String id) {
        Iterator<FeedDataListModel> it = list.iterator();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        while (it.hasNext()) {
            FeedDataListModel bean = it.next();
            if (bean != null && !TextUtils.isEmpty(bean.id)) {
                if (bean.id.equals(id)) {
                    it.remove();
                    return;
                }
            }
        }
    }


    /**
     * Sets every item's flag from its membership in mSelect, clearing flags as well as setting
     * them, so stale marks from earlier taps are corrected.
     */
    private void changeSelect(List<FeedDataListModel> list) {
        for (FeedDataListModel feedDataListModel : list) {
            if (contains(mSelect, feedDataListModel)) {
                feedDataListModel.isSelect = true;
            } else {
                feedDataListModel.isSelect = false;
            }
        }
    }


    /**
     * Walks the tree by group type: type 2 goes region, competition, channels; type 1 goes
     * competition, channels; anything else uses channel_list directly. Null regions and
     * competitions, and those without a child list, are skipped.
     */
    private void changeAllStatus(FeedDataInfoModel feedDataInfoModel) {
        if (feedDataInfoModel == null) {
            return;
        }
        if (feedDataInfoModel.group_type == 2) {
            for (FeedDataInfoModel region : feedDataInfoModel.region_list) {
                if(region == null || region.competition_list == null) {
                    continue;
                }
                for (FeedDataInfoModel competition : region.competition_list) {
                    if(competition == null || competition.channel_list == null) {
                        continue;
                    }
                    changeSelect(competition.channel_list);
                }
            }
        } else if (feedDataInfoModel.group_type == 1) {
            for (FeedDataInfoModel competition : feedDataInfoModel.competition_list) {
                if(competition == null || competition.channel_list == null) {
                    continue;
                }
                changeSelect(competition.channel_list);
            }
        } else {
            changeSelect(feedDataInfoModel.channel_list);
        }
    }

    /**
     * Copies each selected item, in order, into a new FeedChannelModel, using the item id as both
     * channel_id and team_id. A null mSelect yields an empty list.
     */
    private ArrayList<FeedChannelModel> handData() {
        ArrayList<FeedChannelModel> list = new ArrayList<>();
        if (mSelect == null) {
            return list;
        }
        for (FeedDataListModel feedDataListModel : mSelect) {
            FeedChannelModel feedChannelModel = new FeedChannelModel();
            feedChannelModel.channel_id = feedDataListModel.id;
            feedChannelModel.team_id = feedDataListModel.id;
            feedChannelModel.name = feedDataListModel.name;
            feedChannelModel.thumb = feedDataListModel.avatar;
            list.add(feedChannelModel);
        }
        return list;
    }

    @Override
    public boolean onLeftTrigger() {
        // With anything selected, the left trigger asks for confirmation before leaving; otherwise
        // it closes at once. Returning true marks the trigger as handled.
        if (mSelect.size() > 0) {
            showDialog();
        } else {
            finish();
        }
        return true;
    }

    public void doFinish() {
    }

    /**
     * @return left activity不支持左右滑动
     */
    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
