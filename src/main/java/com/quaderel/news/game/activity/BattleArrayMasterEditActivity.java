/*
 * Lets the user build a lineup by filling the slots of a BattleArrayEditView with players picked
 * from two horizontal lists, then previews the result. The presenter loads the hot players and
 * teams, and its callbacks feed a TeamAndPlayerListModel into two BattleItemAdapter instances.
 * Choosing a team loads that team's players into mPlayerList. Tapping a player flies its icon into
 * the selected slot and records it in mSelectedPlayerList, from which setPlayerCheckedState
 * redraws the checkmarks in both lists. mTabState is shared by the adapters, setChildData and
 * mOnClickListener, so it decides which list is counted, drawn and clicked. Pressing Next saves
 * the edit view's drawing cache as a JPEG in the cache directory, opens the preview with that
 * path, and passes the preview's returned path on to this screen's caller.
 */
package com.quaderel.news.game.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.game.contract.battle.BattleArrayMasterPresenter;
import com.quaderel.news.game.contract.battle.BattleArrayMasterView;
import com.quaderel.news.game.model.TeamAndPlayerListModel;
import com.quaderel.news.game.model.TeamAndPlayerListModel.PlayersEntity;
import com.quaderel.news.game.presenter.LineupPresenter;
import com.quaderel.news.game.view.BattleArrayEditView;
import com.quaderel.news.game.view.BattleItemView;
import com.quaderel.news.game.view.FlyView;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItemDecoration;
import com.alnodor.news.core.scheme.LineUpManagerSchemer;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the MVP view that the presenter calls back into and the click listener for the
 * hot and team tab labels.
 */
