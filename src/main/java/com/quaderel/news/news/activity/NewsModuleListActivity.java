/*
 * Opens a screen that shows a news list from a URL inside a NewsLatestFragment. The URL comes from
 * the intent's NewsSet scheme when its path is "hometeam" with a positive team id, or "top".
 * Otherwise it falls back to the "url" extra that `newIntance` puts in. The title likewise prefers
 * the scheme over the "title" extra. With no URL the screen shows a failure toast and closes.
 */
package com.quaderel.news.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.NewsModuleContract;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.presenter.NewsPagePresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.scheme.NewsSet;

public class NewsModuleListActivity extends LeftRightActivity<NewsModuleContract.View, NewsModuleContract.Presenter> implements NewsModuleContract.View {

    private NewsSet mNewsModuleSchemer;
    private TitleView mTitleView;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsModuleSchemer = (NewsSet) new NewsSet.Builder().build().parseIntent(getIntent());
        String url = null;
        if (mNewsModuleSchemer != null) {
            if (!TextUtils.isEmpty(mNewsModuleSchemer.title))
                mTitle = mNewsModuleSchemer.title;
            // A positive `newsType` becomes the team id; for example, 42 gives `apiHost` +
            // "/app/hometeam/allnews/?home_team_id=42". Zero or below falls through to the extras.
            if ("hometeam".equals(mNewsModuleSchemer.path) && mNewsModuleSchemer.newsType > 0) {
                url = ApiHosts.apiHost + "/app/hometeam/allnews/?home_team_id=" + mNewsModuleSchemer.newsType;
            } else if ("top".equals(mNewsModuleSchemer.path)) {
                url = ApiHosts.apiHost + "/app/top/allnews";
            }
        }
        // Used when the intent has no scheme or its path matched neither case; a scheme URL always
        // wins over this extra.
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        // The scheme title takes precedence; the extra is only read when the scheme gave none.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getIntent().getStringExtra("title");
        }

        // With no URL there is nothing to list, so the screen closes, and the return skips
        // creating the fragment.
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showToast(getString(R.string.request_fail));
            finish();
            return;
        }
        if (!TextUtils.isEmpty(mTitle))
            mTitleView.setTitle(mTitle);
        // The fragment receives the chosen URL and replaces whatever is in the frame container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NewsLatestFragment fragment = NewsLatestFragment.newInstance(url);
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }

    /**
     * Puts in the "url" and "title" extras that `onCreate` reads when the intent carries no
     * matching scheme.
     */
    public static Intent newIntance(Context context, String url, String title) {
        Intent intent = new Intent(context, NewsModuleListActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_module_list;
    }

    @Override
    public NewsModuleContract.Presenter createMvpPresenter() {
        // The presenter is tagged with this activity's request tag.
        return new NewsPagePresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        // The left (back) button closes the screen; the first right button defers to the base
        // listener, and the other right button does nothing.
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRight1Clicked() {
                super.onRight1Clicked();
            }

            @Override
            public void onRightClicked() {
            }
        });
    }

    @Override
    protected void setListener() {

    }


}
