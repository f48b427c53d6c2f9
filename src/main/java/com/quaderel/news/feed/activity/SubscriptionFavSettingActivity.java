/*
 * Lets the user pick a favourite team from a grid of channels passed in the intent, animating a
 * header badge between a default view and the chosen team's logo, then submits the choice through
 * the presenter. onCreate checks the intent list, strips a leading header entry, preselects the
 * stored major team, and reads one snapshot of followed "team" channels from the database into
 * mFollowedPersonIds. request() joins the grid ids and those stored ids into one comma-separated
 * string and sends it with the selected id and a state code. doFinish posts BooleanValue(true),
 * then either opens the main screen (guide flow) or sets a result and finishes.
 */
package com.quaderel.news.feed.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppConfig;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.adapter.SubscriptionFavSettingAdapter;
import com.quaderel.news.feed.contract.ProgressContract;
import com.quaderel.news.feed.presenter.HomeTeamPresenter;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.BooleanValue;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.scheme.FeedFavSetting;
import com.alnodor.news.core.scheme.MainSchemer;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFavSettingActivity extends LeftRightActivity<ProgressContract.ProgressView, ProgressContract.ProgressPresenter> implements
        ProgressContract.ProgressView, View.OnClickListener {
    private static final String tag = "SubscriptionFavSettingActivity";
    /**
     * -1 means nothing chosen; otherwise an index into data shared by the adapter's isSelected,
     * startAnimation and request(). Index 0 never gets a logo looked up, so choosing it shows the
     * default view.
     */
    private int mGridviewIndex = -1;
    GridView mGridview;
    private TitleView mTitleView;
    private SubscriptionFavSettingAdapter adapter;
    EmptyView mEmptyView;
    private ProgressDialog dialog;
    private FeedFavSetting mSchemer;
    private MajorTeamGsonModel mMajorTeamGsonModel;

    private boolean hasFavTeam;
    private View mNews;
    private View mGame;
    private View mThread;
    private View mData;
    private View mDefaultView;
    private UnifyImageView mFavTeamIcon;
    /**
     * Stays null until a database snapshot has a team with a non-zero channel_id.
     */
    private List<String> mFollowedPersonIds;

    private List<FollowedChannelModel> data = new ArrayList<>();
    /**
     * Set only by a grid tap; it makes the end of the first slide animation submit with state 3.
     */
    private boolean isCanFinish = false;
    public static final String EXTRA_SUBSCRIPTIOIN_MODEL = "feed_channel_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves at once when the list extra is missing, null or empty.
        if (!getIntent().hasExtra(EXTRA_SUBSCRIPTIOIN_MODEL)) {
            finish();
            return;
        }

        data = getIntent().getParcelableArrayListExtra(EXTRA_SUBSCRIPTIOIN_MODEL);
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }

        // Drops the editItemType 1 header that SubscriptionEditActivity's observer puts at index
        // 0, so grid positions match data indexes.
        if (data.get(0) != null && data.get(0).editItemType == 1) {
            data.remove(0);
        }
        // Provides the settingFirst and fromGuide flags that steer back, done and doFinish.
        mSchemer = new FeedFavSetting.Builder().build().readIntent(getIntent());
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mGridview = (GridView) findViewById(R.id.gridview);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getString(R.string.favourite_team));
        mTitleView.setLeftButton(R.drawable.return_btn_style);

        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                // In the first-setting flow, back finishes without a result and logs a "back"
                // event; otherwise it returns 200.
                if (mSchemer.settingFirst) {
                    finish();
                    new SensorsTracker.SensorsEventBuilder().put("action", "back").setEventName("af_select_favorite_on_startup").send(BaseApplication.getCurrentApplication());
                } else {
                    setResult(200);
                    finish();
                }

            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();

                // Done needs a selection; with none, a toast is shown and nothing is sent.
                if (mGridviewIndex < 0) {
                    CommonUtils.showToast(getString(R.string.choose_one_team));
                    return;
                } else {
                    if (mSchemer.fromGuide) {
                        if (mGridviewIndex < 0) {
                            request(1);
                            new SensorsTracker.SensorsEventBuilder().put("action", "finish").put("is_no", "0").setEventName("af_select_favorite_on_startup").send(BaseApplication.getCurrentApplication()) ;
                            return;
                        }
                    }

                    // State 3 is the same code sent when a tap's animation finishes.
                    request(3);
                }
            }
        });

        if (mSchemer.settingFirst) {
            mTitleView.setRightButton(getString(R.string.done));
        }

        if (!AppConfig.SUBSCRIPTION_ENABLED) {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        }

        mNews = findViewById(R.id.news);
        mGame = findViewById(R.id.game);
        mThread = findViewById(R.id.thread);
        mData = findViewById(R.id.data);
        // The four views are dimmed to 0.3 alpha; no code in this activity changes that.
        mNews.setAlpha(0.3f);
        mGame.setAlpha(0.3f);
        mThread.setAlpha(0.3f);
        mData.setAlpha(0.3f);

        mDefaultView = findViewById(R.id.follow_layout);
        mFavTeamIcon = (UnifyImageView) findViewById(R.id.subscription);
        mMajorTeamGsonModel = PreferenceUtil.getMajorTeam(getApplicationContext());

        // IDs are compared as strings. Null entries still advance index, so it stays equal to the
        // data position. Example: major id 9 with data null, 5, 9 sets mGridviewIndex 2.
        if (!mSchemer.settingFirst) {

            int index = 0;
            for (FollowedChannelModel followedChannelModel : data) {

                if (followedChannelModel == null) {
                    index++;
                    continue;
                }

                if (mMajorTeamGsonModel != null && mMajorTeamGsonModel.channel_id != 0) {
                    if (String.valueOf(mMajorTeamGsonModel.channel_id).equals(String.valueOf(followedChannelModel.channel_id))) {
                        mGridviewIndex = index;
                        hasFavTeam = true;
                    }
                }

                index++;
            }

            // Exactly two entries and no stored match picks index 0 and animates to the default
            // view.
            if (!hasFavTeam && data.size() == 2) {
                mGridviewIndex = 0;
                startAnimation(mGridviewIndex);
            }

        } else {

            if (data.size() == 2) {
                mGridviewIndex = 0;
                startAnimation(mGridviewIndex);
            }

        }

        // Shows the stored major team's avatar only when it matched a grid entry.
        if (hasFavTeam) {
            mFavTeamIcon.setImageURI(mMajorTeamGsonModel.avatar);
            mFavTeamIcon.setVisibility(View.VISIBLE);
            mDefaultView.setVisibility(View.GONE);
        } else {
            mFavTeamIcon.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.VISIBLE);
        }

        mEmptyView.show(false);
        setupViews();
        // Observed with this activity as owner; the observer removes itself on the first emission.
        LiveData<List<FollowedChannelModel>> liveData = FollowedChannelDatabase.getInstance(this).getFollowedChannelDao().getAllByType("team");
        liveData.observe(this, new Observer<List<FollowedChannelModel>>() {
            @Override
            public void onChanged(List<FollowedChannelModel> followedChannelModelList) {
                // only the first snapshot is needed
                liveData.removeObserver(this);
                if (followedChannelModelList != null && !followedChannelModelList.isEmpty()) {
                    for (FollowedChannelModel followedChannelModel : followedChannelModelList) {
                        if (followedChannelModel != null && followedChannelModel.channel_id != 0) {
                            if (mFollowedPersonIds == null) {
                                mFollowedPersonIds = new ArrayList<>();
                            }
                            // IDs are stored as strings and zero ids are skipped.
                            mFollowedPersonIds.add(String.valueOf(followedChannelModel.channel_id));
                        }
                    }
                }

            }
        });

        new SensorsTracker.SensorsEventBuilder().put("action", "show").setEventName("af_select_favorite_on_startup").send(BaseApplication.getCurrentApplication()) ;
    }

    /**
     * Slides view down by its own height in 150 ms, then hides it, sets the badge logo and slides
     * target in. Called from onCreate before layout, getHeight is 0, so nothing moves.
     */
    private void startFirstAnimation(final View view, final View target, final String logo) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        animator.setDuration(150);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A finishing activity skips the swap and the submit.
                if (isFinishing()) {
                    return;
                }
                view.setVisibility(View.GONE);
                // Runs even when target is the default view; logo is null for index 0.
                mFavTeamIcon.setImageURI(CommonUtils.toUri(logo));
                startSecAnimation(target);
                // Only a tap sets isCanFinish, so preselection in onCreate never submits here.
                if (isCanFinish && !isFinishing()) {
                    request(3);

                    // Submission has already gone out; this block only logs the chosen id and
                    // position.
                    if (mGridviewIndex >= 0 && mGridviewIndex < data.size()) {
                        FollowedChannelModel select = data.get(mGridviewIndex);
                        if (select == null) {
                            return;
                        }
                        new SensorsTracker.SensorsEventBuilder().put("action", "finish").put("is_no", "1").put("tag_id", select.channel_id).put("position", String.valueOf(mGridviewIndex)).setEventName("af_select_favorite_on_startup").send(BaseApplication.getCurrentApplication()) ;
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void startSecAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // Mirror of the first slide: starts one height below and returns to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        animator.setDuration(150);
        animator.start();
    }

    private void startAnimation(int position) {

        String logo = null;
        // Only positions above 0 take a logo from data.
        if (position > 0 && data != null && position < data.size()) {
            FollowedChannelModel selectChannel = data.get(position);
            if (selectChannel != null) {
                logo = selectChannel.thumb;
            }
        }

        // Hidden badge: default view slides out and the badge in. Visible badge and index 0: badge
        // out, default view in. Otherwise the badge slides out and back in with the new logo.
        if (mFavTeamIcon.getVisibility() != View.VISIBLE) {
            startFirstAnimation(mDefaultView, mFavTeamIcon, logo);
        } else {

            if (position == 0) {
                startFirstAnimation(mFavTeamIcon, mDefaultView, logo);
            } else {
                startFirstAnimation(mFavTeamIcon, mFavTeamIcon, logo);
            }

        }

    }

    private void setupViews() {
        adapter = new SubscriptionFavSettingAdapter(this) {
            @Override
            public boolean isSelected(int position) {
                // Highlight is derived from mGridviewIndex, so a tap only needs
                // notifyDataSetChanged to move it.
                return mGridviewIndex == position;
            }

        };
        adapter.setData(data);
        mGridview.setAdapter(adapter);
        mGridview.setOnScrollListener(adapter.mScrollListener);
        mGridview.setOnItemClickListener(mGridViewOnItemClickListener);
        // Animates to the preselected stored team.
        if (hasFavTeam) {
            startAnimation(mGridviewIndex);
        }
    }

    private AdapterView.OnItemClickListener mGridViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long leagueId) {

            // The index is set before the animation so request() and the tracking in
            // onAnimationEnd read the new choice.
            mGridviewIndex = position;
            adapter.notifyDataSetChanged();
            startAnimation(position);
            isCanFinish = true;
        }

    };

    @Override
    protected void initView() {

    }

    public void onRequestError(VolleyError error) {
    }

    @Override
    protected void onDestroy() {
        LogUtils.logError(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public boolean onLeftTrigger() {
        return true;
    }

    private void request(final int state) {

        StringBuilder params = new StringBuilder();

        // Skips null entries and zero ids. Example: grid ids 5 and 9 plus stored ids "5" and "12"
        // give "5,9,5,12"; duplicates stay.
        for (FollowedChannelModel model : data) {

            if (model == null || model.channel_id == 0) {
                continue;
            }

            params.append(model.channel_id);
            params.append(",");

        }

        if (mFollowedPersonIds != null && !mFollowedPersonIds.isEmpty()) {
            for (String s : mFollowedPersonIds) {
                params.append(s);
                params.append(",");
            }
        }

        String param = params.toString();

        // Trims the one trailing comma; an empty string stays empty.
        if (param.endsWith(",")) {
            param = param.substring(0, param.length() - 1);
        }

        if (mGridviewIndex >= 0 && mGridviewIndex < data.size()) {
            // Sends "0" as the selected id when the chosen entry is null or the index is out of
            // range; state passes through unchanged.
            getMvpPresenter().submit(this, param, data.get(mGridviewIndex) != null ? String.valueOf(data.get(mGridviewIndex).channel_id) : "0", state);
        } else {
            getMvpPresenter().submit(this, param, "0", state);
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public ProgressContract.ProgressPresenter createMvpPresenter() {
        return new HomeTeamPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_fav_setting;
    }

    @Override
    public void onClick(View view) {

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

    @Override
    public void doFinish() {
        // BooleanValue(true) is posted before leaving in both flows.
        dismissProgress();
        EventBus.getDefault().post(new BooleanValue(true));

        // In the guide flow the main screen is started and this activity does not call finish
        // here.
        if (mSchemer.fromGuide) {
            startActivity(new MainSchemer.Builder().build().toIntent(this));
        } else {
            // 200 for the first-setting flow, otherwise RESULT_OK, the only result
            // SubscriptionEditActivity acts on under request code 101.
            setResult(mSchemer.settingFirst ? 200 : RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

}
