/*
 * Shows a grid of avatar choices and hands the chosen icon back to the activity that started this
 * screen. onCreate reads the stored user's avatar and then asks the presenter to load the choices.
 * The presenter answers through notifyListView, which fills the grid and highlights the user's
 * current avatar if it is in the list. Tapping an item moves the highlight and records its icon.
 * The Done button returns that icon as the "avatar" extra with RESULT_OK.
 */
package com.quaderel.news.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaderel.news.R;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.AvatartModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.AvatarSelectContract;
import com.quaderel.news.user.adapter.AvatarAdapter;
import com.quaderel.news.user.login.AvatarSelectPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.BaseTitleView;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.TitleView;

import java.util.List;

/**
 * 头像选择界面
 */
public class SelectAvatarActivity extends LeftRightActivity<AvatarSelectContract.AvatarSelectViewOps, AvatarSelectContract.AvatarSelectPresenterOps> implements AvatarSelectContract.AvatarSelectViewOps, BaseTitleView.TitleViewListener, AdapterView.OnItemClickListener {
    private GridView mGrid;
    private List<AvatartModel> mList;
    private AvatarAdapter mAdapter;
    /**
     * Avatar of the stored user, used only to pick which grid item starts highlighted; stays null
     * when no user is stored.
     */
    private String mUserAvatar;
    /**
     * Icon returned to the caller; set by a tap, by a match in notifyListView, or by the
     * first-item fallback in onRightClicked.
     */
    private String mAvatar;
    private EmptyView emptyView;
    private TitleView mTitleView;

    @Override
    public AvatarSelectContract.AvatarSelectPresenterOps createMvpPresenter() {
        return new AvatarSelectPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        emptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setRightButton(getResources().getString(R.string.done));
        mTitleView.setTitle(getString(R.string.avatar_selection));
        mGrid = (GridView) findViewById(R.id.gridview);
        mAdapter = new AvatarAdapter(this, null);
        mGrid.setAdapter(mAdapter);
        mGrid.setSelector(R.color.transparent);
    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(this);
        mGrid.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_avatar;
    }

    /**
     * 头像选择返回实现
     */
    @Override
    public void onLeftClicked() {
        finish();
    }

    /**
     * 选择完成，返回实现
     */
    @Override
    public void onRightClicked() {
        // Nothing was tapped and the user's avatar was not matched, so the first icon is returned;
        // with an empty list or a null first item, the extra is sent empty.
        if (TextUtils.isEmpty(mAvatar)) {
            if (mList != null && !mList.isEmpty() && mList.get(0) != null) {
                mAvatar = mList.get(0).getIcon();
            }
        }
        // The launching intent is reused as the result, and the caller reads the bundle key
        // "avatar".
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("avatar", mAvatar);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserEntity user = CommonUtils.getUserEntity(this.getApplicationContext());
        if (user != null) {
            mUserAvatar = user.getAvatar();
        }
        // mUserAvatar is read before this call, so notifyListView can match it when the list
        // arrives.
        getMvpPresenter().loadAvatars();
    }

    @Override
    public void onLeft1Clicked() {
    }

    @Override
    public void onRight1Clicked() {
    }

    @Override
    public void onTitleClicked() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setmCurrentIndex(position);
        mAdapter.notifyDataSetChanged();
        // mList is assigned only in notifyListView, so this lookup assumes the grid's items came
        // from that list.
        if (mList.get(position) != null) {
            mAvatar = mList.get(position).getIcon();
        }
    }

    @Override
    public void notifyListView(List<AvatartModel> fetchMessageModels) {
        // A null list leaves the grid and the empty view as they were.
        if (fetchMessageModels == null) {
            return;
        }
        // For icons [a, b, c] with user avatar b, position becomes 1 and mAvatar becomes b; with
        // no match, item 0 is highlighted but mAvatar is not set.
        int position = 0;  // 表示用户头像在当前列表里的默认索引
        for (int i = 0; i < fetchMessageModels.size(); i++) {
            AvatartModel item = fetchMessageModels.get(i);
            if (item != null && item.getIcon() != null && item.getIcon().equals(mUserAvatar)) {
                position = i;
                mAvatar = mUserAvatar;
                break;
            }
        }

        mList = fetchMessageModels;
        mAdapter.setData(mList);
        mAdapter.setmCurrentIndex(position);
        mAdapter.notifyDataSetChanged();
        // The empty view is hidden whenever a non-null list arrives, even an empty one.
        emptyView.show(false);
    }
}
