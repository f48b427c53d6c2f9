/*
 * Runs a search screen that looks up news items as the user types and shows results, suggestions
 * and past queries in one list. Typing schedules a suggestion request 500 ms after the last
 * keystroke. Submitting a query builds the normal-search URL and asks the presenter for it with
 * method 0 to replace the list, while scrolling to the end asks for the next-page URL with method
 * 1 to append. A successful fresh search moves its key to the front of an in-memory history, which
 * onDestroy saves as up to five "index:key" strings and showHistory reads back in order. If the
 * launching intent carries a URL, the search bar is hidden and that URL is loaded directly. Item
 * actions such as like, follow, block, vote, score and share go through onOptionClicked, the
 * option and score presenters and DataBaseWorker.
 */
package com.quaderel.news.news.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.SearchResultAdapter;
import com.quaderel.news.news.contract.BareViewContract;
import com.quaderel.news.news.contract.SearchContract;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.match.OnePageViewHolders.ItemViewHolder;
import com.quaderel.news.news.match.OnePageViewHolders.OnePageActionListener;
import com.quaderel.news.news.model.SearchSugModel;
import com.quaderel.news.news.model.SearchViewModel;
import com.quaderel.news.news.presenter.OnePageOptionPresenter;
import com.quaderel.news.news.presenter.ScoreVotePresenter;
import com.quaderel.news.news.presenter.SearchPresenter;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.news.view.CommentShareView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.alnodor.news.core.scheme.SearchSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the presenter's view for search results and suggestions, and as the shared-element
 * host for item icons; the presenter comes from createMvpPresenter.
 */
