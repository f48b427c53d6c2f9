/*
 * Turns search API responses into one flat list of SearchViewModel rows for the view, and also
 * fetches search suggestions and sends comment likes. requestSearch GETs a SearchResponseModel and
 * handleSearchResult walks data.entity sections first, then the single data.results section,
 * putting a titled row of type 0 before each group and one row per item after it. The row list,
 * the next-page token and the request page go back to the view together. Suggestions are fetched
 * as raw text, parsed with fastjson and handed over with the query they belong to.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.SearchContract;
import com.quaderel.news.news.model.SearchResponseModel;
import com.quaderel.news.news.model.SearchSugModel;
import com.quaderel.news.news.model.SearchViewModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Two page values are in play: the field set by setSearchType and the page passed to
 * requestSearch. Header rows check them separately. newsShown records whether the news header has
 * been emitted and persists across requests.
 */
public class SearchPresenter extends BasePresenter<SearchContract.View2> implements SearchContract.Presenter {
    private HttpRequester httpClient;
    private boolean newsShown;
    /**
     * Only ever compared with 0, to decide whether the results section gets a header row.
     */
    private int page;
    public SearchPresenter(String url) {
        super(url);
        httpClient = new HttpRequester(url);
    }

    @Override
    public void setSearchType(int page) {
        this.page = page;
    }

