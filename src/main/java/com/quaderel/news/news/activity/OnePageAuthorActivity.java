/*
 * Shows an author's profile header, with follow and block buttons, above a fragment that lists
 * that author's pages. onCreate reads the author scheme from the launching intent and closes the
 * screen when it is missing or its id is not positive. It then installs the list fragment, draws
 * any author the intent already carries, and asks the presenter for fresh author data, which
 * onResponseAuthorSuccess draws through init. Follow and block clicks send an operation code
 * through a lazily created option presenter, flip the local status string at once, redraw the
 * buttons and store the changed author through DataBaseWorker. The two buttons depend on each
 * other: a followed author hides block, and a blocked author hides follow.
 */
package com.quaderel.news.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.binding.ArticleHeaderBinding;
import com.quaderel.news.news.contract.AuthorContract;
import com.quaderel.news.news.contract.BareViewContract;
import com.quaderel.news.news.fragment.OnePageFragment;
import com.quaderel.news.news.presenter.OnePageAuthorPresenter;
import com.quaderel.news.news.presenter.OnePageOptionPresenter;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.CommonUtils;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageAuthor;
import com.android.volley.VolleyError;
import com.ralvador.ads.sdk.ui.NewConfirmDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.mopub.billing.BillingUtils;

public class OnePageAuthorActivity extends LeftRightActivity<AuthorContract.View2, AuthorContract.Presenter> implements AuthorContract.View2, BareViewContract {
    private OnePageAuthor mSchemer;
    private ArticleHeaderBinding mBinding;
    private OnePageOptionPresenter mOnePageOptionPresenter;
    private OnePageFragment mOnePageFragment;

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent can yield null, so the check below covers both a null scheme and an id of
        // zero or less.
        mSchemer = new OnePageAuthor.Builder().build().readIntent(getIntent());
        if (mSchemer == null || mSchemer.id <= 0) {
            finish();
            return;
        }
        mBinding = (ArticleHeaderBinding) DataBindingUtil.bind(findViewById(R.id.main_content));
        // Pushes the header content below the status bar by the bar's height plus 20 dp.
        mBinding.titleLayout.setPadding(0, CommonUtils.getStatusBarHeight(this) + CommonUtils.dp2px(getApplicationContext(), 20.0f), 0, 0);
        // Adds the status bar height to the toolbar's existing top padding and keeps its other
        // paddings.
        mBinding.toolbar.setPadding(mBinding.toolbar.getPaddingLeft(), mBinding.toolbar.getPaddingTop() + CommonUtils.getStatusBarHeight(this), mBinding.toolbar.getPaddingRight(), mBinding.toolbar.getPaddingBottom());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mOnePageFragment = OnePageFragment.getInstance(mSchemer.id, 0, 1);
        ft.replace(R.id.content_layout, mOnePageFragment);
        ft.show(mOnePageFragment);
        ft.commit();
        // Clearing both statuses makes both buttons INVISIBLE on the first draw, so they hold
        // their space until the loaded author supplies real statuses.
        if (mSchemer.author != null) {
            mSchemer.author.block_status = null;
            mSchemer.author.follow_status = null;
            init();
        }
        // Loads the author even when the intent already carried one, so the header is redrawn with
        // server-side statuses.
        getMvpPresenter().loadAuthor(this, mSchemer.id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_page_author;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BillingUtils.getInstance().registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOnePageOptionPresenter != null) {
            mOnePageOptionPresenter.detachView();
        }
    }

    @Override
    public AuthorContract.Presenter createMvpPresenter() {
        return new OnePageAuthorPresenter();
    }

    /**
     * Clones the title layout's constraints, changes only the follow button's visibility and
     * applies them back. The button is GONE for a blocked author and INVISIBLE when the follow
     * status is empty; otherwise it is drawn as "Following" or "Follow".
     */
    private void updateFollow() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mBinding.titleLayout);
        if (TextUtils.isEmpty(mSchemer.author.follow_status) || "blocked".equals(mSchemer.author.block_status)) {
            if ("blocked".equals(mSchemer.author.block_status)) {//block时隐藏
                constraintSet.setVisibility(R.id.follow, View.GONE);
            } else {
                constraintSet.setVisibility(R.id.follow, View.INVISIBLE);
            }
        } else {
            if ("following".equals(mSchemer.author.follow_status)) {
                mBinding.follow.setText("Following");
                mBinding.follow.setBackgroundResource(R.drawable.shape_twitter_author_followed_bg);
                mBinding.follow.setTextColor(Color.parseColor("#B7BFC5"));
            } else {
                mBinding.follow.setText("Follow");
                mBinding.follow.setBackgroundResource(R.drawable.shape_twitter_author_follow_bg);
                mBinding.follow.setTextColor(Color.parseColor("#16b13a"));
            }
            constraintSet.setVisibility(R.id.follow, View.VISIBLE);
            // Each redraw installs a new listener, so the click always reads the current status.
            mBinding.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnePageOptionPresenter == null) {
                        mOnePageOptionPresenter = new OnePageOptionPresenter();
                        mOnePageOptionPresenter.attachView(OnePageAuthorActivity.this);
                    }
                    //关注或取消关注
                    mOnePageOptionPresenter.operate(mSchemer.author.id, "following".equals(mSchemer.author.follow_status) ? 3 : 2);
                    // Flips the status before the server answers: "following" becomes "follow",
                    // and any other value becomes "following".
                    mSchemer.author.follow_status = "following".equals(mSchemer.author.follow_status) ? "follow" : "following";
                    //如果包含block，也要更新
                    updateBlock();
                    OnePageModel onePageModel = new OnePageModel();
                    onePageModel.author_id = mSchemer.id;
                    onePageModel.author = mSchemer.author;
                    // Stores the author under the scheme id as the page model's author_id, with
                    // type 1 for a follow change.
                    DataBaseWorker.updateOnePageModelWithType(getApplicationContext(), onePageModel, 1);
                    // Redraws the follow button from the flipped status, which also replaces its
                    // listener.
                    updateFollow();
                }
            });
        }
        constraintSet.applyTo(mBinding.titleLayout);
    }

    /**
     * Hides the block button when the block status is empty or the author is followed. It is
     * INVISIBLE when the follow status is also empty and GONE otherwise; for example, follow
     * "following" with block "block" gives GONE.
     */
    public void updateBlock() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mBinding.titleLayout);
        if (TextUtils.isEmpty(mSchemer.author.block_status) || "following".equals(mSchemer.author.follow_status)) {
            if (TextUtils.isEmpty(mSchemer.author.follow_status)) {
                constraintSet.setVisibility(R.id.block, View.INVISIBLE);
            } else {
                constraintSet.setVisibility(R.id.block, View.GONE);
            }
        } else {
            if ("blocked".equals(mSchemer.author.block_status)) {
                mBinding.block.setText("Blocked");
                mBinding.block.setBackgroundResource(R.drawable.shape_twitter_author_followed_bg);
                mBinding.block.setTextColor(Color.parseColor("#B7BFC5"));
            } else {
                mBinding.block.setText("Block");
                mBinding.block.setBackgroundResource(R.drawable.shape_twitter_author_follow_bg);
                mBinding.block.setTextColor(Color.parseColor("#16b13a"));
            }
            constraintSet.setVisibility(R.id.block, View.VISIBLE);
            mBinding.block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the "block" status asks for confirmation first; any other status, such
                    // as "blocked", toggles at once.
                    if ("block".equals(mSchemer.author.block_status)) {
                        NewConfirmDialog newConfirmDialog = new NewConfirmDialog(OnePageAuthorActivity.this, new NewConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View v) {
                                onBlockClicked();
                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                        newConfirmDialog.show();
                        // The dialog's button labels and content are set after show, and the
                        // content names the author.
                        newConfirmDialog.setConfirm("BLOCK").setCancel(getString(R.string.cancel)).setContent(getString(R.string.one_page_block_content, mSchemer.author.name));
                    } else {
                        onBlockClicked();
                    }
                }
            });
        }
        constraintSet.applyTo(mBinding.titleLayout);
    }

    /**
     * Creates the option presenter on first use and sends code 6 when the status is "blocked" and
     * 5 otherwise. It then flips the status and stores the author with type 6.
     */
    private void onBlockClicked() {
        if (mOnePageOptionPresenter == null) {
            mOnePageOptionPresenter = new OnePageOptionPresenter();
            mOnePageOptionPresenter.attachView(OnePageAuthorActivity.this);
        }
        //block或取消block
        mOnePageOptionPresenter.operate(mSchemer.author.id, "blocked".equals(mSchemer.author.block_status) ? 6 : 5);
        mSchemer.author.block_status = "blocked".equals(mSchemer.author.block_status) ? "block" : "blocked";
        updateBlock();
        // The follow button must be redrawn too, because updateFollow hides it whenever the status
        // is "blocked".
        updateFollow();
        OnePageModel onePageModel = new OnePageModel();
        onePageModel.author_id = mSchemer.id;
        onePageModel.author = mSchemer.author;
        DataBaseWorker.updateOnePageModelWithType(getApplicationContext(), onePageModel, 6);
    }

    /**
     * Binds the header from mSchemer.author and runs from onCreate and on each author response, so
     * it always reflects the latest author object.
     */
    private void init() {
        mBinding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBinding.head.setImageURI(mSchemer.author.avatar);
        mBinding.authorName.setText(mSchemer.author.name);
        mBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mBinding.toolbar.getHeight() < 0) {
                    return;
                }

                // Collapsed far enough that the toolbar reaches the bottom of the app bar
                if (-verticalOffset + mBinding.toolbar.getHeight() +
                        CommonUtils.getStatusBarHeight(getApplicationContext()) >= appBarLayout.getHeight()) {
                    // For example, with an app bar of 600 px, a toolbar of 150 and a status bar of
                    // 60, the title colour applies once the offset reaches -390.
                    mBinding.collapsingToolbar.setContentScrimResource(com.quaderel.news.R.color.title);
                    mBinding.collapsingToolbar.setStatusBarScrimColor(getResources().getColor(com.quaderel.news.R.color.title));
                } else {
                    mBinding.collapsingToolbar.setContentScrimColor(getResources().getColor(com.quaderel.news.R.color.system_statusbar));
                    mBinding.collapsingToolbar.setStatusBarScrimColor(getResources().getColor(com.quaderel.news.R.color.system_statusbar));
                }
            }
        });
        mBinding.floating.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean show) {
                // The toolbar title shows the author's name only while the floating view reports
                // its title as visible.
                if (show) {
                    mBinding.title.setText(mSchemer.author.name);
                } else {
                    mBinding.title.setText("");
                }
            }

            @Override
            public void onButtonVisibleChanged(boolean show) {

            }

            @Override
            public void onPaddingChanged(int padding) {

            }
        });
        updateFollow();
        updateBlock();
    }

    /**
     * The results of follow and block requests are not used here; the buttons already changed
     * locally.
     */
    public void onResponseOptionSuccess(int operate_type) {
    }

    public void onResponseOptionError(VolleyError error, int type) {
    }

    @Override
    public void onResponseAuthorSuccess(OnePageModel.AuthorModel author) {
        // Drops the response when isAlive reports false.
        if (!isAlive()) {
            return;
        }

        OnePageModel.AuthorModel oldAuthor = mSchemer.author;
        // Replaces the whole author, including the statuses cleared in onCreate, before redrawing.
        mSchemer.author = author;
        init();
    }

    @Override
    public void onResponseAuthorError(VolleyError error) {
        if (!isAlive()) {
            return;
        }

        // The toast appears only when no author is shown; with an author from the intent, the
        // error is silent.
        if (mSchemer == null || mSchemer.author == null) {
            CommonUtils.showToast(R.string.data_load_failed);
        }
    }

}
