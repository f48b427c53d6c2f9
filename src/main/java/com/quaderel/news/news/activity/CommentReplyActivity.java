/*
 * Hosts one CommentFragment that shows the replies to a single comment, configured from the
 * launching intent. onCreate calls super first, parses a NewsCommentReplySchemer, and closes when
 * parsing fails or the comment id is "0". Otherwise initData sets the replies title, picks a
 * "commentsub" or "pushsub" type and adds the fragment unless one already occupies the container.
 * The presenter is a ReplyCommentPresenter over the empty NullContract, so the fragment does the
 * work.
 */
package com.quaderel.news.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.NullContract;
import com.quaderel.news.news.fragment.CommentFragment;
import com.quaderel.news.news.presenter.ReplyCommentPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.scheme.NewsCommentReplySchemer;
import com.mopub.billing.BillingUtils;

public class CommentReplyActivity extends LeftRightActivity<NullContract.View2, NullContract.Presenter> implements NullContract.View2 {

    private static final String TAG = "CommentReplyActivity";
    private FrameLayout mFrameLayout;
    private TitleView mTitleView;
    private CommentFragment mCommentFragment;
    private String relocateId;//推送的ID
    private String type;
    /**
     * Taken from the "need_jump" string extra and passed through unchanged; getStringExtra yields
     * null when the extra is absent.
     */
    private String needJump;
    private NewsCommentReplySchemer mNewsCommentReplySchemer;

    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }

        @Override
        public void onTitleClicked() {

        }
    };
    private boolean isNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the comment screen, parsing happens after super.onCreate, so both failure
        // branches can simply finish.
        mNewsCommentReplySchemer = (NewsCommentReplySchemer) new NewsCommentReplySchemer.Builder().build().parseIntent(getIntent());
        if (mNewsCommentReplySchemer == null) {
            finish();
            return;
        }
        isNotify = getIntent().getBooleanExtra("isNotify", false);
        needJump = getIntent().getStringExtra("need_jump");
        // A comment id of exactly "0" shows the no-comment toast and closes before any fragment is
        // built.
        if ("0".equals(mNewsCommentReplySchemer.commentId)) {
            CommonUtils.showToast(this, getResources().getString(R.string.no_comment));
            finish();
            return;
        }
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so registration repeats each time the screen returns.
        BillingUtils.getInstance().registerActivity(this);
    }

    @Override
    public NullContract.Presenter createMvpPresenter() {
        return new ReplyCommentPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_comment_fragment);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(mTitleViewListener);
    }

    private void initData() {
        String replies = getResources().getString(R.string.replies);
        // The title is set only here, so it appears only on the valid path that reaches initData.
        mTitleView.setTitle(replies);
        relocateId = mNewsCommentReplySchemer.relocateId;
        // A null or empty relocate id selects "commentsub"; any non-empty id selects "pushsub".
        if (TextUtils.isEmpty(relocateId)){
            type = "commentsub";
        } else {
            type = "pushsub";
        }
        // A fragment restored by the fragment manager after recreation is reused instead of adding
        // a duplicate on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_comment_fragment) instanceof CommentFragment) {
            mCommentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_comment_fragment);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This six-argument overload takes the comment id, notify flag, relocate id, type, source
        // id and need-jump value.
        mCommentFragment = CommentFragment.newIntance(mNewsCommentReplySchemer.commentId, isNotify, relocateId, type, mNewsCommentReplySchemer.sourceId, needJump);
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
        // Only logs the result intent; the superclass handles the result.
        LogUtils.logDebug(TAG,"onActivityResult" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
