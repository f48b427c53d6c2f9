/*
 * Shows one page's detail in OnePageDetailFragment, loaded by id through the presenter as "tweet".
 * initView reads the scheme from the intent: with a page already present, it shows the fragment at
 * once and still reloads; without one, it loads by a positive id or closes. onResponse builds the
 * fragment from the first result and updates it only from non-cached results. The activity also
 * remaps its shared-element exit so the return transition targets the view at the position
 * reported back, capped at 8, and it pauses any playing video on pause.
 */
package com.quaderel.news.news.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentTransaction;

import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.OnePageDetailContract;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.fragment.OnePageDetailFragment;
import com.quaderel.news.news.presenter.OnePageTweetPresenter;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.android.volley.VolleyError;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.List;
import java.util.Map;

public class OnePageDetailActivity extends LeftRightActivity<OnePageDetailContract.View2, OnePageDetailContract.Presenter> implements OnePageDetailContract.View2, NewsLatestFragment.SharedElementHost {

    private OnePageDetail mSchemer;
    private TitleView mTitleView;
    private EmptyView mEmptyView;
    private OnePageDetailFragment mOnePageDetailFragment;
    private int enterPosition;
    private int exitPosition;
    private List<View> sharedViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停播放器
        if (NiceVideoPlayerManager.getInstance().getCurrentPlayer() != null && NiceVideoPlayerManager.getInstance().getCurrentPlayer().isPlaying()) {
            NiceVideoPlayerManager.getInstance().getCurrentPlayer().pause();
        }
    }

    @Override
    public OnePageDetailContract.Presenter createMvpPresenter() {
        return new OnePageTweetPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_page_detail;
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.titlebar_layout);
        mTitleView.setTitle("");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                super.onLeftClicked();
                onBackPressed();
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
        mSchemer = new OnePageDetail.Builder().build().readIntent(getIntent());
        if (mSchemer.onePage == null) {
            if (mSchemer.id > 0) {
                getMvpPresenter().loadOnePageDetail(mSchemer.id, "tweet");
            } else {
                finish();
            }
        } else {
            getMvpPresenter().loadOnePageDetail(mSchemer.id, "tweet");
            init();
            mEmptyView.show(false);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onResponse(OnePageModel response, boolean isCache) {
        if (!isAlive()) {
            return;
        }
        if (response == null) {
            // A null cached result is ignored while waiting for the network; a null network result
            // closes the screen.
            if (!isCache) {
                finish();
            }

            return;
        }
        // Forces close_status to "off" and copies the nested author's id into author_id before the
        // fragment sees the model.
        response.close_status = "off";
        if (response.author != null) {
            response.author_id = response.author.id;
        }
        mSchemer.onePage = response;
        // The first non-null result builds the fragment. Later cached results are dropped, so they
        // cannot overwrite data already shown.
        if (mOnePageDetailFragment == null) {
            mEmptyView.show(false);
            init();
        } else if (!isCache) {
            mOnePageDetailFragment.update(response);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (!isAlive()) {
            return;
        }
        // An error closes the screen only when no page has been shown yet.
        if (mSchemer.onePage == null) {
            finish();
        }
    }

    private void init() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mOnePageDetailFragment = OnePageDetailFragment.newInstance(mSchemer.onePage, mSchemer.position);
        ft.replace(R.id.fl_comment_fragment, mOnePageDetailFragment);
        ft.show(mOnePageDetailFragment);
        ft.commit();
    }

    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);
        if (requestCode == RESULT_OK && data != null) {
            // Falls back to enterPosition when the extra is absent, and caps the value at 8: a
            // returned 12 becomes 8.
            exitPosition = data.getIntExtra("exit_position", enterPosition);
            if (exitPosition > 8) {
                exitPosition = 8;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setCallback(List<View> view, final int position) {
        // Both positions start at the tapped item, so the default mapping stays unless a re-entry
        // reports a different position.
        enterPosition = position;
        exitPosition = position;
        sharedViews = view;
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Remaps only when an in-range position other than the tapped one was reported,
                // replacing the mapping with that single view. It then removes the callback and
                // drops the list, so the remap acts once.
                if (sharedViews != null && exitPosition < sharedViews.size() && exitPosition != position) {
                    if (names.size() > 0 && exitPosition < sharedViews.size()) {
                        names.clear();
                        sharedElements.clear();
                        View view = sharedViews.get(exitPosition);
                        names.add(view.getTransitionName());
                        sharedElements.put(view.getTransitionName(), view);
                    }
                    setExitSharedElementCallback((SharedElementCallback) null);
                    sharedViews = null;
                }
            }
        });
    }
}
