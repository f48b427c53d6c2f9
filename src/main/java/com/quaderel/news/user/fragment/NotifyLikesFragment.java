/*
 * Shows one type of the user's notices, chosen by the "type" argument, as a list with an empty
 * view. initView builds the adapter over mList and asks CommunityMsgPresenterImpl for the first
 * page. The presenter answers through setListView with a parsed page, or setError on failure. Each
 * answer replaces the whole list, so one page is shown at a time.
 */
package com.quaderel.news.user.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaderel.news.R;
import com.quaderel.news.adapter.UserinfoNotifyAdapter;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.model.gson.MsgnotifyGsonModel;
import com.quaderel.news.model.gson.MsgnotifyListGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.user.contract.CommunityMsgContract;
import com.quaderel.news.user.login.CommunityMsgPresenterImpl;
import com.quaderel.news.view.EmptyView;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of the user's notices: replies quoting their comments ("quote_comments") or likes of
 * them ("up_comments"), from /users/messages?type=.
 */
public class NotifyLikesFragment extends MvpFragment<CommunityMsgContract.CommunityMsgView, CommunityMsgContract.CommunityMsgPresenter>
        implements CommunityMsgContract.CommunityMsgView {
    /**
     * Shared with UserinfoNotifyAdapter, which is given this same list; it is changed in place and
     * never reassigned, so the adapter keeps seeing current rows.
     */
    private final List<MsgnotifyGsonModel> mList = new ArrayList<>();
    private UserinfoNotifyAdapter mAdapter;
    private EmptyView mEmptyView;

    public static NotifyLikesFragment newIntance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        NotifyLikesFragment fragment = new NotifyLikesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CommunityMsgContract.CommunityMsgPresenter createMvpPresenter() {
        // The fragment's request tag is passed on, and the presenter gives the same tag to its
        // HttpRequester.
        return new CommunityMsgPresenterImpl(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_likes;
    }

    @Override
    protected void initView(View view) {
        ListView list = view.findViewById(R.id.lv_list);
        mEmptyView = view.findViewById(R.id.view_list_empty_layout);
        mAdapter = new UserinfoNotifyAdapter(getActivity(), mList);
        list.setAdapter(mAdapter);
        // Requested once when the view is built; nothing here asks for a further page.
        getMvpPresenter().loadMessages(ApiHosts.apiHost + "/users/messages?type=" + getArguments().getString("type"));
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void setListView(MsgnotifyListGsonModel model) {
        // Null data, including the empty model the presenter substitutes for a null response,
        // gives an empty list and the empty message.
        mList.clear();
        if (model.getData() != null) {
            mList.addAll(model.getData());
        }
        mAdapter.notifyDataSetChanged();
        if (mList.isEmpty()) {
            mEmptyView.onEmpty(getString(R.string.user_notify_message_empty));
        } else {
            mEmptyView.show(false);
        }
    }

    @Override
    public void setError(VolleyError error) {
        // Any failure shows the request-failed message; mList is not cleared, so the adapter keeps
        // whatever rows it had.
        mEmptyView.onEmpty(getString(R.string.request_fail));
    }
}
