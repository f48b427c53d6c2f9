/*
 * Loads a feed page for one tab and reports seen items in the same request. The page either goes
 * straight to the view or, for pageType 0, is stored in the local database first. Both public load
 * methods funnel into reportImpressionsForced, which builds the URL and issues one GET. For
 * pageType 0, fresh items are stamped, filtered and localized on an RxJava io thread and then
 * inserted through OnepageDatabase; the view is told how many arrived and then that the update
 * finished. The class also sends comment up-votes and follow or unfollow requests.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.OnePageContract;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.model.ImpressionModel;
import com.quaderel.news.news.model.OnePageListModel;
import com.quaderel.news.news.model.RealTimeMatchModel;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Iterator;
import java.util.List;

public class OnePageListPresenter extends BasePresenter<OnePageContract.View2> implements OnePageContract.Presenter{

    /**
     * Used only as the log tag; the base presenter and the requester get the same literal
     * separately.
     */
    private final String tag = "OnePagePresenterImpl";
    private HttpRequester requester = new HttpRequester("OnePagePresenterImpl");
    /**
     * 0 selects the store-to-database path in onResponse; any other value hands the response
     * straight to the view.
     */
    private int pageType;
    /**
     * Written onto every stored item and onto the comment-cache request, so stored rows carry
     * their tab.
     */
    private int tabId;
    public OnePageListPresenter(int pageType, int tabId) {
        super("OnePagePresenterImpl");
        this.pageType = pageType;
        this.tabId = tabId;
    }

    @Override
    public void loadOnePageList(String url, final int page, final boolean isForce) {
        // A plain load is an impression report with no impressions and init off.
        reportImpressions(null, url, page, isForce);
    }

    @Override
    public void reportImpressions(List<ImpressionModel> list, String url, final int page, final boolean isForce) {
        reportImpressionsForced(list, url, page, isForce, false);
    }

    @Override
    public void reportImpressionsForced(List<ImpressionModel> list, String url, final int page, final boolean isForce, boolean init) {
        // init is appended before impressions, so the impression part then uses "&"; for example,
        // "…/list" becomes "…/list?init=1&exposure=…".
        if (init) {
            if (url.contains("?")) {
                url += "&init=1";
            } else {
                url += "?init=1";
            }
        }

        // Each impression becomes type_id_time_position followed by a comma, trailing comma
        // included. For example, (tweet, 7, 1200, 0) and (match, 9, 300, 1) give
        // "exposure=tweet_7_1200_0,match_9_300_1,". A null or empty list adds nothing.
        if (list != null && !list.isEmpty()) {
            StringBuilder impressions = new StringBuilder();
            impressions
                    .append("exposure")
                    .append("=");

            for (ImpressionModel im : list) {
                impressions.append(im.type)
                        .append("_")
                        .append(im.id)
                        .append("_")
                        .append(im.time)
                        .append("_")
                        .append(im.position)
                        .append(",");
            }
            if (url.contains("?")) {
                url += "&" + impressions.toString();
            } else {
                url += "?" + impressions.toString();
            }
        }
        // isForce is passed through as the last argument to httpGet.
        requester.httpGet(url, OnePageListModel.class, new Http.ResponseCallback<OnePageListModel>() {
            @Override
            public void onResponse(final OnePageListModel response) {
                if (!isViewAttached()) {
                    return;
                }
                // An empty page with pageType 0 only reports a count of 0 and stores nothing. For
                // other page types, the view gets the response as is, which may be null.
                if (response == null || response.data == null || response.data.tweets == null || response.data.tweets.isEmpty()) {
                    if (pageType == 0) {
                        getView().onOnePageUpdated(0);
                    } else {
                        getView().onResponseSuccess(response, page, false);
                    }
                } else {
                    if (pageType == 0) {
                        // save tweets to db in the background
                        Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter e) {
                                try {
                                    // i counts every visited item, including removed ones, so sort
                                    // timestamps keep gaps: with three items where the second is
                                    // dropped, the stored ones get now and now - 2.
                                    int i = 0;
                                    // data is the same list as response.data.tweets, so
                                    // iterator.remove below also drops the item from what
                                    // insertAll receives.
                                    List<OnePageModel> data = response.data.tweets;
                                    long now = System.currentTimeMillis();
                                    Iterator<OnePageModel> iterator = data.iterator();
                                    OnePageModel lastTweet = null;
                                    while (iterator.hasNext()) {
                                        OnePageModel item = iterator.next();
                                        // Assigned before the removal check, so it ends as the
                                        // final element visited.
                                        lastTweet = item;
                                        // The first item gets now and each later one a millisecond
                                        // less, so a descending sort on sort_timestamp reproduces
                                        // the server order.
                                        item.setSort_timestamp(now - i);
                                        item.setTab_id(tabId);
                                        if (item.author != null) {
                                            item.setAuthor_id(item.author.id);
                                        }

                                        // Match items without exposed_match or match_info are
                                        // removed from the list and are not stored or counted.
                                        if ("match".equals(item.type)) {
                                            if (item.exposed_match == null || item.exposed_match.match_info == null) {
                                                iterator.remove();
                                                i++;
                                                continue;
                                            }

                                            // check if we have real time matches
                                            RealTimeMatchModel realTime = RealTimeMatchDatabase.getInstance(BaseApplication.getCurrentApplication())
                                                    .getRealTimeMatchDao().findById(item.id);
                                            if (realTime != null) {
                                                // The stored real-time record's update is called
                                                // with the item's exposed_match only when that
                                                // record's ver is newer than the item's
                                                // match_version.
                                                if (item.exposed_match.match_version < realTime.ver) {
                                                    realTime.update(item.exposed_match);
                                                }
                                            }
                                        }

                                        if (item.has_local_time == 1) {
                                            if (!TextUtils.isEmpty(item.text)) {
                                                item.text = CommonUtils.localizeText(item.text);
                                            }
                                        }

                                        i++;
                                    }

                                    // Sent from the io thread with the count left after removals,
                                    // before the rows are inserted.
                                    getView().onOnePageUpdated(data.size());

                                    OnepageDatabase.getInstance(BaseApplication.getCurrentApplication())
                                            .getOnePageDao()
                                            .insertAll(response.data.tweets);

                                    if (lastTweet != null) {
                                        // The 5 is passed unchanged as the type argument to
                                        // DataBaseWorker.updateOnePageModelWithType.
                                        DataBaseWorker.updateOnePageModelWithType(BaseApplication.getCurrentApplication(), lastTweet, 5);
                                    }

                                    // requestOnePageCacheComment receives a model with only tab_id
                                    // set.
                                    OnePageModel tab = new OnePageModel();
                                    tab.tab_id = tabId;
                                    DataBaseWorker.requestOnePageCacheComment(BaseApplication.getCurrentApplication(), tab);

                                    // update last date
                                    PreferenceUtil.saveLastUpdate(BaseApplication.getCurrentApplication(), now);
                                } catch (Exception ex) {
                                    // A failure in any step above is only printed. Completion is
                                    // still signalled below, so the view is told the update
                                    // finished even when storing failed part way.
                                    ex.printStackTrace();
                                }

                                e.onComplete();
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.Observer<Integer>() {
                                    @Override
                                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Integer integer) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        if (isViewAttached()) {
                                            // A null response with page 0 marks the end of the
                                            // database path rather than carrying data.
                                            getView().onResponseSuccess(null, 0, false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                    } else {
                        getView().onResponseSuccess(response, page, false);
                    }
                }
            }

            @Override
            public void onCache(OnePageListModel response) {
                if (!isViewAttached()) {
                    return;
                }
                // Cached pages reach the view marked with true and are not written to the
                // database, whatever the pageType.
                if (response != null) {
                    getView().onResponseSuccess(response, page, true);
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                // The error carries the page passed in, so the view can tie the failure to its
                // request.
                getView().onResponseError(error, page);
            }
        }, isForce);
    }

    @Override
    public void commentUp(Context context, final String news_id) {
        // Up-votes the item using the context's headers; the response string is logged and passed
        // to the view.
        String url = ApiHosts.API_HOST + "/comments/up/" + news_id;
        requester.httpGetStr(url, CommonUtils.getHeaders(context), false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "onResponse:" + response);
                if (isViewAttached()) {
                    getView().onResponseCommentUpOk(response);
                }
            }

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "onErrorResponse:" + error);
                if (isViewAttached()) {
                    getView().onResponseCommentUpFailed(error);
                }
            }
        });
    }

    @Override
    public void followChannel(Context context, String type, String newsId, boolean like) {
        // like true hits "unfollow" and false hits "follow"; for example, type "team", like true
        // and newsId "12" give FEED_HOST + "/team/unfollow/12".
        String url = ApiHosts.FEED_HOST + "/" + type + "/" + (like ? "unfollow" : "follow") + "/" + newsId;
        requester.httpGetStr(url, CommonUtils.getHeaders(context), false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The follow result is only logged; no callback here reaches the view.
                LogUtils.logDebug(tag, "onResponse:" + response);
            }

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "onErrorResponse:" + error);
            }
        });
    }
}
