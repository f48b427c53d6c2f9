/*
 * Turns each call from the article page into an HTTP request on one NewsVideoModelImpl and hands
 * the outcome to the matching NewsDescContract.View2 callback. The body and description requests
 * forward all four callbacks, including cached and not-modified replies. The favourite, report,
 * reasons and coins requests ignore those two. The coins request also drops its errors, while a
 * failed report reuses the report-list error callback. share makes no request and only builds a
 * share intent.
 */
package com.quaderel.news.news.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.net.Http;
import com.quaderel.news.news.activity.NewsDetailActivity;
import com.quaderel.news.news.contract.NewsDescContract;
import com.quaderel.news.news.entity.ReadArchiveCoinsDataModel;
import com.quaderel.news.news.model.NewsVideoModelImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ShareHelper;

/**
 * The article page's requests, as NewsDetailActivity calls them: loadBody the article body for the
 * template, reportNews the description (comments, share link, favourite, related items), loadDesc
 * a favourite toggle, refresh2 the report reasons, favourite a report of the article, unfavourite the
 * reading-coins check after ten seconds of reading, share the article. Every reply checks isViewAttached:
 * the page may have closed.
 */
public class NewsDetailPresenter extends BasePresenter<NewsDescContract.View2> implements NewsDescContract.Presenter {
    private NewsVideoModelImpl mModel;

    public NewsDetailPresenter(String tag) {
        super(tag);
        // The model is built with the presenter's own tag, so its requests carry the same tag.
        mModel = new NewsVideoModelImpl(tag);
    }

