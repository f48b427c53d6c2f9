/*
 * Lists a user's timeline entries, either posts or replies as chosen by the type argument, in a
 * RecyclerView with pull-to-refresh and load-more paging. initView wires the list and sends the
 * first request. onRefresh asks the presenter for the first page again (type 0), and onLoadMore
 * follows the "next" URL of the last response (type 1). The presenter answers through
 * requestPersonalTimeLineOk or requestPersonalTimeLineError, which replace or extend the shared
 * data list, set the footer state and then clear either the refresh spinner or the isLoading flag.
 * Pull-to-refresh is enabled only while the first item is fully visible and the list's top is not
 * above listRectTop, which a global layout listener records.
 */
package com.quaderel.news.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.R;
import com.quaderel.news.adapter.PersonalTimeLineAdapter;
import com.quaderel.news.common.contract.PersonalNewsContract;
import com.quaderel.news.common.presenter.PersonalNewsPresenterImpl;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.PersonalTimeLineEntity;
import com.quaderel.news.entity.ProfileUser;
import com.quaderel.news.entity.TimeLineListEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItemDecoration;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalNewsFragment extends MvpFragment<PersonalNewsContract.View, PersonalNewsContract.Presenter>
        implements PersonalNewsContract.View, XListView.OnXListViewListener {

    private RecyclerView mListView;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Event values for mType; requestPersonalTimeLineOk compares mType with POST to pick the
     * empty-state text, and any other value gets the reply text.
     */
    public static final String POST = "post";
    public static final String REPLY = "reply";
    private ProfileUser mProfileUser;
    /**
     * Backing list shared by reference with the adapter, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<TimeLineListEntity> data = new ArrayList<>();
    private PersonalTimeLineAdapter mAdapter;
    private BaseLinearLayoutManager layoutManager;
    private PersonalTimeLineEntity mPersonalTimeLineEntity;
    /**
     * Set when a page load starts and cleared when it finishes, fails or finds no next page, so
     * the scroll listener cannot send a second page request in the meantime.
     */
    private boolean isLoading = false;
    private String mType;
    /**
     * Largest top edge seen for the refresh layout's on-screen rect, raised by the layout listener
     * or set through setListRectTop; the scroll listener compares the list's current top against
     * it to decide whether pull-to-refresh may start.
     */
    private int listRectTop;
    private Rect mRect = new Rect();

    /**
     * 点击
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is a list child, so its adapter position maps back to its entity; a
            // position with no item gives null and the click is ignored.
            TimeLineListEntity entity = mAdapter.getItem(mListView.getChildAdapterPosition(v));
            if (entity == null) {
                return;
            }
            Intent intent = null;
            // Only article and comment entries open a screen; the topic and reply branches leave
            // intent null, so nothing starts.
            if ("topic".equals(entity.type)) {

            } else if ("article".equals(entity.type)) {
                if (entity.article != null) {
                    // A non-empty article scheme takes precedence; without one, a news detail
                    // intent is built from the article id.
                    if (!TextUtils.isEmpty(entity.article.scheme)) {
                        intent = AppSchemeHelper
                                .createIntentWithTitle(getActivity(), entity.article.scheme, null, true);
                    } else {
                        intent = new NewsSchemer.Builder().setNewsId(entity.article.id).build()
                                .createIntent(getActivity());
                    }
                }
            } else if ("reply".equals(entity.type)) {

            } else if ("comment".equals(entity.type)) {
                if (entity.comment != null && (!TextUtils.isEmpty(entity.comment.scheme))) {
                    intent = AppSchemeHelper
                            .createIntentWithTitle(getActivity(), entity.comment.scheme, null, true);
                }
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @Override
    public PersonalNewsContract.Presenter createMvpPresenter() {
        return new PersonalNewsPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        mListView = (RecyclerView) view.findViewById(R.id.personal_info_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // mProfileUser was read from the arguments in onCreate, which runs before initView; the
        // adapter holds the same data list this fragment fills.
        mAdapter = new PersonalTimeLineAdapter(getActivity(), data, mProfileUser, listener);
        layoutManager = new BaseLinearLayoutManager(getActivity(), BaseLinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(),
                BaseLinearLayoutManager.VERTICAL, 1.0f, 0xFFEFF1F4));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PersonalNewsFragment.this.onRefresh();
                // Shows the spinner for the request just sent; either response callback hides it
                // again for type 0.
                PersonalNewsFragment.this.swipeRefreshLayout.setRefreshing(true);

                Rect rect = new Rect();
                mListView.getGlobalVisibleRect(rect);
            }
        });
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page load fires once scrolling settles with the last adapter position visible;
                // for example, 20 items with last visible position 19 gives 20 == 19 + 1. Refresh
                // is disabled while paging.
                if (!isLoading && mAdapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    onLoadMore();
                    swipeRefreshLayout.setEnabled(false);
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {// 首个item完全显示时
                    mListView.getGlobalVisibleRect(mRect);
                    // When the list's top sits above the recorded top, refresh stays off, so a
                    // pull does not trigger it while the list is partly out of view.
                    if (mRect.top < listRectTop) {// 该列表首个item完全进入可视区域才开始，上下拉刷新
                        swipeRefreshLayout.setEnabled(false);
                    } else {
                        swipeRefreshLayout.setEnabled(true);
                    }
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement turns refresh off; onScrollStateChanged turns it back on
                // only when scrolling stops with the first item fully shown.
                swipeRefreshLayout.setEnabled(false);
            }
        });
        // 0: refresh, 1: load more
        getMvpPresenter().requestPersonalTimeLine(ApiHosts.API_HOST + "/" + "users/timeline/" + mProfileUser.getId()
                + "?event=" + mType, 0);
        mEmptyView.showBottom(true);
        int height = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
        // Bottom padding is a third of the screen height; a 1920 px display gives 640 px.
        mEmptyView.setPadding(0, 0, 0, height / 3);
    }

    @Override
    protected void setListener() {

    }

    public static PersonalNewsFragment newInstance(ProfileUser user, String type) {
        PersonalNewsFragment fragment = new PersonalNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProfileUser", user);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate so that mProfileUser and mType exist before initView builds the
            // request URL; responses later update this user object in place.
            mProfileUser = (ProfileUser) getArguments().getSerializable("ProfileUser");
            mType = getArguments().getString("type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_news;
    }

    @Override
    public void onDestroy() {
        // The observer is checked first because calling methods other than isAlive on a dead
        // ViewTreeObserver throws an IllegalStateException.
        if (swipeRefreshLayout.getViewTreeObserver().isAlive()) {
            swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Lets the host set the top edge directly; the layout listener can raise it later but never
     * lowers it.
     */
    public void setListRectTop(int listRectTop) {
        this.listRectTop = listRectTop;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        getMvpPresenter().requestPersonalTimeLine(
                ApiHosts.API_HOST + "/" + "users/timeline/" + mProfileUser.getId() + "?event=" + mType,
                0);
    }

    /**
     * Stores the user for later requests and passes it to the adapter if the view already exists;
     * before initView the adapter is null, and the user is picked up when the adapter is built.
     */
    public void updateProfileUser(ProfileUser profileUser) {
        mProfileUser = profileUser;
        if (mAdapter != null) {
            mAdapter.setProfileUser(profileUser);
        }
    }

    @Override
    public void onLoadMore() {
        // With no next URL there is nothing more to page, so isLoading is reset at once and no
        // request is sent.
        if (mPersonalTimeLineEntity != null && !TextUtils.isEmpty(mPersonalTimeLineEntity.getNext())) {
            getMvpPresenter().requestPersonalTimeLine(mPersonalTimeLineEntity.getNext(), 1);
        } else {
            isLoading = false;
        }
    }

    @Override
    public void requestPersonalTimeLineOk(PersonalTimeLineEntity entity, int type) {
        // The response is kept even when its timeline is empty, because onLoadMore reads its next
        // URL.
        mPersonalTimeLineEntity = entity;
        if (mPersonalTimeLineEntity != null && mPersonalTimeLineEntity.timeline != null && !mPersonalTimeLineEntity
                .timeline.isEmpty()) {
            // Type 0 is a refresh and replaces the list; type 1 appends a page.
            if (type == 0) {
                data.clear();
            }
            data.addAll(mPersonalTimeLineEntity.timeline);
            // The user's id and name are overwritten with the response's id and username, then
            // passed to the adapter.
            mProfileUser.setId(String.valueOf(mPersonalTimeLineEntity.id));
            mProfileUser.setUsername(mPersonalTimeLineEntity.username);
            mAdapter.setProfileUser(mProfileUser);
        } else {
            mEmptyView.show(true);
        }
        // The footer stays visible either way: state 2 when the response has a next URL, state 3
        // when it has none.
        if (mPersonalTimeLineEntity != null && !TextUtils.isEmpty(mPersonalTimeLineEntity.next)) {
            mAdapter.setShowFooter(true);
            mAdapter.setFooterState(2);
        } else {
            mAdapter.setShowFooter(true);
            mAdapter.setFooterState(3);
        }
        mAdapter.notifyDataSetChanged();
        if (type == 0) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            isLoading = false;
        }
        // With no adapter items the empty view shows the post or reply message chosen by mType;
        // otherwise it is hidden.
        if (mAdapter.getItemCount() <= 0) {
            mEmptyView.onEmpty(getString(mType.equals(POST) ? R.string.user_post : R.string.user_reply));
        } else {
            mEmptyView.show(false);
        }
    }

    @Override
    public void requestPersonalTimeLineError(VolleyError volleyError, int type) {
        // The failure message goes on the empty view for both request types.
        mEmptyView.onFailed(getString(R.string.request_fail));
        if (type == 0) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            isLoading = false;
            if (mPersonalTimeLineEntity != null && !TextUtils.isEmpty(mPersonalTimeLineEntity.next)) {
                mAdapter.setShowFooter(true);
                mAdapter.setFooterState(2);
            } else {
                mAdapter.setShowFooter(true);
                mAdapter.setFooterState(3);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Holds the fragment only weakly, so the listener registered on the view tree observer does
     * not keep the fragment alive.
     */
    private WeakGlobalLayoutListener mOnGlobalLayoutListener = new WeakGlobalLayoutListener(this);

    private static class WeakGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<PersonalNewsFragment> fragmentRef;

        public WeakGlobalLayoutListener(PersonalNewsFragment fragment) {
            fragmentRef = new WeakReference<PersonalNewsFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Rect rect = new Rect();
                fragmentRef.get().swipeRefreshLayout.getGlobalVisibleRect(rect);
                // Keeps only the largest top edge seen, so listRectTop only grows as layouts
                // settle; tops of 0 and then 240 leave 240.
                if (fragmentRef.get().listRectTop < rect.top) {
                    fragmentRef.get().listRectTop = rect.top;
                }
            }
        }
    }
}