public class SearchActivity extends LeftRightActivity<SearchContract.View2, SearchContract.Presenter> implements BareViewContract, SearchContract.View2, NewsLatestFragment.SharedElementHost {
    /**
     * Passed to the SearchPresenter and ScoreVotePresenter constructors.
     */
    private final String tag = "SearchActivity";
    private RecyclerView mRecyclerView;
    private EditText mEditText;
    private ImageView mClearView, mBackView;
    private TextView mTitleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mParent;
    private ScoreVotePresenter mScorePresenter;
    private Paint mPaint;
    /**
     * True while a load-more request is in flight; set in onLoadMore and cleared in onResponse or
     * onError for method 1, so only one next-page request runs at a time.
     */
    private boolean mIsLoadMore;
    /**
     * Query whose suggestions are on screen; a later suggestion response for the same query is
     * ignored until the clear button resets this to null.
     */
    private String mSearchSugKey;
    /**
     * mNextUrl is the next-page URL from the last response, mRefreshUrl is the preset URL from the
     * launching intent, and mSearchKey is the last submitted query.
     */
    private String mNextUrl, mRefreshUrl, mSearchKey;
    /**
     * Search history, most recent first; filled lazily from preferences in showHistory and written
     * back in onDestroy.
     */
    private List<String> mSearchKeySet = new ArrayList<>();
    private SearchResultAdapter mSearchAdapter;
    /**
     * Created on the thread that builds the activity, so the debounced suggestion runnable runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler();
    private Group mGroup;
    private OnePageOptionPresenter mOnePageOptionPresenter;
    /**
     * Extra query string appended with a leading "&" to every normal-search URL built here when it
     * is non-empty.
     */
    private String mSearchParams;
    private SearchSchemer mSearchSchemer;
    /**
     * Adapter position of the item whose icons were handed over in setCallback; also the default
     * exit position when the returning activity reports none.
     */
    private int enterPosition;
    private int exitPosition;
    private List<View> sharedViews;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation; every search URL built in this class uses the stored value.
        mSearchParams = PreferenceUtil.getSearchParams(this);
    }

    @Override
    protected void initView() {
        // Parses the launching intent; a non-empty url turns the screen into a preset-result page
        // instead of a typed search.
        mSearchSchemer = (SearchSchemer) new SearchSchemer.Builder()
                .build()
                .parse(getIntent());
        if (mSearchSchemer != null && !TextUtils.isEmpty(mSearchSchemer.url)) {
            mRefreshUrl = mSearchSchemer.url;
            // Sets search type 1 on the presenter before the first request is made in initView.
            getMvpPresenter().setSearchType(1);
        }
        mParent = findViewById(R.id.parent);
        mTitleView = findViewById(R.id.title);
        mGroup = findViewById(R.id.group);
        mBackView = findViewById(R.id.back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBackView.getLayoutParams();
        // Moves the back button down by the status bar height by changing its existing layout
        // params object in place.
        params.topMargin = CommonUtils.getStatusBarHeight(this);
        mClearView = findViewById(R.id.clear);
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires onTextChanged, but the posted runnable returns
                // early on an empty key, so no suggestion request is sent.
                mEditText.setText("");
                // Cleared so that retyping the same query can show its suggestions again.
                mSearchSugKey = null;
                showHistory();
                CommonUtils.showSoftInput(view.getContext(), mEditText);
            }
        });
        mEditText = findViewById(R.id.edit);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false for empty input or other
                // actions lets the keyboard apply its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchKey = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(mSearchKey)) {
                        return false;
                    }
                    // For the query "a b" the URL ends with "/app/search/normal?q=a%20b&l=" plus
                    // the language, then "&" and mSearchParams if any; method 0 replaces the
                    // current list.
                    getMvpPresenter().requestSearch(getApplicationContext(), ApiHosts.API_HOST + "/app/search/normal?q=" + Uri.encode(mSearchKey) +
                            "&l=" + LocaleUtil.getLanguage(getApplicationContext()) + (TextUtils.isEmpty(mSearchParams) ? "" : "&" + mSearchParams), 0);
                    // The spinner is turned on by hand because this request was not started by a
                    // swipe; onResponse or onError turns it off.
                    mSwipeRefreshLayout.setRefreshing(true);
                    CommonUtils.hideSoftInput(getApplicationContext(), mEditText);
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Debounce suggestion requests while typing
                mHandler.removeCallbacks(mSearchSugRunnable);
                // Each keystroke cancels the pending runnable, so typing three characters 200 ms
                // apart sends one request, 500 ms after the last one.
                mHandler.postDelayed(mSearchSugRunnable, 500);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A preset URL always wins over the typed key; with neither, the swipe spinner is
                // stopped and nothing is requested.
                String url;
                if (TextUtils.isEmpty(mRefreshUrl)) {
                    if (TextUtils.isEmpty(mSearchKey)) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    url = ApiHosts.API_HOST + "/app/search/normal?q=" + Uri.encode(mSearchKey) + "&l=" + LocaleUtil.getLanguage(getApplicationContext()) + (TextUtils.isEmpty(mSearchParams) ? "" : "&" + mSearchParams);
                } else {
                    url = mRefreshUrl;
                }
                getMvpPresenter().requestSearch(getApplicationContext(), url, 0);
                mSwipeRefreshLayout.setRefreshing(true);
                CommonUtils.hideSoftInput(getApplicationContext(), mEditText);
            }
        });
        mRecyclerView = findViewById(R.id.recycler_view);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#FFEFF1F4"));
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Adapter subclass whose callbacks drive pagination, suggestion clicks and history
        // clearing.
        mSearchAdapter = new SearchResultAdapter(this, mTwitterListener, mOnePageClickListener) {
            @Override
            public void onLoadMore() {
                // Requests the next page only when no load-more is in flight and the last response
                // supplied a next URL.
                if (!mIsLoadMore && !TextUtils.isEmpty(mNextUrl)) {
                    mIsLoadMore = true;
                    getMvpPresenter().requestSearch(getApplicationContext(), mNextUrl, 1);
                }
            }

            @Override
            public void onSuggestionClick(String item) {
                // mSearchKey is set before setText, so when the debounced runnable fires it finds
                // the text equal to mSearchKey and sends no suggestion request.
                mSearchKey = item;
                getMvpPresenter().requestSearch(getApplicationContext(), ApiHosts.API_HOST + "/app/search/normal?q=" + Uri.encode(mSearchKey) +
                        "&l=" + LocaleUtil.getLanguage(getApplicationContext()) + (TextUtils.isEmpty(mSearchParams) ? "" : "&" + mSearchParams), 0);
                mSwipeRefreshLayout.setRefreshing(true);
                CommonUtils.hideSoftInput(getApplicationContext(), mEditText);
                mEditText.setText(item);
                // Puts the cursor after the inserted suggestion.
                mEditText.setSelection(item.length());
            }

            @Override
            public void onClearHistory() {
                // Clears memory, the stored preference and the list; onDestroy writes history only
                // when the list is non-empty, so the removal stays in effect unless a new search
                // succeeds.
                mSearchKeySet.clear();
                PreferenceUtil.remove(getApplicationContext(), "af_search_history");
                mSearchAdapter.clearItems();
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mSearchAdapter);
        // Draws a divider band under every visible child, sized by the types of the child and the
        // next item.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every band ends at the parent's right padding edge.
                final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    int left = parent.getPaddingLeft();
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int top = child.getBottom() + params.bottomMargin;
                    final int position = parent.getChildAdapterPosition(child);
                    int type = mSearchAdapter.getItemViewType(position);
                    // Default band height is 1 dp, spanning from the left padding to the right
                    // edge.
                    int height = CommonUtils.dip2px(getApplicationContext(), 1);
                    // Thicker divider before a type 0 item, indented divider between other items
                    if (position < mSearchAdapter.getItemCount() - 1 && mSearchAdapter.getItemViewType(position + 1) == 0) {
                        // For example, a result row followed by a type 0 item gets a 10 dp band at
                        // full width.
                        height = CommonUtils.dip2px(getApplicationContext(), 10);
                    } else if (position < mSearchAdapter.getItemCount() - 1 && type != 0) {
                        // Other non-last rows whose type is not 0 get a 1 dp band indented 12 dp;
                        // the last row keeps the full-width 1 dp band.
                        left = CommonUtils.dip2px(getApplicationContext(), 12);
                    }
                    final int bottom = top + height;
                    // Any positive left, including a non-zero left padding, paints the strip from
                    // 0 to left in the first colour and the remainder in the divider colour.
                    if (left > 0) {
                        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
                        c.drawRect(0, top, left, bottom, mPaint);
                        mPaint.setColor(Color.parseColor("#FFEFF1F4"));
                        c.drawRect(left, top, right, bottom, mPaint);
                    } else {
                        mPaint.setColor(Color.parseColor("#FFEFF1F4"));
                        c.drawRect(left, top, right, bottom, mPaint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves the space the bands are drawn into: 1 dp per item, or 10 dp when this
                // item's type is not 0, -1 or 5 and the next item is type 0.
                int position = parent.getChildAdapterPosition(view);
                int height = CommonUtils.dip2px(getApplicationContext(), 1);
                int type = mSearchAdapter.getItemViewType(position);
                // -1 is the type value passed when this class builds history and suggestion
                // models.
                if (type != 0 && type != -1 && type != 5
                        && position < mSearchAdapter.getItemCount() - 1 && mSearchAdapter.getItemViewType(position + 1) == 0) {
                    height = CommonUtils.dip2px(getApplicationContext(), 10);
                }
                outRect.set(0, 0, 0, height);
            }
        });
        // Without a preset URL the screen opens on history; otherwise the search group is hidden,
        // an optional title shown and the preset URL loaded at once.
        if (TextUtils.isEmpty(mRefreshUrl)) {
            showHistory();
        } else {
            mGroup.setVisibility(View.INVISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            if (mSearchSchemer != null && !TextUtils.isEmpty(mSearchSchemer.title)) {
                mTitleView.setText(mSearchSchemer.title);
            }
            getMvpPresenter().requestSearch(getApplicationContext(), mRefreshUrl, 0);
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected void setListener() {
    }

    private void showHistory() {
        // Preferences are read only while the in-memory history is empty, so later calls reuse the
        // list updated by successful searches.
        if (mSearchKeySet.isEmpty()) {
            // Stored entries have the form "index:key"
            Set<String> value = PreferenceUtil.getStringSet(this, "af_search_history");
            if (value != null && !value.isEmpty()) {
                List<String> temp = new ArrayList<>();
                for (String str : value) {
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    temp.add(str);
                }
                // Sorting the strings orders entries by their index, because onDestroy writes
                // single-digit indexes 0 to 4; "1:cat" sorts before "3:apple".
                Collections.sort(temp);
                for (String str : temp) {
                    // Keeps everything after the first colon, so a key that itself contains colons
                    // is restored whole; a string without a colon is kept unchanged.
                    String item = str.substring(str.indexOf(":") + 1);
                    mSearchKeySet.add(item);
                }
            }
        }
        // With no history the list keeps whatever it already shows.
        if (mSearchKeySet.isEmpty()) {
            return;
        }
        List<SearchViewModel> viewModelList = new ArrayList<>();
        for (String item : mSearchKeySet) {
            SearchViewModel viewModel = new SearchViewModel(-1);
            viewModel.setSugModel(new SearchSugModel(item, item));
            viewModelList.add(viewModel);
        }
        if (!viewModelList.isEmpty()) {
            // Mode 1 is used for history rows; onSearchSugResponse uses mode 2 for suggestion
            // rows.
            mSearchAdapter.setItemsWithMode(viewModelList, 1);
        }
    }

    @Override
    public void onResponse(List<SearchViewModel> models, String url, int method) {
        // Responses that arrive after the activity is gone are dropped before any view is touched.
        if (!isAlive()) {
            return;
        }
        // Method 1 marks a load-more reply and clears its in-flight flag; any other method is a
        // fresh search whose spinner is stopped.
        if (method == 1) {
            mIsLoadMore = false;
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // An empty reply keeps existing items on load-more and only hides the loading footer; on a
        // fresh search it clears the list and mNextUrl, so onLoadMore stops requesting.
        if (models.isEmpty()) {
            CommonUtils.showToast(getResources().getText(R.string.no_data));
            if (method == 1) {
                mSearchAdapter.setLoading(false);
                mSearchAdapter.notifyDataSetChanged();
                mIsLoadMore = false;
            } else {
                mNextUrl = null;
                mSearchAdapter.setLoading(false);
                mSearchAdapter.setItems(models);
            }
        } else {
            // The url parameter is taken as the next page; the loading footer shows only while
            // such a URL exists.
            mNextUrl = url;
            mSearchAdapter.setLoading(!TextUtils.isEmpty(url));
            if (method == 0) {
                mSearchAdapter.setItems(models);
                // For example, history [b, a] and a successful search for "a" give [a, b];
                // preset-URL searches with no typed key leave history unchanged.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    if (mSearchKeySet.contains(mSearchKey)) {
                        mSearchKeySet.remove(mSearchKey);
                    }
                    mSearchKeySet.add(0, mSearchKey);
                }
            } else {
                mSearchAdapter.appendItems(models);
            }
        }
    }

    @Override
    public void onError(VolleyError error, int method) {
        if (!isAlive()) {
            return;
        }
        CommonUtils.showToast(getResources().getText(R.string.request_fail));
        if (method == 1) {
            mIsLoadMore = false;
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private Runnable mSearchSugRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips work after the activity is gone, for empty text, and for text equal to the
            // submitted query, which suggestion clicks and searches set.
            if (!isAlive()) {
                return;
            }
            String key = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (key.equals(mSearchKey)) {
                return;
            }
            // The reply comes back through onSearchSugResponse with the same key.
            getMvpPresenter().requestSearchSug(SearchActivity.this, key);
        }
    };

    @Override
    public void onSearchSugResponse(String k, List<SearchSugModel> models) {
        if (!isAlive()) {
            return;
        }
        if (TextUtils.isEmpty(k)) {
            return;
        }
        if (models == null || models.isEmpty()) {
            return;
        }
        if (k.equals(mSearchSugKey)) {
            return;
        }
        String key = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!key.equals(k)) {
            return;
        }
        // Recorded so a duplicate reply for the same key does not rebuild the list.
        mSearchSugKey = k;
        List<SearchViewModel> viewModelList = new ArrayList<>();
        for (SearchSugModel model : models) {
            SearchViewModel viewModel = new SearchViewModel(-1);
            viewModel.setSugModel(model);
            viewModelList.add(viewModel);
        }
        if (!viewModelList.isEmpty()) {
            mSearchAdapter.setItemsWithMode(viewModelList, 2);
        }
    }

    /**
     * Opens the tapped result whose tag is an OnePageModel.
     */
    private View.OnClickListener mOnePageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view.getTag() instanceof OnePageModel)) {
                return;
            }
            OnePageModel model = (OnePageModel) view.getTag();
            if (model == null) {
                return;
            }
            // Comment items open only through their scheme and do nothing when it yields no
            // intent.
            if ("comment".equals(model.type)) {
                Intent intent = AppSchemeHelper.createIntentFromScheme(SearchActivity.this, model.scheme);
                if (intent == null) {
                    return;
                }
                startActivity(intent);
                return;
            }
            // Other items prefer the scheme intent with the model attached as "ONE_PAGE_MODEL",
            // and fall back to the detail screen at position 0.
            Intent intent = AppSchemeHelper.createIntentFromScheme(SearchActivity.this, model.scheme);
            if (intent == null) {
                intent = new OnePageDetail.Builder()
                        .setId(model.id)
                        .setPosition(0)
                        .setModel(model)
                        .build()
                        .toIntent(view.getContext());
            } else {
                intent.putExtra("ONE_PAGE_MODEL", model);
            }
            if (intent == null) {
                return;
            }
            startActivity(intent);
        }
    };

    /**
     * Maps item callbacks onto onOptionClicked codes: like 0, follow 1, close 2, comment up 3.
     */
    private OnePageActionListener mTwitterListener = new OnePageActionListener() {
        @Override
        public void onCloseClick(View view) {
            SearchActivity.this.onOptionClicked(view, 2);
        }

        @Override
        public void onFollowClick(View view) {
            SearchActivity.this.onOptionClicked(view, 1);
        }

        @Override
        public void onLikeClick(View view) {
            SearchActivity.this.onOptionClicked(view, 0);
        }

        @Override
        public void onShow(View view, int position) {

        }

        @Override
        public void onVoteConfirm(OnePageModel model, String id, List<String> voteList) {
            SearchActivity.this.onVoteConfirm(model, id, voteList);
        }

        @Override
        public void onScoreConfirm(OnePageModel model, String id, Map<String, String> scoreMap) {
            SearchActivity.this.onScoreConfirm(model, id, scoreMap);
            // The stored counter rises by one per confirm and stops at 4: from 3 it becomes 4, and
            // any value above 3 is left as is.
            int count = PreferenceUtil.getScoreConfirmCount(SearchActivity.this);
            if (count > 3) {
                return;
            }
            count = count + 1;
            PreferenceUtil.setScoreConfirmCount(SearchActivity.this, count);
        }

        @Override
        public void onCommentUp(View view) {
            SearchActivity.this.onOptionClicked(view, 3);
        }

        @Override
        public void onItemClick(OnePageModel model) {
            // Comment items are shared as a rendered image; other items are shared as a link.
            if ("comment".equals(model.type)) {
                // Render the comment off-screen and share it as an image
                final CommentShareView view = (CommentShareView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.view_news_comment_share, mParent, false);
                // The share view joins the parent hidden; INVISIBLE keeps it in layout so it can
                // be drawn and captured.
                mParent.addView(view);
                view.setVisibility(View.INVISIBLE);
                // The dialog stays up until the delayed capture has shared the image and removed
                // the view.
                final ProgressDialog dialog = new ProgressDialog(SearchActivity.this);
                dialog.show();
                NewsGsonModel gsonModel = new NewsGsonModel();
                gsonModel.title = model.quoted_status.text;
                final CommentEntity commentEntity = new CommentEntity();
                commentEntity.content = model.text;
                if (model.author != null) {
                    commentEntity.user = new UserEntity();
                    commentEntity.user.setUsername(model.author.name);
                    commentEntity.user.setAvatar(model.author.avatar);
                }
                if (model.entities != null && model.entities.media != null && model.entities.media.photo != null) {
                    for (OnePageModel.EntitiesModel.MediaModel.PhotoModel photoModel : model.entities.media.photo) {
                        AttachmentEntity entity = new AttachmentEntity();
                        entity.thumb = photoModel.large.url;
                        entity.width = photoModel.large.w;
                        entity.height = photoModel.large.h;
                    }
                }
                // A one-element list holding the comment, built with an instance initializer on an
                // anonymous ArrayList subclass.
                gsonModel.comment_info = new ArrayList<CommentEntity>() {{
                    add(commentEntity);
                }};
                view.setupData(gsonModel, null, new CommentShareView.OnViewRenderedListener() {
                    @Override
                    public void onRendered() {
                        // Waits 1000 ms after rendering before capturing the view's drawing cache.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmap is saved as a JPEG at quality 100 under "share",
                                // named by the current time in milliseconds, then shared, after
                                // which the view is removed and the bitmap recycled.
                                Bitmap bitmap = view.getDrawingCache();
                                String path = CommonUtils.saveBitmap(SearchActivity.this, bitmap, "share", System.currentTimeMillis() + ".jpg", false, 100);
                                Intent intent = new ShareScheme.Builder()
                                        .setText(getString(R.string.news_comment_share_desc))
                                        .setImagePath(path)
                                        .build()
                                        .toIntent(SearchActivity.this);
                                if (intent != null) {
                                    startActivity(intent);
                                }
                                mParent.removeView(view);
                                dialog.cancel();
                                bitmap.recycle();
                            }
                        }, 1000);
                    }
                });
                return;
            }
            // Link sharing needs a share_url; without one the click does nothing.
            if (TextUtils.isEmpty(model.share_url)) {
                return;
            }
            Intent intent = new ShareScheme.Builder()
                    .setText(model.text)
                    .setShareUrl(model.share_url)
                    .setType("tweet")
                    .setId(model.id)
                    .build()
                    .toIntent(SearchActivity.this);
            if (intent != null) {
                startActivity(intent);
            }
        }

        @Override
        public void onCommentClick(OnePageModel model) {
            // For a comment, the detail screen opens for the status it quotes rather than the
            // comment itself.
            if ("comment".equals(model.type)) {
                model = model.quoted_status;
            }
            Intent intent = new OnePageDetail.Builder()
                    .setId(model.id)
                    .setModel(model)
                    .setPosition(0)
                    .build()
                    .toIntent(SearchActivity.this);
            if (intent != null) {
                startActivity(intent);
            }
        }

        @Override
        public void sendComment(String id, String content) {
        }
    };

    public void onResponseOptionError(VolleyError error, int option) {

    }

    public void onResponseOptionSuccess(int option) {

    }

    /**
     * action: 0 like, 1 follow, 2 block, 3 comment up.
     */
    public void onOptionClicked(View view, int action) {
        // Works from any child view: finds its row, the adapter position, and the model in the
        // first entry of that row's items.
        View parent = mRecyclerView.findContainingItemView(view);
        if (parent == null) {
            return;
        }
        int position = mRecyclerView.getChildAdapterPosition(parent);
        SearchViewModel viewModel = mSearchAdapter.getItem(position);
        if (viewModel == null) {
            return;
        }
        if (viewModel.items == null || viewModel.items.isEmpty() || viewModel.items.get(0) == null) {
            return;
        }
        OnePageModel model = viewModel.items.get(0).disp_data;
        if (model == null) {
            return;
        }
        // Block removes the row at once, sends option 4 with the author id for recommend items and
        // the item id otherwise, and deletes the cached model.
        if (action == 2) {
            mSearchAdapter.removeItem(position);
            requestOptions(model.type, "recommend".equals(model.type) && model.author != null ? model.author.id : model.id, 4);
            DataBaseWorker.deleteOnePageModel(this, model);
        } else if (action == 0 && ("comment".equals(model.type) || "tweet".equals(model.type))) {
            if (model.favorited) {
                requestOptions(model.type, model.id, 1);
                model.favorited = false;
                model.favorite_count--;
            } else {
                requestOptions(model.type, model.id, 0);
                model.favorited = true;
                model.favorite_count++;
            }
            ItemViewHolder tmpHolder = (ItemViewHolder) mRecyclerView.getChildViewHolder(parent);
            tmpHolder.updateLikeState(model);
            DataBaseWorker.updateOnePageModelWithType(this, model, 0);
        } else if (action == 1) {
            // Recommend items send a follow request chosen from the current status but keep their
            // local status unchanged.
            if ("recommend".equals(model.type)) {
                requestOptions(model.type, model.author.id, "following".equals(model.author.follow_status) ? 2 : 3);
            } else {
                // Other items flip status: "following" sends 3 and becomes "follow", anything else
                // sends 2 and becomes "following".
                if ("following".equals(model.author.follow_status)) {
                    requestOptions(model.type, model.author.id, 3);
                    model.author.follow_status = "follow";
                } else {
                    requestOptions(model.type, model.author.id, 2);
                    model.author.follow_status = "following";
                }
                if ("comment".equals(model.type) || "tweet".equals(model.type)) {
                    ItemViewHolder tmpHolder = (ItemViewHolder) mRecyclerView.getChildViewHolder(parent);
                    tmpHolder.updateFollowButton(model);
                }
            }
            // Every follow action writes the model to the type 1 cache, even when the local status
            // was left unchanged.
            DataBaseWorker.updateOnePageModelWithType(this, model, 1);
        } else if (action == 3 && ("comment".equals(model.type) || "tweet".equals(model.type))) {
            // Comment-up needs a CommentEntity tag on the clicked view and likes that comment by
            // its id.
            if (!(view.getTag() instanceof CommentEntity)) {
                return;
            }
            CommentEntity comment = (CommentEntity) view.getTag();
            if (comment != null) {
                getMvpPresenter().likeComment(this, String.valueOf(comment.id));
            }
        }
    }

    public void onVoteConfirm(OnePageModel model, String id, List<String> voteList) {
        // The score/vote presenter is created lazily and shared by onVoteConfirm and
        // onScoreConfirm.
        if (mScorePresenter == null) {
            mScorePresenter = new ScoreVotePresenter(tag);
        }
        mScorePresenter.commitPoll(this, id, voteList);
        DataBaseWorker.updateOnePageModelWithType(SearchActivity.this, model, 4);
    }

    public void onScoreConfirm(OnePageModel model, String id, Map<String, String> scoreMap) {
        if (mScorePresenter == null) {
            mScorePresenter = new ScoreVotePresenter(tag);
        }
        mScorePresenter.commitRate(this, id, scoreMap);
        DataBaseWorker.updateOnePageModelWithType(SearchActivity.this, model, 4);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditText != null) {
            // History is saved after super.onDestroy; nothing is written when the list is empty.
            CommonUtils.hideSoftInput(this, mEditText);
        }
        if (!mSearchKeySet.isEmpty()) {
            // Keep the five most recent keys, prefixed with their order
            int i = 0;
            Set<String> value = new HashSet<>();
            for (String key : mSearchKeySet) {
                // A HashSet keeps no order, so each key carries its rank; [x, y] is stored as
                // {"0:x", "1:y"}.
                String index = i++ + ":" + key;
                value.add(index);
                // Stops after the fifth entry, so only the five most recent keys are kept.
                if (i >= 5) {
                    break;
                }
            }
            PreferenceUtil.putStringSet(this, "af_search_history", value);
        }
    }

    @Override
    public SearchContract.Presenter createMvpPresenter() {
        return new SearchPresenter(tag);
    }

    private void requestOptions(String type, int id, int option) {
        // The option presenter is created and attached to this view once, on the first item
        // action.
        if (mOnePageOptionPresenter == null) {
            mOnePageOptionPresenter = new OnePageOptionPresenter();
            mOnePageOptionPresenter.attachView(this);
        }
        mOnePageOptionPresenter.sendOptionAction(type, id, option);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The returning screen may report the item it ended on; without a value the entry position
        // is reused, and anything above 8 is capped to 8.
        if (resultCode == RESULT_OK && data != null) {
            exitPosition = data.getIntExtra("exit_position", enterPosition);
            if (exitPosition > 8) {
                exitPosition = 8;
            }
        }
    }

    @Override
    @TargetApi(21)
    public void setCallback(List<View> squareIconViewList, final int position) {
        // Remembers which item's icons took part in the transition; the exit callback remaps the
        // shared element if the user returns at another position.
        this.enterPosition = position;
        this.exitPosition = position;
        this.sharedViews = squareIconViewList;
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // With no views or an out-of-range position, the callback is removed and the views
                // dropped, so no shared element is mapped.
                if (sharedViews == null || exitPosition >= sharedViews.size()) {
                    setExitSharedElementCallback((SharedElementCallback) null);
                    sharedViews = null;
                    return;
                }
                // Replaces the framework's mapping with the view at exitPosition, then unregisters
                // the callback so the remap applies to one return only; when the position is
                // unchanged the default mapping stays.
                if (exitPosition != position && names.size() > 0 && exitPosition < sharedViews.size()) {
                    names.clear();
                    sharedElements.clear();
                    View view = sharedViews.get(exitPosition);
                    names.add(view.getTransitionName());
                    sharedElements.put(view.getTransitionName(), view);
                    setExitSharedElementCallback((SharedElementCallback) null);
                    sharedViews = null;
                }
            }
        });
    }
}
