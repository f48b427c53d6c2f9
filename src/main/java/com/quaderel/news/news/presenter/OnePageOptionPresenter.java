/*
 * Sends a favourite, follow, not-interested or block action for one tweet, author, team, player or
 * coach as a POST and ignores the result. The numeric isAdd code picks the endpoint path, and for
 * code 4 the type also picks the host.
 */
package com.quaderel.news.news.presenter;

import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.BareContract;
import com.quaderel.news.news.contract.BareViewContract;
import com.quaderel.news.news.model.OnePageListModel;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class OnePageOptionPresenter extends BasePresenter<BareViewContract> implements BareContract {

    private HttpRequester requester = new HttpRequester("OnePageOptionPresenterImpl");
    public OnePageOptionPresenter() {
        super("OnePageOptionPresenterImpl");
    }

    public void operate(int id, int isAdd) {
        // Passes no type, so the action is sent with type "tweet".
        sendOptionAction(null, id, isAdd);
    }

    public void sendOptionAction(String type, int id, int isAdd) {
        StringBuilder url = new StringBuilder(ApiHosts.ARTICLE_HOST);
        // Codes 0 to 6 each choose a path. Any other value adds no path, so the POST goes to
        // ARTICLE_HOST itself with only the query below.
        if (isAdd == 0) {
            // favorite tweet
            url.append("/app/tweet/favorite");
        } else if (isAdd == 1) {
            // unfavorite tweet
            url.append("/app/tweet/unfavorite");
        } else if (isAdd == 2) {
            // follow author
            url.append("/app/author/follow");
        } else if (isAdd == 3) {
            // unfollow author
            url.append("/app/author/unfollow");
        } else if (isAdd == 4) {
            // not interested
            if ("recommend".equals(type)) {
                // recommendation item
                url.append("/app/author/uninterest");
            } else if ("team".equals(type)) {
                // team
                url = new StringBuilder(ApiHosts.FEED_HOST);
                // team, player and coach replace the article host with FEED_HOST and put the id in
                // the path as well; for example, type "team" and id 42 give FEED_HOST +
                // "/team/uninterest/42?type=team&id=42".
                url.append("/team/uninterest/").append(id);
            } else if ("player".equals(type)) {
                // player
                url = new StringBuilder(ApiHosts.FEED_HOST);
                url.append("/player/uninterest/").append(id);
            } else if ("coach".equals(type)) {
                // coach
                url = new StringBuilder(ApiHosts.FEED_HOST);
                url.append("/coach/uninterest/").append(id);
            } else {
                // close tweet, others
                url.append("/app/tweet/close");
            }
        } else if (isAdd == 5) {
            // block author
            url.append("/app/author/block");
        } else if (isAdd == 6) {
            // unblock author
            url.append("/app/author/unblock");
        }
        // The default is applied after the path is chosen, so a null type with code 4 takes the
        // close-tweet branch but is sent as type "tweet".
        if (TextUtils.isEmpty(type)) {
            type = "tweet";
        }
        url.append("?type=").append(type).append("&id=").append(id);
        // id and type are sent both in the query string and as POST parameters.
        HashMap<String , String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("type", type);
        // All callbacks are empty, so neither success nor failure reaches the view.
        requester.httpPost(url.toString(), null, params, OnePageListModel.class, new Http.ResponseCallback<OnePageListModel>() {
            @Override
            public void onResponse(OnePageListModel response) {

            }

            @Override
            public void onCache(OnePageListModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