    @Override
    public void loadBody(String newsId) {
        // The id is appended unencoded: newsId "42" requests apiHost + "/v2/article/body/42".
        mModel.httpGetStr(ApiHosts.apiHost + "/v2/article/body/" + newsId, null, true, new Http.HttpCallback() {
            @Override
            public void onCache(String response) {
                // Every callback checks again, because a reply can arrive after the page has
                // detached.
                if (isViewAttached()) {
                    getView().onCacheBody(response);
                }
            }

            @Override
            public void onResponse(String response) {
                if (isViewAttached()) {
                    getView().onResponseBody(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().onErrorBody(error);
                }
            }

            @Override
            public void onNotModify() {
                if (isViewAttached()) {
                    getView().onNotModifyBody();
                }
            }
        });
    }

    /** Favourites the article when create, else takes it out of the favourites. */
    @Override
    public void loadDesc(String newsId, boolean create) {
        // The same word serves as the URL segment and is handed back to the view, so it knows
        // which toggle finished. For example, create=true posts to ".../favourites/create/42".
        final String what = create ? "create" : "destroy";
        mModel.httpPost(ApiHosts.apiHost + "/favourites/" + what + "/" + newsId, FavouriteEntity.class, new Http.ResponseCallback<FavouriteEntity>() {
            @Override
            public void onCache(FavouriteEntity cache) {
            }

            @Override
            public void onResponse(FavouriteEntity response) {
                if (isViewAttached()) {
                    getView().onResponseFavouriteOk(response, what);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().onResponseFavouriteError(error);
                }
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    /** Reports the article (the report dialog's chosen reason). */
    @Override
    public void favourite(String newsId, String reason) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        // A null reason is sent as an empty string instead of being left out.
        params.put("reason", reason == null ? "" : reason);
        mModel.httpPostStr(ApiHosts.apiHost + "/articles/report/" + newsId, params, false, new Http.HttpCallback() {
            @Override
            public void onCache(String response) {
            }

            @Override
            public void onResponse(String response) {
                if (isViewAttached()) {
                    // On success it shows an app-wide toast and does not call the view; the
                    // attached check still skips the toast once the page has closed.
                    CommonUtils.showGlobalToast(BaseApplication.getCurrentApplication().getString(R.string.reported));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    // This is the same error callback that refresh2 uses, so the view cannot tell
                    // a failed report from a failed reasons load.
                    getView().onResponseRepontListError(error);
                }
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    /** After ten seconds of reading: the coins given for it, shown as a toast. */
    @Override
    public void unfavourite(String newsId) {
        // The id goes into the query string unencoded.
        mModel.httpGet(ApiHosts.apiHost + "/score/app/task/isGetReadCoins?id=" + newsId, ReadArchiveCoinsDataModel.class,
                new Http.ResponseCallback<ReadArchiveCoinsDataModel>() {
                    @Override
                    public void onCache(ReadArchiveCoinsDataModel cache) {
                    }

                    @Override
                    public void onResponse(ReadArchiveCoinsDataModel response) {
                        // The toast method is called on NewsDetailActivity directly, so any other
                        // View2 implementation gets nothing here.
                        if (isViewAttached() && getView() instanceof NewsDetailActivity) {
                            ((NewsDetailActivity) getView()).showReadNewsCoinsToast(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }

    /** The description, with the tab it was opened from (referer) and the previous item. */
    @Override
    public void reportNews(String newsId, String referer, String prevData) {
        StringBuilder url = new StringBuilder(ApiHosts.apiHost).append("/articles/info/").append(newsId);
        // The query is added only when at least one of the two is non-empty, and then both keys
        // are sent. For example, referer "home" with a null prev gives "?referer=home&prev=", and
        // both empty gives no query at all.
        if (!TextUtils.isEmpty(referer) || !TextUtils.isEmpty(prevData)) {
            url.append("?referer=").append(Uri.encode(referer == null ? "" : referer))
                    .append("&prev=").append(Uri.encode(prevData == null ? "" : prevData));
        }
        mModel.httpGet(url.toString(), NewsDescModel.class, null, true, new Http.ResponseCallback<NewsDescModel>() {
            @Override
            public void onCache(NewsDescModel cache) {
                if (isViewAttached()) {
                    getView().onCacheDesc(cache);
                }
            }

            @Override
            public void onResponse(NewsDescModel response) {
                if (isViewAttached()) {
                    getView().onResponseDesc(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().onErrorDesc(error);
                }
            }

            @Override
            public void onNotModify() {
                if (isViewAttached()) {
                    getView().onNotModifyDesc();
                }
            }
        });
    }

    /** The reasons the report dialog offers. */
    @Override
    public void refresh2() {
        // The raw reply text is passed on, and the view parses it.
        mModel.httpGetStr(ApiHosts.apiHost + "/articles/report/reasons", null, false, new Http.HttpCallback() {
            @Override
            public void onCache(String response) {
            }

            @Override
            public void onResponse(String response) {
                if (isViewAttached()) {
                    getView().onResponseRepontListOk(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().onResponseRepontListError(error);
                }
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    /**
     * The page's own share info (h5) wins over the description's; an empty platform opens the
     * share sheet, a named one goes straight to it.
     */
    @Override
    public void share(Activity activity, WebView webView, NewsDescModel data, AFH5ShareModel shareModel, String platform) {
        // Nothing happens once the page has detached, not even the failure toast.
        if (!isViewAttached()) {
            return;
        }
        // When shareModel is present, both title and url come from it. A shareModel whose url is
        // empty therefore ends in the failure toast, and the link from data is not tried.
        String title = shareModel != null ? shareModel.title : data != null ? data.getTitle() : null;
        String url = shareModel != null ? shareModel.url : data != null ? data.getShare() : null;
        if (TextUtils.isEmpty(url)) {
            com.quaderel.news.util.CommonUtils.showToast(activity, activity.getString(R.string.share_failed));
            return;
        }
        if (TextUtils.isEmpty(platform)) {
            // With no data the share id is null; the description repeats the title.
            activity.startActivity(new ShareScheme.Builder().setId(data != null ? String.valueOf(data.id) : null)
                    .setTitle(title).setDescription(title).setType("article").setUrl(url).build().toIntent(activity));
        } else if (platform.equals("whatsapp")) {
            ShareHelper.shareToWhatsApp(activity, title, url, null);
        } else {
            // Any other platform name falls back to plain text: the title, a space, then the url.
            ShareHelper.shareText(activity, title + " " + url);
        }
    }
}
