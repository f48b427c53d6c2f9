/*
 * Shows the user's followed channels as an editable vertical list, fed by the followed-channel
 * database, and links out to an add screen and to the favourite-team picker. onCreate observes the
 * database LiveData forever; the observer removes it in onDestroy. Each snapshot is sorted, a
 * favourite-team header row and an empty "add" slot are put in front, and the list goes to the
 * adapter and is saved through the presenter. Removing a row posts a FollowedChannelHolder on the
 * EventBus, and this same registered activity receives it and passes it to the presenter. Back and
 * the title-bar left button both go through the presenter's clearFollowed instead of finishing
 * directly.
 */
package com.quaderel.news.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.adapter.SubscriptionEditAdapter;
import com.quaderel.news.feed.contract.FollowedChannelContract;
import com.quaderel.news.feed.presenter.SubscriptionEditPresenter;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppService;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.event.FollowedChannelHolder;
import com.alnodor.news.core.event.IntValue;
import com.alnodor.news.core.scheme.FeedFavSetting;
import com.alnodor.news.core.scheme.SubscriptionAddSchemer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptionEditActivity extends LeftRightActivity<FollowedChannelContract.FollowedChannelView, FollowedChannelContract.FollowedChannelPresenter> implements
        FollowedChannelContract.FollowedChannelView, View.OnClickListener {
    private SubscriptionEditAdapter adapter;
    private RecyclerView recyclerView;

    private TitleView mTitleView;

    TextView mMySub;
    EmptyView mEmptyView;
    private ProgressDialog dialog;

    /**
     * Passes mChannelModels, the latest database snapshot, which stays null until the first
     * emission; editClick accepts null.
     */
    private View.OnClickListener mFavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editClick(mChannelModels);
        }
    };
    /**
     * Same list object the observer decorates and gives to the adapter, so after a non-null
     * emission it also holds the header row and the null add slot.
     */
    private List<FollowedChannelModel> mChannelModels;

    private Observer<List<FollowedChannelModel>> mObserver = new Observer<List<FollowedChannelModel>>() {
        @Override
        public void onChanged(List<FollowedChannelModel> followedChannelModels) {
            // Keeps the raw reference before decoration, so mChannelModels and the adapter share
            // the mutated list.
            mChannelModels = followedChannelModels;
            List<FollowedChannelModel> list = followedChannelModels;
            if (list == null) {
                list = new ArrayList<>();
            } else {
                // Sorting uses FollowedChannelModel's natural ordering and only happens for a real
                // snapshot; a null snapshot becomes an empty list that still gets both leading
                // rows.
                Collections.sort(list);
            }
            // slot for the "add" entry, then the favourite team header on top
            list.add(0, null);
            // editItemType 1 marks the header; SubscriptionFavSettingActivity strips an index-0
            // entry with this marker. Example: three channels give header at 0, null at 1,
            // channels at 2 to 4, size 5.
            FollowedChannelModel fav = new FollowedChannelModel();
            fav.editItemType = 1;
            fav.majorTeamGsonModel = PreferenceUtil.getMajorTeam(SubscriptionEditActivity.this);
            list.add(0, fav);
            adapter.setData(list);
            // The saved list includes the header and the null slot.
            getMvpPresenter().saveFollowed(list);
        }
    };

    private LiveData<List<FollowedChannelModel>> mLiveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for both onEvent overloads, including the FollowedChannelHolder this activity
        // posts itself; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mLiveData = FollowedChannelDatabase.getInstance(this).getFollowedChannelDao().getAll();
        // observeForever ignores the lifecycle, so updates arrive even while paused until
        // removeObserver runs in onDestroy.
        mLiveData.observeForever(mObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLiveData != null) {
            mLiveData.removeObserver(mObserver);
        }
    }

    @Override
    public FollowedChannelContract.FollowedChannelPresenter createMvpPresenter() {
        return new SubscriptionEditPresenter(getRequestTag());
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    protected void initView() {
        mMySub = findViewById(R.id.my_sub);
        mEmptyView = findViewById(R.id.view_list_empty_layout);

        recyclerView = findViewById(R.id.recylerView);

        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getString(R.string.follow_edit));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        adapter = new SubscriptionEditAdapter(this, 0, mFavClickListener) {
            @Override
            public void onItemClick(int position, FollowedChannelModel itemInfo) {

                // Index 1 holding null is the add slot inserted by the observer; it opens the add
                // screen with the presenter's followed list instead of removing anything.
                if (position == 1 && itemInfo == null) {
                    Intent intent = new SubscriptionAddSchemer.SubscriptionAddSchemeBuilderImpl().setFeedChannelList(getUnFollowList()).build().toIntent(SubscriptionEditActivity.this);
                    startActivity(intent);
                    return;
                }
                // Ignores taps whose position no longer exists after earlier removals.
                if (position >= adapter.getData().size()) {
                    return;
                }
                // Removes the row locally only; the database is not touched here.
                adapter.getData().remove(position);
                int count = adapter.getData().size();
                // The posted size is taken after removal and counts the header and add slot, so
                // removing one of three channels posts 4; onEvent(FollowedChannelHolder) forwards
                // it to the presenter.
                EventBus.getDefault().post(new FollowedChannelHolder(itemInfo, adapter.getData().size()));

                adapter.notifyDataSetChanged();

            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                // Does not call finish(); the screen closes only if the presenter path leads to
                // doFinish or finish.
                getMvpPresenter().clearFollowed(SubscriptionEditActivity.this);

            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_edit;
    }

    @Override
    public void onBackPressed() {
        // Result 200 is set before clearFollowed; super.onBackPressed is not called, so back alone
        // never closes the activity.
        setResult(200);
        getMvpPresenter().clearFollowed(SubscriptionEditActivity.this);

    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code editClick uses for the favourite-team picker.
        // SubscriptionFavSettingActivity returns RESULT_OK when not opened with settingFirst; its
        // 200 result does nothing here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            refreshTitle();
            request();
            getMvpPresenter().refreshFollowed();

        }
    }

    @Override
    public void onRequested(List<FollowedChannelModel> list) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit) {
            editClick(mChannelModels);
        }
    }

    @Override
    public void showUnFollowDialog(String channelNames, boolean truncated) {

        String s = channelNames;

        // Five or more marked (the presenter names the first five): the names end in feed_desc.
        if (truncated) {
            s = s + getString(R.string.feed_desc);
        }
        NewConfirmDialog dialog = new NewConfirmDialog(this, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                // Collects ids from the presenter's followed list, not from the adapter rows;
                // nulls are skipped and a failing conversion is printed and that entry dropped.
                List<Integer> list = new ArrayList<>();

                List<FollowedChannelModel> followedChannelModels = SubscriptionEditActivity.this.getUnFollowList();
                int size = followedChannelModels.size();

                for (int i = 0; i < size; i++) {
                    FollowedChannelModel ele = followedChannelModels.get(i);
                    if (ele != null) {
                        try {
                            list.add(Integer.valueOf(ele.channel_id));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Deleting rows makes the forever observer rebuild the adapter list.
                if (!list.isEmpty()) {
                    FollowedChannelDatabase.getInstance(SubscriptionEditActivity.this).getFollowedChannelDao().deleteByIds(list);
                }

                // Runs even when no ids were collected.
                requestUnfollow();
            }

            @Override
            public void onCancel(View view) {

                // Cancel closes the whole screen, not only the dialog.
                finish();
            }

        });
        dialog.show();
        dialog.setConfirm(getString(R.string.ok));
        dialog.setContent(getString(R.string.unfollow_somebody, s));
    }

    /**
     * Unlike showProgress, shows without checking isShowing; both share the lazily created dialog
     * field.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void setEmptyFavVisibility(int vis) {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            FollowedChannelModel fav = adapter.getData().get(0);
            if (fav != null) {
                fav.majorTeamGsonModel = null;
                adapter.notifyItemChanged(0);
            }
        }
    }

    public void editFav(ArrayList<FavModel> list, boolean isMajor) {
        AppService.updateFavorites(this, list, isMajor);
    }

    @Override
    public void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        if (!dialog.isShowing()) {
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
     * Row 0 is the favourite-team header, so only the header is rebound.
     */
    private void refreshTitle() {
        adapter.notifyItemChanged(0);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void request() {
        getMvpPresenter().loadFollowed(this);
    }

    private void requestUnfollow() {
        getMvpPresenter().followChannel(this, null, null, 1);
    }

    public List<FollowedChannelModel> getUnFollowList() {
        return getMvpPresenter().getFollowedChannels();
    }

    /**
     * 100 triggers a full reload with the loading state on the empty view; 101 only redraws the
     * header.
     */
    public void onEvent(IntValue intValue) {
        if (intValue.value == 100) {
            mEmptyView.onLoading();
            mEmptyView.show(true);
            refreshTitle();
            request();
        } else if (intValue.value == 101) {
            refreshTitle();
        }
    }

    public void onEvent(FollowedChannelHolder followedChannelModel) {
        getMvpPresenter().handleFollowAction(followedChannelModel);
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
        mEmptyView.show(isEmpty);
    }

    public void showToast(int res) {
        if (res != 0) {
            CommonUtils.showToast(this, getString(res));
        }
    }

    /**
     * Keeps only non-null "team" entries and puts a blank model first. Example: of sorted entries
     * teamA, newsB, teamC, the picker gets blank, teamA, teamC; the header row is included only if
     * its type is "team".
     */
    public void editClick(List<FollowedChannelModel> list) {

        ArrayList<FollowedChannelModel> splitList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (FollowedChannelModel model : list) {
                if (model != null && "team".equals(model.type)) {
                    splitList.add(model);
                }
            }
        }
        splitList.add(0, new FollowedChannelModel());

        Intent intent = new FeedFavSetting.Builder().setFeedChannelList(splitList).build().toIntent(this);
        // Result comes back to onActivityResult under code 101.
        if (intent != null) {
            startActivityForResult(intent, 101);
        }
    }

}
