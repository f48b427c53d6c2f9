/*
 * Loads a paged column listing over HTTP and feeds it into a NewsColumnContract.View2.
 * refreshColumn resets the page counter to 1 and records whether a Referer header is sent. The
 * one-argument loadColumn advances the counter. Both then call the two-argument loadColumn, whose
 * callback builds a header entity on page 1, replaces or extends the shared item list, and sets
 * the load-more state. On page 1 it also downloads the banner image into the cache directory and
 * gives the decoded bitmap to the view. Each view call sits behind an isViewAttached check, so
 * responses that arrive after detach change only the page counter.
 */
package com.quaderel.news.news.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.ColumnListEntity;
import com.quaderel.news.entity.NewsEntity;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.NewsColumnContract;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumnPresenter extends BasePresenter<NewsColumnContract.View2> implements NewsColumnContract.Presenter {
    /**
     * Page most recently requested. It starts at 1, is raised by the one-argument loadColumn, is
     * reset by refreshColumn, and is lowered by the error callback when the failing request was
     * for this page.
     */
    private int page = 1;
    /**
     * Items shown so far. A page-1 response replaces this list and later pages append to it; the
     * whole list is passed to setList each time.
     */
    private List<NewsEntity> newsList = new ArrayList<>();
    private HttpRequester dataLoader;
    /**
     * Set only by refreshColumn, so later pages reuse the value from the last refresh and keep
     * sending the same headers.
     */
    private boolean fromHeadline;

    public ColumnPresenter(String tag) {
        super(tag);
        // The requester is created with the same tag as the presenter.
        dataLoader = new HttpRequester(tag);
    }

    public void loadColumn(String columns, final int pages) {
        // A null reference or the literal text "null" falls back to the column ids 721,722.
        if (columns == null || columns.equals("null")) {
            columns = "721,722";
        }
        // Headers are built fresh for each request; the Referer entry is added only when the last
        // refresh came from the headline.
        Map<String, String> headers = CommonUtils.getHeaders(null);
        if (fromHeadline) {
            headers.put("Referer", "http://app.news.example/navite?headline");
        }
        dataLoader.httpGet(ApiHosts.API_HOST + "/old/columns/" + columns + "?page=" + pages, headers, ColumnListEntity.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object response) {
                handleCache((ColumnListEntity) response);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((ColumnListEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The counter is rolled back only when the failure is for a page above 1 that is
                // still the latest one. For example, page is raised to 3 and request 3 fails, so
                // page becomes 2 and the next call asks for 3 again. A late failure for page 2
                // after page is already 3 leaves the counter alone.
                if (pages != 1 && page == pages) {
                    page -= 1;
                }
                // The counter is corrected before this check, so it stays right even when the view
                // has gone.
                if (!isViewAttached()) {
                    return;
                }
                getView().setRefreshing(false);
                getView().showEmptyView(false);
                getView().setLoadMoreEnable(true);
                // An error leaves the list with the same load-more state 3 that a response for the
                // last page sets.
                getView().setLoadMoreState(3);
                // Only paged requests clear the loading flag; a page-1 request clears the
                // refreshing indicator instead.
                if (pages != 1) {
                    getView().setIsLoading(false);
                }
            }

            @Override
            public void onNotModify() {

            }

            public void handleCache(ColumnListEntity entity) {

            }


            public void handleResponse(ColumnListEntity entity) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showEmptyView(false);
                if (entity != null && entity.getData() != null && !entity.getData().isEmpty()) {
                    // On page 1 the column metadata (follow flag, title, description, avatar,
                    // banner) is copied into a NewsEntity that drives the title and header view.
                    if (pages == 1) {
                        NewsEntity newsEntity = new NewsEntity();
                        newsEntity.setIs_follow(entity.is_follow);
                        newsEntity.setTitle(entity.title);
                        newsEntity.setDescription(entity.description);
                        newsEntity.setAvatar(entity.avatar);
                        newsEntity.setLitpic(entity.getBanner());
                        getView().setColumnTitle(newsEntity.getTitle());
                        getView().setHeadViewData(newsEntity);
                        // The file name is the cache directory plus the current time in
                        // milliseconds, so each page-1 load writes a new file.
                        downloadBackground(newsEntity.getLitpic(),CommonUtils.getCacheDir(BaseApplication.getCurrentApplication())+ "/" +System.currentTimeMillis());

                        // The response's list becomes newsList itself, so appends from later pages
                        // go into that same list object.
                        newsList = entity.getData();
                        getView().setList(newsList);
                    } else {
                        newsList.addAll(entity.getData());
                        getView().setList(newsList);
                    }
                    int result_count = entity.getData().size();
                    // Both branches pick the same state: 2 while current_page is below last_page,
                    // otherwise 3. For example, current 2 of 5 gives 2 and 5 of 5 gives 3. Only
                    // the page-1 branch also stops the refreshing indicator.
                    if (pages <= 1) {
                        getView().setRefreshing(false);
                        if (entity.current_page < entity.last_page) {
                            getView().setLoadMoreEnable(true);
                            getView().setLoadMoreState(2);
                        } else {
                            getView().setLoadMoreEnable(true);
                            getView().setLoadMoreState(3);
                        }
                    } else {
                        if (entity.current_page < entity.last_page) {
                            getView().setLoadMoreEnable(true);
                            getView().setLoadMoreState(2);
                        } else {
                            getView().setLoadMoreEnable(true);
                            getView().setLoadMoreState(3);
                        }
                    }
                } else {
                    // An empty or missing result shows the empty state only when the adapter holds
                    // nothing. Otherwise the existing items stay and only refreshing stops.
                    if (getView().getAdapterCount() < 1) {
                        getView().onEmpty();
                    } else {
                        getView().setRefreshing(false);
                    }
                }
                if (pages != 1) {
                    getView().setIsLoading(false);
                }
            }
        });
    }

    @Override
    public void refreshColumn(String columns,boolean fromHeadline) {
        // Resetting to 1 makes the response replace newsList and rebuild the header instead of
        // appending.
        page = 1;
        this.fromHeadline = fromHeadline;
        loadColumn(columns, page);
    }

    @Override
    public void loadColumn(String columns) {
        // The page number is raised before the request and lowered again on error, so a failed page
        // is requested again by the next call.
        page += 1;
        loadColumn(columns, page);
    }

    public void downloadBackground(String url, final String filename){
        // A null or empty banner URL skips the download, so the view's background is not changed.
        if (!TextUtils.isEmpty(url)){
            dataLoader.download(url, filename, new Http.HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String s) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The success string is used as a file path and decoded with BitmapFactory. An
                    // empty path leaves the background as it was.
                    if (!TextUtils.isEmpty(s)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(s);
                        getView().setInfoBackground(bitmap);
                    }
                }

                @Override
                public void onMessage(String s) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }
}
