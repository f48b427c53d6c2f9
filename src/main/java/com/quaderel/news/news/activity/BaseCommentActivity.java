/*
 * Hosts one CommentFragment that shows the comments of a news item, configured entirely from the
 * launching intent. onCreate parses the intent into a NewsCommentSchemer and closes the screen
 * when parsing yields null or the comment id is "0". Otherwise initData picks a "comment" or
 * "push" type and adds the fragment to the container, unless one is already there. The title bar's
 * left button finishes the activity, and the presenter is a ChatListPresenter built from the
 * request tag.
 */
package com.quaderel.news.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.NewsDetailContract;
import com.quaderel.news.news.fragment.CommentFragment;
import com.quaderel.news.news.presenter.ChatListPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.mopub.billing.BillingUtils;

/**
 * The View2 implementation adds no methods here; the displayed content lives entirely in the
 * hosted fragment.
 */
public class BaseCommentActivity extends LeftRightActivity<NewsDetailContract.View2, NewsDetailContract.Presenter> implements NewsDetailContract.View2 {

    private static final String TAG = "BaseCommentActivity";
    private FrameLayout mFrameLayout;
    private TitleView mTitleView;
    private CommentFragment mCommentFragment;
    private int mSort = 0;
    private NewsCommentSchemer mNewsCommentSchemer;
    /**
     * Read from the "isNotify" extra, defaulting to false, and passed unchanged to the fragment.
     */
    private boolean isNotify = false;
    private String relocateId;//推送的ID
    private String type;

    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }

        @Override
        public void onTitleClicked() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is parsed before super.onCreate so the failure branch can still call
        // super.onCreate before finishing; Android throws if an activity's onCreate returns
        // without calling through to super.
        mNewsCommentSchemer = new NewsCommentSchemer.Builder().build().fromIntent(getIntent());
        if (mNewsCommentSchemer == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        isNotify = getIntent().getBooleanExtra("isNotify", false);
        super.onCreate(savedInstanceState);
        // A comment id of exactly "0" shows the no-comment toast and closes without building the
        // fragment; any other value, including null, continues to initData.
        if ("0".equals(mNewsCommentSchemer.commentId)) {
            CommonUtils.showToast(this, getResources().getString(R.string.no_comment));
            finish();
            return;
        }
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume, not once in onCreate, so it is repeated each time
        // the screen returns to the foreground.
        BillingUtils.getInstance().registerActivity(this);
    }

    @Override
    public NewsDetailContract.Presenter createMvpPresenter() {
        return new ChatListPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_comment_fragment);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitle(getString(R.string.comment_on));
        mTitleView.setTitleViewListener(mTitleViewListener);
    }

    private void initData() {
        relocateId = mNewsCommentSchemer.relocateId;
        // A null or empty relocate id selects "comment"; any non-empty id selects "push". Both the
        // id and the type go to the fragment.
        if (TextUtils.isEmpty(relocateId)) {
            type = "comment";
        } else {
            type = "push";
        }
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so it is reused here; adding another would stack a second copy over it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_comment_fragment) instanceof CommentFragment) {
            mCommentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_comment_fragment);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This overload takes the comment, news id, notify flag, relocate id and type, with an
        // empty string and null for the last two arguments.
        mCommentFragment = CommentFragment.newIntance(mNewsCommentSchemer.comment, mNewsCommentSchemer.newsId, isNotify, relocateId, type, "", null);
        transaction.add(R.id.fl_comment_fragment, mCommentFragment);
        transaction.show(mCommentFragment);
        transaction.commit();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_comment_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result intent, then delegates all handling to the superclass.
        LogUtils.logDebug(TAG,"onActivityResult" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