public class BattleArrayMasterEditActivity extends LeftRightActivity<BattleArrayMasterView, BattleArrayMasterPresenter> implements View.OnClickListener, BattleArrayMasterView {
    private static final String TAG = "BattleArrayMaster";
    RecyclerView mGridViewHot;
    RecyclerView mGridViewTeam;
    BattleArrayEditView mBattleEditView;
    FlyView mFlyView;
    TitleView mTitleView;
    EmptyView mEmptyView;
    TextView mTvTeam;
    TextView mTvHot;
    TextView mTvPrompt;
    /**
     * Selects which list the adapters count and bind and how item clicks are routed: hot players,
     * the team list, or the players of one chosen team.
     */
    private int mTabState = TAB_PLAYER;
    public static final int TAB_PLAYER = 1;
    public static final int TAB_TEAM = 2;
    public static final int TAB_TEAM_PLAYER = 3;
    /**
     * Set when a team's players arrive and cleared by the back cell, so returning to the team tab
     * reopens that team's players instead of the team list.
     */
    private boolean mIsTeamPlayer = false;
    private BaseLinearLayoutManager layoutManagerHot;
    private BaseLinearLayoutManager layoutManagerTeam;
    /**
     * These first-click flags show each prompt only the first time its action happens; later taps
     * hide the prompt.
     */
    private boolean isTeamFirstClick = true;
    private boolean isTeamPlayerFirstClick = true;
    private boolean isHotPlayerFirstClick = true;
    private boolean isFirstRun = true;
    /**
     * Players already placed in lineup slots. contains and remove go by equals, so a player is
     * rejected as a duplicate even when it comes from the other list as a separate object.
     */
    private ArrayList<PlayersEntity> mSelectedPlayerList = new ArrayList<>();
    TeamAndPlayerListModel mTeamAndPlayerListModel;
    /**
     * Players of the most recently loaded team; stays null until the first team request succeeds.
     */
    List<PlayersEntity> mPlayerList;
    /**
     * Cache file name unique to this instance, built in onCreate, written by saveBitmap and
     * deleted in onDestroy.
     */
    private String tempName;
    /**
     * Both adapters share one model and read mTabState for their counts, so each always reflects
     * the current tab.
     */
    private BattleItemAdapter mMyAdapterHot;
    private BattleItemAdapter mMyAdapterTeam;
    private ProgressDialog mDialog;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setChildData sets each cell's id to its flat index in the current list (row * 2 +
            // column), so getId is a list index, not a resource id.
            final BattleItemView item = (BattleItemView) v;
            if (mTabState == TAB_PLAYER) {
                onHotItemPlayerClick(item, v.getId());
            } else if (mTabState == TAB_TEAM_PLAYER) {
                onTeamPlayerItemClick(item, v.getId());
            } else if (mTabState == TAB_TEAM) {
                // In the team list a tap loads that team's players. The reply arrives in
                // requestPlayerListByTeamIdOk, which switches the state to TAB_TEAM_PLAYER.
                item.iconLayout.destroyDrawingCache();
                if (isTeamPlayerFirstClick) {
                    mTvPrompt.setVisibility(View.VISIBLE);
                    mTvPrompt.setText(R.string.battle_prompt_move);
                    isTeamPlayerFirstClick = false;
                } else {
                    mTvPrompt.setVisibility(View.INVISIBLE);
                }
                requestPlayerListByTeamId(mTeamAndPlayerListModel.getTeams().get(v.getId()).getTeam_id());
            }
        }
    };
    private LineUpManagerSchemer mSchemer;
    private boolean isFromCircle;


    /**
     * Launch helper; the flag is read back in onCreate and forwarded to the preview screen.
     */
    public static void start(Context context, boolean isFromCircle) {
        Intent intent = new Intent(context, BattleArrayMasterEditActivity.class);
        intent.putExtra("isFromCircle", isFromCircle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setupWindow(this);
        // The schemer parsed from the launch intent can be null, which is why onRightClicked
        // checks it before reading isFromComment.
        mSchemer = (LineUpManagerSchemer) new LineUpManagerSchemer.AtUserSchemeBuilder().build().parse(getIntent());
        isFromCircle = getIntent().getBooleanExtra("isFromCircle", false);
        // Appends the current millis to "battle", so two instances of this screen do not share a
        // temp file.
        tempName = "battle" + System.currentTimeMillis();
        // Horizontal managers; each adapter position binds two cells, so a row of data holds a
        // pair of items.
        layoutManagerHot = new BaseLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManagerTeam = new BaseLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTvHot.setSelected(true);
        mMyAdapterHot = new BattleItemAdapter();
        mMyAdapterTeam = new BattleItemAdapter();
        mGridViewHot.setLayoutManager(layoutManagerHot);
        mGridViewHot.addItemDecoration(new SimpleDividerItemDecoration(this, 0, 0f, 0));
        mGridViewHot.setAdapter(mMyAdapterHot);
        mGridViewTeam.setLayoutManager(layoutManagerTeam);
        mGridViewTeam.addItemDecoration(new SimpleDividerItemDecoration(this, 0, 0f, 0));
        mGridViewTeam.setAdapter(mMyAdapterTeam);
        // The drawing cache is enabled so that getDrawingCache in the Next handler returns an
        // image of the lineup.
        mBattleEditView.setDrawingCacheEnabled(true);
        mTitleView.hideTitle();
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setRightButton(getString(R.string.next));
        mTitleView.setBackgroundColor(Color.TRANSPARENT);
        // Starts the first load; the result comes back through requestTeamAndPlayerListOk or
        // requestTeamAndPlayerListError.
        requestTeamAndPlayerList();
    }

    /**
     * Cell id 0 is the back cell. Ids from 1 up map to mPlayerList[id - 1]; for example, id 3
     * picks mPlayerList.get(2).
     */
    private void onTeamPlayerItemClick(final BattleItemView item, final int id) {
        if (id == 0) {
            // Going back is ignored while an icon is in flight, so the list cannot change under a
            // running animation.
            if (mFlyView.isFlying()) {
                return;
            }
            mTabState = TAB_TEAM;
            mIsTeamPlayer = false;
            mMyAdapterTeam.notifyDataSetChanged();
        } else {
            // Guards against cells past the end of the list. Example: 4 players plus the back cell
            // make 5 cells in 3 rows, and the sixth id, 5, maps to index 4, which does not exist.
            if ((id - 1) >= mPlayerList.size()) {
                return;
            }
            // A slot must first be selected in the edit view; otherwise the user is told to select
            // one.
            if (mBattleEditView.isCheckElement()) {
                if (mSelectedPlayerList.contains(mPlayerList.get(id - 1))) {
                    toast(getString(R.string.battle_prompt_checked));
                    return;
                }
                // Only one flight runs at a time; a second tap during an animation does nothing.
                if (mFlyView.isFlying()) {
                    return;
                }
                // If the slot already holds a player, that player is unchecked and removed before
                // the new one flies in, which keeps the selected count and the checkmarks correct.
                if (mBattleEditView.getCurrentElementPlayerEntity() != null) {
                    mBattleEditView.getCurrentElementPlayerEntity().setIsChecked(false);
                    mSelectedPlayerList.remove(mBattleEditView.getCurrentElementPlayerEntity());
                }
                // The icon's drawing cache must exist so onAnimationEnd can hand its bitmap to the
                // slot; it is destroyed again once placed.
                item.iconLayout.setDrawingCacheEnabled(true);
                // Animates the icon toward the top and left of the current slot; the listener
                // below commits the choice only when the flight ends.
                mFlyView.fly(item.iconLayout, mBattleEditView.getCurrentElement().getTop(), mBattleEditView.getCurrentElement().getLeft(), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The slot is locked during the flight and unlocked on end or cancel. A
                        // cancelled flight adds no player.
                        mBattleEditView.lockCurrentElement(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mBattleEditView.lockCurrentElement(false);
                        mBattleEditView.setPlayerHeadImageAndName(item.iconLayout.getDrawingCache(), "" + item.name.getText(), mPlayerList.get(id - 1));
                        mPlayerList.get(id - 1).setIsChecked(true);
                        mSelectedPlayerList.add(mPlayerList.get(id - 1));
                        // Recomputes the checkmarks in both lists from mSelectedPlayerList,
                        // because the same player can appear in the hot list and the team list.
                        setPlayerCheckedState();
                        item.iconLayout.destroyDrawingCache();
                        // Reaching 11 players only shows the finish prompt; the list size is not
                        // capped here.
                        if (mSelectedPlayerList.size() >= 11) {
                            mTvPrompt.setVisibility(View.VISIBLE);
                            mTvPrompt.setText(R.string.battle_prompt_finish);
                        }
                        // Both adapters are refreshed so the new checkmark shows whichever tab is
                        // visible next.
                        mMyAdapterTeam.notifyDataSetChanged();
                        mMyAdapterHot.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mBattleEditView.lockCurrentElement(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                toast(getString(R.string.battle_prompt_select2));
            }
        }
    }

    /**
     * Works like onTeamPlayerItemClick, except that there is no back cell and id indexes
     * model.getPlayers() directly.
     */
    private void onHotItemPlayerClick(final BattleItemView item, final int id) {
        if (mBattleEditView.isCheckElement()) {
            // The cache is enabled before the checks, so it is also enabled on taps that are then
            // rejected.
            item.iconLayout.setDrawingCacheEnabled(true);
            if (mSelectedPlayerList.contains(mTeamAndPlayerListModel.getPlayers().get(id))) {
                toast(getString(R.string.battle_prompt_checked));
                return;
            }
            if (mFlyView.isFlying()) {
                return;
            }
            if (mBattleEditView.getCurrentElementPlayerEntity() != null) {
                mBattleEditView.getCurrentElementPlayerEntity().setIsChecked(false);
                mSelectedPlayerList.remove(mBattleEditView.getCurrentElementPlayerEntity());
            }
            mFlyView.fly(item.iconLayout, mBattleEditView.getCurrentElement().getTop(), mBattleEditView.getCurrentElement().getLeft(), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mBattleEditView.lockCurrentElement(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mBattleEditView.lockCurrentElement(false);
                    mBattleEditView.setPlayerHeadImageAndName(item.iconLayout.getDrawingCache(), "" + item.name.getText(), mTeamAndPlayerListModel.getPlayers().get(id));
                    mTeamAndPlayerListModel.getPlayers().get(id).setIsChecked(true);
                    mSelectedPlayerList.add(mTeamAndPlayerListModel.getPlayers().get(id));
                    setPlayerCheckedState();
                    item.iconLayout.destroyDrawingCache();
                    if (mSelectedPlayerList.size() >= 11) {
                        mTvPrompt.setVisibility(View.VISIBLE);
                        mTvPrompt.setText(R.string.battle_prompt_finish);
                    }
                    mMyAdapterHot.notifyDataSetChanged();
                    mMyAdapterTeam.notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mBattleEditView.lockCurrentElement(false);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            toast(getString(R.string.battle_prompt_select2));
        }
    }

    /**
     * On every start after the first, for example when returning from the preview, the prompt is
     * hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isFirstRun) {
            mTvPrompt.setVisibility(View.INVISIBLE);
        }
        isFirstRun = false;
    }

    @Override
    public BattleArrayMasterPresenter createMvpPresenter() {
        return new LineupPresenter(getRequestTag());
    }

    /**
     * Binds the views used throughout; onCreate relies on these fields being set by the time
     * super.onCreate returns.
     */
    @Override
    protected void initView() {
        mTvTeam = findViewById(R.id.tv_team);
        mFlyView = findViewById(R.id.fly_view);
        mEmptyView = findViewById(R.id.view_list_empty_layout);
        mBattleEditView = findViewById(R.id.battle_edit_view);
        mTitleView = findViewById(R.id.titlebar_layout);
        mTvHot = findViewById(R.id.tv_hot);
        mGridViewTeam = findViewById(R.id.gv_list_team);
        mTvPrompt = findViewById(R.id.tv_prompt);
        mGridViewHot = findViewById(R.id.gv_list_hot);
    }

    @Override
    protected void setListener() {
        mTvHot.setOnClickListener(this);
        mTvTeam.setOnClickListener(this);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                BattleArrayMasterEditActivity.this.finish();
            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();
                // The selection state is cleared before the background task captures the edit
                // view's drawing cache.
                mBattleEditView.clearCheckedState();
                final Intent intent = new Intent(BattleArrayMasterEditActivity.this, BattleArrayMasterPreviewActivity.class);
                intent.putExtra("isFromCircle", getIntent().getBooleanExtra("isFromCircle", false));
                // isFromComment defaults to false when no schemer was parsed from the launch
                // intent.
                intent.putExtra("isFromComment", mSchemer == null ? false : mSchemer.isFromComment);
                // The dialog is shown on the UI thread and the file is written in the background.
                // The preview starts only after the write, so the path extra points to a finished
                // file.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showDialog();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        saveBitmap(mBattleEditView.getDrawingCache(), intent);
                        return null;

                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        dismissDialog();
                        // Request code 0; the preview's reply is handled in onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                }.execute();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battle_array_master_edit;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hot) {
            // The first visit to the hot tab shows the selection prompt; later visits hide it.
            if (isHotPlayerFirstClick) {
                mTvPrompt.setVisibility(View.VISIBLE);
                mTvPrompt.setText(R.string.battle_prompt_select);
                isHotPlayerFirstClick = false;
            } else {
                mTvPrompt.setVisibility(View.INVISIBLE);
            }
            mTvHot.setSelected(true);
            mTvTeam.setSelected(false);
            mTabState = TAB_PLAYER;
            // The empty view is hidden only when player data exists, so an error view with its
            // retry button stays up otherwise.
            if (mTeamAndPlayerListModel != null && mTeamAndPlayerListModel.getPlayers() != null) {
                mEmptyView.show(false);
            }
            mGridViewHot.setVisibility(View.VISIBLE);
            mGridViewHot.scrollToPosition(0);
            mGridViewTeam.setVisibility(View.GONE);
            mMyAdapterHot.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_team) {
            if (isTeamFirstClick) {
                mTvPrompt.setVisibility(View.VISIBLE);
                mTvPrompt.setText(R.string.battle_prompt_team_select);
                isTeamFirstClick = false;
                // The hot prompt is also marked as seen, so switching back to hot players after
                // the team tab shows no prompt.
                isHotPlayerFirstClick = false;
            } else {
                mTvPrompt.setVisibility(View.INVISIBLE);
            }
            mTvHot.setSelected(false);
            mTvTeam.setSelected(true);
            if (mTeamAndPlayerListModel != null && mTeamAndPlayerListModel.getTeams() != null) {
                mEmptyView.show(false);
            }
            mGridViewHot.setVisibility(View.GONE);
            mGridViewTeam.setVisibility(View.VISIBLE);
            // Restores a team's player list that was opened earlier, keeping the scroll position;
            // otherwise it shows the team list from its start.
            if (mIsTeamPlayer && mPlayerList != null) {
                mTabState = TAB_TEAM_PLAYER;
                mMyAdapterTeam.notifyDataSetChanged();
            } else {
                mTabState = TAB_TEAM;
                mGridViewTeam.scrollToPosition(0);
                mMyAdapterTeam.notifyDataSetChanged();
            }
        }
    }

    /**
     * 请求热门球员和球队列表
     */
    private void requestTeamAndPlayerList() {
        getMvpPresenter().loadTeamAndPlayerList();
    }

    /**
     * 根据球队id请求球员列表
     */
    private void requestPlayerListByTeamId(int teamId) {
        getMvpPresenter().loadPlayersByTeamId(teamId);
    }

    /**
     * 处理已选中的球员在球员列表中的选中状态
     */
    private void setPlayerCheckedState() {
        // Every flag is cleared, then each selected player is matched by equals. For example, 11
        // selected and 30 hot players take 330 comparisons.
        if (mTeamAndPlayerListModel != null && mSelectedPlayerList != null && mTeamAndPlayerListModel.getPlayers() != null) {
            for (int i = 0;i < mTeamAndPlayerListModel.getPlayers().size();i++) {
                mTeamAndPlayerListModel.getPlayers().get(i).setIsChecked(false);
            }
            for (int i = 0;i < mSelectedPlayerList.size();i++) {
                for (int j = 0;j < mTeamAndPlayerListModel.getPlayers().size();j++) {
                    if (mSelectedPlayerList.get(i).equals(mTeamAndPlayerListModel.getPlayers().get(j))) {
                        mTeamAndPlayerListModel.getPlayers().get(j).setIsChecked(true);
                    }
                }
            }
        }
        // The same recomputation for the current team's players, so both lists agree on which
        // players are taken.
        if (mPlayerList != null && mSelectedPlayerList != null) {
            for (int i = 0;i < mPlayerList.size();i++) {
                mPlayerList.get(i).setIsChecked(false);
            }
            for (int i = 0;i < mSelectedPlayerList.size();i++) {
                for (int j = 0;j < mPlayerList.size();j++) {
                    if (mSelectedPlayerList.get(i).equals(mPlayerList.get(j))) {
                        mPlayerList.get(j).setIsChecked(true);
                    }
                }
            }
        }
    }

    /**
     * 把Bitmap写入文件
     */
    public void saveBitmap(Bitmap bitmap, Intent intent) {
        // The path is put into the intent before writing, so the preview receives it even if the
        // write fails.
        File f = new File(getCacheDir(), tempName);
        intent.putExtra("battle", f.getAbsolutePath());
        // An earlier snapshot from a previous Next press is deleted so the new one replaces it.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // JPEG at quality 70. Failures are only printed, so the preview may find a missing or
            // partial file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance's snapshot when the screen is destroyed.
        File f = new File(getCacheDir(), tempName);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 显示进度条
     */
    private void showDialog() {
        // The dialog is created once, reused on later Next presses, and not dismissed by outside
        // touches.
        if (mDialog == null) {
            mDialog = new ProgressDialog(BattleArrayMasterEditActivity.this);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the preview reports isFinish, its "path" is passed to this screen's caller with
        // result code 0 and this screen closes.
        if (data != null && data.getBooleanExtra("isFinish", false)) {
            BattleArrayMasterEditActivity.this.setResult(0, new Intent().putExtra("path", data.getStringExtra("path")));
            finish();
        }
    }

    @Override
    public void requestTeamAndPlayerListError(VolleyError error) {
        String errorDesc;
        // Network errors get a fixed message, other errors use the helper's text, and an empty
        // text falls back to request_fail; refresh retries the full load.
        if (CommonUtils.isNetworkError(error)) {
            errorDesc = getString(R.string.network_not_good);
        } else {
            errorDesc = com.android.volley2.error.VolleyErrorHelper.getMessage(error, this);
        }
        mEmptyView.showNothingData(R.drawable.no_network, TextUtils.isEmpty(errorDesc) ? getString(R.string.request_fail) : errorDesc, getString(R.string.refresh_retry));
        mEmptyView.setOnRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTeamAndPlayerList();
            }
        });
    }

    @Override
    public void requestTeamAndPlayerListOk(TeamAndPlayerListModel model) {
        // setModel triggers notifyDataSetChanged on each adapter, so both lists redraw with the
        // new data.
        mTeamAndPlayerListModel = model;
        mMyAdapterHot.setModel(mTeamAndPlayerListModel);
        mMyAdapterTeam.setModel(mTeamAndPlayerListModel);
    }

    @Override
    public void showEmptyView(boolean isShow) {
        mEmptyView.show(isShow);
    }

    @Override
    public void requestPlayerListByTeamIdOk(List<PlayersEntity> list) {
        // Checkmarks are recomputed first so players from this team who are already in the lineup
        // show as checked.
        mPlayerList = list;
        setPlayerCheckedState();
        // If the user moved to the hot tab while the request was pending, the state stays there;
        // mIsTeamPlayer lets the team tab reopen this list later.
        if (mTabState != TAB_PLAYER) {
            mTabState = TAB_TEAM_PLAYER;
        }
        mIsTeamPlayer = true;
        mGridViewTeam.scrollToPosition(0);
        mMyAdapterTeam.notifyDataSetChanged();
    }

    @Override
    public void requestPlayerListByTeamIdError(VolleyError error, final int teamId) {
        String errorDesc;
        if (CommonUtils.isNetworkError(error)) {
            errorDesc = getString(R.string.network_not_good);
        } else {
            errorDesc = com.android.volley2.error.VolleyErrorHelper.getMessage(error, this);
        }
        mEmptyView.showNothingData(R.drawable.no_network, TextUtils.isEmpty(errorDesc) ? getString(R.string.request_fail) : errorDesc, getString(R.string.refresh_retry));
        mEmptyView.setOnRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPlayerListByTeamId(teamId);
            }
        });
    }

    /**
     * Binds two cells per position, at flat indexes position * 2 and position * 2 + 1, taking the
     * data to show from mTabState.
     */
    class BattleItemAdapter extends RecyclerView.Adapter {
        TeamAndPlayerListModel model;

        public void setModel(TeamAndPlayerListModel model) {
            this.model = model;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(BattleArrayMasterEditActivity.this, R.layout.item_battle_player, null);
            return new BattleItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BattleItemHolder battleItemHolder = (BattleItemHolder) holder;
            setChildData(battleItemHolder.leftItem, model, position * 2);
            setChildData(battleItemHolder.rightItem, model, position * 2 + 1);
        }

        @Override
        public int getItemCount() {
            if (mTabState == TAB_PLAYER) {
                if (model != null && model.getPlayers() != null) {
                    int count = model.getPlayers().size();
                    return count % 2 == 0 ? count / 2 : count / 2 + 1;
                } else {
                    return 0;
                }
            } else if (mTabState == TAB_TEAM) {
                if (model != null && model.getTeams() != null) {
                    int count = model.getTeams().size();
                    return count % 2 == 0 ? count / 2 : count / 2 + 1;
                } else {
                    return 0;
                }
            } else if (mTabState == TAB_TEAM_PLAYER) {
                if (mPlayerList != null) {
                    int count = mPlayerList.size() + 1;
                    return count % 2 == 0 ? count / 2 : count / 2 + 1;
                } else {
                    return 0;
                }
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // Each item id is just its adapter position.
            return position;
        }
    }

    /**
     * Holds the two cells of one adapter position; leftItem takes the even index and rightItem the
     * odd one.
     */
    class BattleItemHolder extends RecyclerView.ViewHolder {
        BattleItemView leftItem;
        BattleItemView rightItem;

        BattleItemHolder(View view) {
            super(view);
            leftItem = view.findViewById(R.id.rl_root1);
            rightItem = view.findViewById(R.id.rl_root2);
        }
    }


    /***
     * 设置球员或球队的列表的数据
     */
    private void setChildData(BattleItemView item, TeamAndPlayerListModel model, int position) {
        // Each cell is made visible, given its flat index as id and the shared listener, then
        // filled for the current tab or hidden when its index is past the list.
        item.setVisibility(View.VISIBLE);
        item.setId(position);
        item.setOnClickListener(mOnClickListener);
        // The literal 1 here is the value of TAB_PLAYER.
        if (mTabState == 1 && model != null && model.getPlayers() != null && position < model.getPlayers().size() && position >= 0) {
            item.player.setVisibility(View.VISIBLE);
            item.player.setImageURI(CommonUtils.toImageUri(model.getPlayers().get(position).getPerson_img()));
            item.team.setVisibility(View.GONE);
            // Enabling and then destroying the cache drops any snapshot left from a recycled cell,
            // so a later flight captures the current icon.
            item.iconLayout.setDrawingCacheEnabled(true);
            item.iconLayout.destroyDrawingCache();
            item.mark.setVisibility(View.VISIBLE);
            if (model.getPlayers().get(position).isChecked()) {
                item.mark.setImageResource(R.drawable.battle_player_state_checked);
            } else {
                item.mark.setImageResource(R.drawable.battle_player_state_unchecked);
            }
            String name = model.getPlayers().get(position).getName();
            // Names longer than 10 characters are cut. Example: a 14-character name shows its
            // first 10 characters followed by the and_so_on string.
            if (!TextUtils.isEmpty(name) && name.length() > 10) {
                name = name.substring(0, 10) + getString(R.string.and_so_on);
            }
            if (!TextUtils.isEmpty(name)) {
                item.name.setText(name);
            } else {
                item.name.setText("");
            }
        } else if (mTabState == TAB_TEAM && model != null && model.getTeams() != null && position < model.getTeams().size() && position >= 0) {
            item.team.setVisibility(View.VISIBLE);
            item.team.setImageURI(CommonUtils.toImageUri(model.getTeams().get(position).getTeam_img()));
            item.player.setVisibility(View.GONE);
            item.iconLayout.setDrawingCacheEnabled(true);
            item.iconLayout.destroyDrawingCache();
            item.mark.setVisibility(View.INVISIBLE);
            item.name.setText(model.getTeams().get(position).getTeam_name());
        } else if (mTabState == TAB_TEAM_PLAYER && position < mPlayerList.size() + 1 && position >= 0) {
            // Position 0 in a team's player list is the back cell, which uses a fixed image and
            // the goback label.
            if (position == 0) {
                item.player.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.battle_back);
                item.player.setImageDrawable(drawable);
                item.team.setVisibility(View.GONE);
                item.player.setDrawingCacheEnabled(true);
                item.name.setText(getString(R.string.goback));
                item.mark.setVisibility(View.INVISIBLE);
            } else {
                item.player.setVisibility(View.VISIBLE);
                item.team.setVisibility(View.GONE);
                item.mark.setVisibility(View.VISIBLE);
                // Index position - 1 skips the back cell. Example: cell 1 shows
                // mPlayerList.get(0).
                if (position - 1 < mPlayerList.size()) {
                    if (mPlayerList.get(position - 1).isChecked()) {
                        item.mark.setImageResource(R.drawable.battle_player_state_checked);
                    } else {
                        item.mark.setImageResource(R.drawable.battle_player_state_unchecked);
                    }
                    item.player.setImageURI(CommonUtils.toImageUri(mPlayerList.get(position - 1).getPerson_img()));
                    item.name.setText(mPlayerList.get(position - 1).getName());
                }
                item.player.setDrawingCacheEnabled(true);
            }
        } else {
            // Cells past the end of the current list are hidden, which covers the second cell of
            // an odd-sized list.
            item.setVisibility(View.GONE);
        }
    }

    private void toast(String prompt) {
        // Every prompt in this screen goes through CommonUtils.showToast with the flag set to
        // true.
        CommonUtils.showToast(prompt, true);
    }

    @Override
    public boolean fullSlide() {
        return false;
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }
}