    @Override
    public void requestSearch(Context context, String url, final int page) {
        // The url is requested as given; nothing is appended to it here.
        httpClient.httpGet(url, SearchResponseModel.class, new Http.ResponseCallback() {
            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isViewAttached()) {
                    return;
                }
                // The request page travels with the error so the view can tell which page failed.
                getView().onError(error, page);
            }

            @Override
            public void onResponse(Object response) {
                // A null response still reaches the view as an empty list with a null next page,
                // because handleSearchResult guards every field.
                handleSearchResult((SearchResponseModel)response);
            }

            @Override
            public void onCache(Object cache) {
                // handleCachedResult builds nothing, so a cached search response never updates the
                // view.
                handleCachedResult((SearchResponseModel)cache);
            }

            public void handleSearchResult(SearchResponseModel model) {
                if(!isViewAttached()) {
                    return;
                }
                List<SearchViewModel> result = new ArrayList<SearchViewModel>();
                // Stays null unless the results section is of type "news", so only news results
                // give the view a page token.
                String nextPage = null;
                if(model != null && model.data != null) {
                    if(model.data.entity != null) {
                        // Each entity section of a known type with items gets a header row
                        // carrying its title and more_page; a section with an unknown type, or
                        // with null or empty items, adds nothing.
                        for(SearchResponseModel.EntityModel entityModel:model.data.entity) {
                            if("teams_players".equals(entityModel.type) && entityModel.items != null && !entityModel.items.isEmpty()) {
                                SearchViewModel viewModel = new SearchViewModel(0);
                                viewModel.setTitle(entityModel.title);
                                viewModel.setMore(entityModel.more_page);
                                result.add(viewModel);
                                for(SearchResponseModel.ItemsModel itemsModel:entityModel.items) {
                                    // Items of type "0" become rows of type 2 and any other type,
                                    // null included, type 1; items typed "0","5" give rows 2 then
                                    // 1 after the header.
                                    viewModel = new SearchViewModel("0".equals(itemsModel.type) ? 2 : 1);
                                    viewModel.setItems(itemsModel);
                                    result.add(viewModel);
                                }
                            } else if("users".equals(entityModel.type) && entityModel.items != null && !entityModel.items.isEmpty()) {
                                SearchViewModel viewModel = new SearchViewModel(0);
                                viewModel.setTitle(entityModel.title);
                                viewModel.setMore(entityModel.more_page);
                                result.add(viewModel);
                                // All users go into a single type 4 row holding the whole item
                                // list, unlike users in the results section, which get one type 3
                                // row each.
                                viewModel = new SearchViewModel(4);
                                viewModel.setItems(entityModel.items);
                                result.add(viewModel);
                            } else if("topics".equals(entityModel.type) && entityModel.items != null && !entityModel.items.isEmpty()) {
                                SearchViewModel viewModel = new SearchViewModel(0);
                                viewModel.setTitle(entityModel.title);
                                viewModel.setMore(entityModel.more_page);
                                result.add(viewModel);
                                for(SearchResponseModel.ItemsModel itemsModel:entityModel.items) {
                                    viewModel = new SearchViewModel(2);
                                    viewModel.setItems(itemsModel);
                                    result.add(viewModel);
                                }
                            }
                        }
                    }
                    if(model.data.results != null) {
                        SearchResponseModel.ResultsModel results = model.data.results;
                        // Only one results section exists per response, so at most one of these
                        // branches runs.
                        if("teams_players".equals(results.type) && results.items != null && !results.items.isEmpty()) {
                            // The header here links to next_page instead of more_page, and it is
                            // left out once the news header has been shown or when the page field
                            // is not 0.
                            if(!newsShown && SearchPresenter.this.page == 0) {
                                SearchViewModel viewModel = new SearchViewModel(0);
                                viewModel.setTitle(results.title);
                                viewModel.setMore(results.next_page);
                                result.add(viewModel);

                            }
                            for(SearchResponseModel.ItemsModel itemsModel:results.items) {
                                SearchViewModel viewModel = new SearchViewModel("0".equals(itemsModel.type) ? 2 : 1);
                                viewModel.setItems(itemsModel);
                                result.add(viewModel);
                            }
                        } else if("users".equals(results.type) && results.items != null && !results.items.isEmpty()) {
                            if(!newsShown && SearchPresenter.this.page == 0) {
                                SearchViewModel viewModel = new SearchViewModel(0);
                                viewModel.setTitle(results.title);
                                viewModel.setMore(results.next_page);
                                result.add(viewModel);
                            }
                            for(SearchResponseModel.ItemsModel itemsModel:results.items) {
                                SearchViewModel viewModel = new SearchViewModel(3);
                                viewModel.setItems(itemsModel);
                                result.add(viewModel);
                            }
                        } else if("topics".equals(results.type) && results.items != null && !results.items.isEmpty()) {
                            if(!newsShown && SearchPresenter.this.page == 0) {
                                SearchViewModel viewModel = new SearchViewModel(0);
                                viewModel.setTitle(results.title);
                                viewModel.setMore(results.next_page);
                                result.add(viewModel);
                            }
                            for(SearchResponseModel.ItemsModel itemsModel:results.items) {
                                SearchViewModel viewModel = new SearchViewModel(2);
                                viewModel.setItems(itemsModel);
                                result.add(viewModel);
                            }
                        } else if("news".equals(results.type) && results.items != null && !results.items.isEmpty()) {
                            // Only the news branch sets the token the view uses to load the next
                            // page.
                            nextPage = model.data.results.next_page;
                            // the news header is added once, or again when the first page is reloaded
                            if(!newsShown || (SearchPresenter.this.page == 0 && page == 0)) {
                                SearchViewModel viewModel = new SearchViewModel(0);
                                viewModel.setTitle(results.title);
                                result.add(viewModel);
                                newsShown = true;
                            }
                            for(SearchResponseModel.ItemsModel itemsModel:results.items) {
                                SearchViewModel viewModel;
                                // Items of type "tweet" become type 6 rows and every other item
                                // type 5.
                                if("tweet".equals(itemsModel.type)) {
                                    viewModel = new SearchViewModel(6);
                                } else {
                                    viewModel = new SearchViewModel(5);
                                }
                                viewModel.setItems(itemsModel);
                                result.add(viewModel);
                            }
                        } else if(page == 0 && !result.isEmpty()) {
                            newsShown = false;
                        }
                    } else if(page == 0 && !result.isEmpty()) {
                        newsShown = false;
                    }
                }
                // Runs for every attached response, including a null model, and then delivers an
                // empty list.
                getView().onResponse(result, nextPage, page);
            }

            public void handleCachedResult(SearchResponseModel model) {

            }
        });
    }

    @Override
    public void likeComment(Context context, String commentId) {
        String url = ApiHosts.API_HOST + "/comments/up/" + commentId;
        // All four callbacks are empty, so neither success nor failure of the like reaches the
        // view.
        httpClient.httpGetStr(url, CommonUtils.getRequestHeaders(context), false, new Http.HttpCallback() {
            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onCache(String cache) {

            }
        });
    }

    @Override
    public void requestSearchSug(Context context, final String sug) {
        // The query is URL-encoded before it is added, and the device language goes with it as l.
        String url = ApiHosts.SEARCH_HOST + "/app/search/suggest?q=" + Uri.encode(sug) + "&l=" + LocaleUtil.getLanguage(context);
        httpClient.httpGetStr(url, null, true, new Http.HttpCallback() {
            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                if(!isViewAttached()) {
                    return;
                }
                // The original query goes along as the tag so the view can match suggestions to
                // what was typed; cached and fresh responses are handled the same way.
                handleSuggestions(sug, response);
            }

            @Override
            public void onCache(String cache) {
                if(!isViewAttached()) {
                    return;
                }
                handleSuggestions(sug, cache);
            }
        });
    }

    private void handleSuggestions(String tag, String response) {
        // A null or empty response leaves the view untouched.
        if(TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject object = JSON.parseObject(response);
            if(object.containsKey("data")) {
                JSONArray array = object.getJSONArray("data");
                List<SearchSugModel> models = new ArrayList<SearchSugModel>();
                int size = array.size();
                for(int i = 0; i < size; i++) {
                    // Each element is parsed on its own, so one malformed entry is skipped while
                    // the rest still arrive.
                    try {
                        SearchSugModel model = JSON.parseObject(array.getString(i), SearchSugModel.class);
                        if(model != null) {
                            models.add(model);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The view is called only when at least one suggestion parsed; a missing "data"
                // key also ends without a call.
                if(models.isEmpty()) {
                    return;
                }
                getView().onSearchSugResponse(tag, models);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
