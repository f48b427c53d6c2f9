package com.quaderel.news.user.contract;

import com.quaderel.news.model.gson.MsgnotifyListGsonModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface CommunityMsgContract {

    interface CommunityMsgPresenter extends BasePresenter2<CommunityMsgView> {
        /**
         * One page of notices; url is the first page's or the "next" of the page before.
         */
        void loadMessages(String url);
    }

    interface CommunityMsgView extends MvpView {
        void setListView(MsgnotifyListGsonModel model);

        void setError(VolleyError error);
    }
}
