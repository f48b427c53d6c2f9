/*
 * Lists offline-downloaded articles from a local database and controls the background download
 * that fills it. On create, a LiveData query for the 20 newest rows feeds the adapter through a
 * forever observer, and scrolling near the end queries older rows by sort timestamp. The title
 * bar's right button starts or stops the download through OfflineService after checking the
 * network type. Progress arrives as EventBus DownloadProgressEvents, and a connectivity receiver
 * stops the download when the network drops or switches to mobile data. The shared offline-running
 * preference decides the title button, the delete button state and whether those callbacks act,
 * and tapping an item builds an intent that is always marked as offline.
 */
package com.quaderel.news.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.NewsLatestAdapter;
import com.quaderel.news.news.contract.ReservedContract;
import com.quaderel.news.news.db.OfflineNewsDatabase;
import com.quaderel.news.news.presenter.OnePageHomePresenter;
import com.quaderel.news.news.service.OfflineService;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.BaseTitleView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.event.DownloadProgressEvent;
import com.alnodor.news.core.scheme.ColumnsSchemer;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.alnodor.news.core.scheme.OfflineNews;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.SpecialsSchemer;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Show Offline News Activity
 */
public class OfflineArticlesActivity extends LeftRightActivity<ReservedContract.View2, ReservedContract.Presenter>
        implements View.OnClickListener, ReservedContract.View2, XListView.OnXListViewListener {
    /**
     * Besides logging, this string is a request tag that stopOffline and the delete confirmation
     * cancel.
     */
    private final String TAG = "OfflineArticlesActivity";
    /**
     * Public and static; the same string is the URL handed to OfflineService and the tag whose
     * queued requests are cancelled when the download stops.
     */
    public static String OFFLINE_URL = ApiHosts.API_HOST + "/v2/offline/android/archives";
    private TitleView mTitleView;
    private MyRecyclerView mXListView;
    private TextView mTvTime;
    private NewsLatestAdapter mAdapter;
    private View mEmptyLayout;
    private View mDelLayout;
    private Handler mMainHandler;
    private ImageView mDeleteView;
    private List<NewsGsonModel> mList;
    private ConnectionChangeReceiver mConnectionChangeReceiver;
    private NewConfirmDialog mDialog;
    /**
     * True between onResume and onPause; the connectivity receiver reads it to decide whether to
     * show its no-network toast.
     */
    private boolean mIsResume;

    /**
     * Time of the last accepted right click on the title bar, zero until the first one; together
     * with DIFF it drops repeat clicks within one second.
     */
    private long mLastClickTime;

    private static final long DIFF = 1000;

    /**
     * Query for the newest page, observed without a lifecycle owner, so onDestroy has to remove
     * the observer itself.
     */
    private LiveData<List<NewsGsonModel>> mNewsLiveData;
    private OfflineNews mSchemer;
    private static final int TOKEN_QUERY_NEWS = 1;
    private static final int TOKEN_QUERY_NEWS_DATABASE_NOTIFY = 2;

    /**
     * Runs on every emission of the newest-page query: it replaces mList, resets the paging flag,
     * refreshes the empty or list layout and scrolls to the top. The isAlive check stops the work
     * when it reports false, because this observer is not bound to the lifecycle.
     */
    private Observer<List<NewsGsonModel>> mNewsListObserver =
            new Observer<List<NewsGsonModel>>() {
                @Override
                public void onChanged(List<NewsGsonModel> newsList) {
                    if (!isAlive()) return;
                    mIsLoadMore = false;
                    mList = newsList;
                    mAdapter.setNews(mList);
                    handleNewsRequest(OfflineArticlesActivity.this, mList);
                    if (mAdapter.getDataCount() > 0) {
                        mXListView.scrollToPosition(0);
                    }
                }
            };

    private View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Marks the list for a full refresh on return to this screen, which onResume carries
            // out.
            mNeedNotify.set(true);
            // The position comes from the clicked row view; a null item, or a date row flagged by
            // isHotDate, opens nothing.
            int position = mXListView.getChildAdapterPosition(view);
            NewsGsonModel news = mAdapter.getItem(position);

            if (news == null || news.isHotDate()) {
                return;
            }

            // The intent is chosen in this order: redirect items open a web page; http or https
            // URLs open the native article with offline and local-data flags; other URLs go
            // through AppSchemeHelper; URL-less special, scover or ccover items open their own
            // screens; anything still unresolved falls back to the native article.
            Intent intent = null;

            if (news.redirect) {
                intent = new WebSchemer.Builder()
                        .setUrl(news.url)
                        .setTitle(news.title)
                        .setId(String.valueOf(news.id))
                        .build()
                        .buildIntent(OfflineArticlesActivity.this);
            } else {
                if (!TextUtils.isEmpty(news.url)) {
                    if (news.url.startsWith("http://") || news.url.startsWith("https://")) {
                        intent = new NewsSchemer.Builder()
                                .setId(news.id)
                                .setUrl(news.url)
                                .setTitle(news.title)
                                .setSourceUrl(news.source_url)
                                .setDisplayUrl(news.display_url)
                                .setQuickView(news.quickview)
                                .setOffline(true)
                                .setLocalData(true)
                                .build().buildIntent(OfflineArticlesActivity.this);

                    } else {
                        // A non-web URL is treated as an app scheme; when it resolves to a news
                        // intent, it is parsed back into a NewsSchemer so fromOffline can be set
                        // before the intent is rebuilt.
                        intent = AppSchemeHelper.createIntentWithTitle(OfflineArticlesActivity.this, news.url, news.title, true);

                        if (NewsSchemer.isNewsIntent(OfflineArticlesActivity.this, intent))
                        {
                            NewsSchemer newsSchemer = (NewsSchemer) new NewsSchemer.Builder().build().parseUri(intent);
                            newsSchemer.fromOffline = true;
                            intent = newsSchemer.buildIntent(OfflineArticlesActivity.this);
                        }
                    }
                } else {
                    // The special and scover checks are case-sensitive while ccover ignores case,
                    // so a channel of "SPECIAL" matches neither branch, leaves intent null and
                    // takes the fallback below.
                    if ("special".equals(news.channel) || "scover".equals(news.channel)) {
                        intent = new SpecialsSchemer.Builder()
                                .setId(news.id)
                                .setHeadline(PreferenceUtil.getSelectedTabIndex(OfflineArticlesActivity.this) == 0)
                                .build().buildIntent(OfflineArticlesActivity.this);
                    } else if ("ccover".equalsIgnoreCase(news.channel)) {
                        intent = new ColumnsSchemer.Builder()
                                .setHeadline(PreferenceUtil.getSelectedTabIndex(OfflineArticlesActivity.this) == 0)
                                .setId(news.id)
                                .build().buildIntent(OfflineArticlesActivity.this);
                    }
                }

                if (intent == null) {
                    intent = new NewsSchemer.Builder()
                            .setId(news.id)
                            .setUrl(news.url)
                            .setTitle(news.title)
                            .setSourceUrl(news.source_url)
                            .setDisplayUrl(news.display_url)
                            .setQuickView(news.quickview)
                            .setOffline(true)
                            .setLocalData(true)
                            .build().buildIntent(OfflineArticlesActivity.this);
                }

                intent.putExtra("NEWSDATA_TITLE_KEY", news.title);
                // The headline extra is added only for non-redirect items opened while the saved
                // tab index is 0; redirect items get neither this extra nor the title extra.
                if (PreferenceUtil.getSelectedTabIndex(OfflineArticlesActivity.this) == 0) {
                    intent.putExtra("headline", true);
                }
            }
            // These extras are added on every path, so the opened screen receives the stored
            // template and body, the offline marker and the id as a string.
            intent.putExtra("news_template", news.getTemplate());
            intent.putExtra("body", news.getBody());
            // from offline
            intent.putExtra("offline", true);
            intent.putExtra("NEWS_ID_KEY", String.valueOf(news.id));
            startActivity(intent);
            CommonUtils.trackEvent("offline_news_click");
        }
    };

    /**
     * Set by item clicks and cleared in onResume once the adapter has been refreshed.
     */
    private AtomicBoolean mNeedNotify = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must parse as an OfflineNews scheme; init later reads its id to
        // decide whether a download is in progress and at which percent.
        mSchemer = (OfflineNews) new OfflineNews.Builder().build().parseUri(getIntent());
        if (mSchemer == null) {
            // Returning here skips init, the observer and both registrations; onDestroy's receiver
            // and LiveData steps check for null.
            finish();
            return;
        }
        init();
        // Rebuilt from the current API_HOST each time the screen opens, so the service URL and the
        // cancel tag hold the same value.
        OFFLINE_URL = ApiHosts.API_HOST + "/v2/offline/android/archives";
        // First page: the 20 newest rows. onLoadMore asks for a further 20 rows older than a row's
        // sort_timestamp.
        mNewsLiveData = OfflineNewsDatabase.getInstance(this).getNewsDao().loadLatest(20);
        mNewsLiveData.observeForever(mNewsListObserver);
        mTvTime.setText(getString(R.string.offline_last_update) + TimeUtils.getFormattedTime(this,
                PreferenceUtil.getOfflineUpdateTime(this)));

        // Lets onEventMainThread receive download progress; onDestroy undoes the registration.
        EventBus.getDefault().register(this);
        registerReceiver();

        // Analytics "in" event, paired with the "out" event that finish sends.
        new SensorsTracker.SensorsEventBuilder()
                .setEventName("af_offline_article")
                .put("action", "in")
                .put("timestamp", String.valueOf(System.currentTimeMillis()))
                .send(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
        // Records in preferences that this page is in the foreground; onPause sets it back to
        // false.
        PreferenceUtil.setOfflinePageVisible(this, true);
        if (mAdapter != null) {
            // Rows are refreshed only after an item was opened, and the flag is then cleared so
            // later resumes skip the refresh.
            if (mNeedNotify.get()) {
                mAdapter.notifyDataSetChanged();
                mNeedNotify.set(false);
            }
            mAdapter.showGallery();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
        PreferenceUtil.setOfflinePageVisible(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
        if (mNewsLiveData != null) {
            // observeForever has no lifecycle owner, so this removal is the only place
            // mNewsListObserver is detached.
            mNewsLiveData.removeObserver(mNewsListObserver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_articles;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public ReservedContract.Presenter createMvpPresenter() {
        return new OnePageHomePresenter(getRequestTag());
    }

    @Override
    public boolean needCancelRequest() {
        return false;
    }

    /**
     * Must run after mSchemer is set, because the progress check below reads its id.
     */
    private void init() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitle(getString(R.string.offline_articles));
        mTitleView.setTitleViewListener(mTitleViewListener);

        mEmptyLayout = findViewById(R.id.empty_layout);
        mDelLayout = findViewById(R.id.del_layout);
        mTvTime = (TextView) findViewById(R.id.time);
        mDeleteView = (ImageView) findViewById(R.id.delete);

        // Starts with no data; rows arrive from the LiveData observer registered in onCreate.
        mAdapter = new NewsLatestAdapter(this, null, mOnItemClick, null, null, 0);

        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mXListView = (MyRecyclerView) findViewById(R.id.listview);
        mXListView.setAdapter(mAdapter);
        mXListView.setLayoutManager(layoutManager);
        // The next query starts once the last visible position passes size minus 5: with 20 rows
        // in mList, positions 16 and higher trigger it. onLoadMore adds its rows to the adapter
        // only, so mList and this threshold keep the size of the newest page.
        mXListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!mIsLoadMore && mList != null) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastPosition > (mList.size() - 5)) {
                        onLoadMore();
                    }
                }
            }
        });

        mMainHandler = new Handler();

        setupDownview();
        // A download counts as running only when the preference says so and the intent carried an
        // id of 0 or more, which becomes the starting progress; otherwise the running flag is
        // cleared.
        if (mSchemer.id > -1 && PreferenceUtil.isOfflineRunning(this)) {
            mTitleView.setRightButtonWithProgressBar();
            mTitleView.setTitleProgress(mSchemer.id);
        } else {
            PreferenceUtil.setOfflineRunning(this, false);
        }
        // The delete button is disabled while a download runs and enabled otherwise;
        // changeDeleteBtn also swaps its icon.
        if (PreferenceUtil.isOfflineRunning(this)) {
            changeDeleteBtn(false);
        } else {
            changeDeleteBtn(true);
        }
    }

    /**
     * Disabling removes the click listener and swaps the icon, so taps on the grey icon do
     * nothing.
     */
    private void changeDeleteBtn(boolean enable) {
        if (enable) {
            mDeleteView.setOnClickListener(this);
            mDeleteView.setImageResource(R.drawable.delete_offline);
        } else {
            mDeleteView.setOnClickListener(null);
            mDeleteView.setImageResource(R.drawable.delete_unable);
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Returns everything to the idle state: stops the service, clears the running flag, turns the
     * mobile-network prompt back on, cancels requests tagged with the URL and with TAG, restores
     * the download icon and re-enables delete. showToast is true for the title-button stop and for
     * a delete made during a running download.
     */
    private void stopOffline(boolean showToast) {
        OfflineService.stopOffline(this);
        PreferenceUtil.setOfflineRunning(this, false);
        PreferenceUtil.setMobileNetworkNotify(this, true);
        RequestManager.getInstance().getClient().getQueue().cancelByTag(OFFLINE_URL);
        RequestManager.getInstance().getClient().getQueue().cancelByTag(TAG);
        setupDownview();
        changeDeleteBtn(true);
        if (showToast) {
            CommonUtils.showToast(getString(R.string.offline_downloading_cancel));
        }
    }

    /**
     * Switches from the empty view to the list and its delete bar; does nothing while mList is
     * null.
     */
    private void notity() {
        if (mList != null) {
            mEmptyLayout.setVisibility(View.GONE);
            mDelLayout.setVisibility(View.VISIBLE);
            mAdapter.setNews(mList);
            mAdapter.notifyDataSetChanged();
            mAdapter.setFooterState(6);
        }
    }

    /**
     * Starts a download at progress 0: the service gets OFFLINE_URL, and the running flag is set
     * so that the receiver and the title button treat the download as active. Delete is disabled
     * until the download finishes or stops.
     */
    private void request(OfflineArticlesActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        mTitleView.setRightButtonWithProgressBar();
        mTitleView.setTitleProgress(0);
        OfflineService.requestArticleOffline(this, OFFLINE_URL);
        PreferenceUtil.setOfflineRunning(this, true);
        changeDeleteBtn(false);
    }

    private void handleNewsRequest(OfflineArticlesActivity activity, List<NewsGsonModel> newsList) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A null or empty result shows the empty layout only when the adapter reports no items at
        // all.
        if (newsList == null || newsList.isEmpty()) {
            if (mAdapter.getItemCount() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtils.logError(TAG, "handleNewsRequest:" + mList.size());
            notity();
        }
    }

    private boolean mIsLoadMore = false;

    /**
     * Queries up to 20 rows older than the sort_timestamp of the last row in mList. mIsLoadMore
     * blocks overlapping queries; it is reset here only when rows come back, so an empty result
     * leaves it set until the newest-page observer resets it.
     */
    @Override
    public void onLoadMore() {

        if (mIsLoadMore) {
            return;
        }

        if (mList == null || mList.isEmpty()) {
            return;
        }
        NewsGsonModel lastItem = mList.get(mList.size() - 1);
        if (lastItem == null) {
            return;
        }

        mIsLoadMore = true;

        LiveData<List<NewsGsonModel>> liveData = OfflineNewsDatabase.getInstance(this).
                getNewsDao().loadBefore(lastItem.sort_timestamp, 20);

        // The observer removes itself on its first emission, so each call uses a single result;
        // unlike the newest-page observer, it is tied to the activity lifecycle.
        liveData.observe(this, new Observer<List<NewsGsonModel>>() {
            @Override
            public void onChanged(List<NewsGsonModel> newsGsonModels) {
                liveData.removeObserver(this);

                if (newsGsonModels != null && !newsGsonModels.isEmpty()) {
                    mAdapter.addNews(newsGsonModels);
                    mAdapter.notifyDataSetChanged();
                    mIsLoadMore = false;
                }
            }
        });

    }

    /**
     * Only the delete icon uses this listener; it asks for confirmation and first closes any
     * delete dialog that is already open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                mDeleteDialog.cancel();
            }
            mDeleteDialog = new NewConfirmDialog(this, new NewConfirmDialog
                    .ConfirmDialogListener() {
                // stopOffline runs in both branches so the service and all flags are reset; the
                // running check only decides whether the cancel toast appears. The image cache is
                // also cleared, and the adapter is emptied directly.
                @Override
                public void onConfirm(View view) {
                    // 删除离线文章数据库
                    OfflineNewsDatabase.getInstance(OfflineArticlesActivity.this)
                            .getNewsDao()
                            .deleteAll();
                    // 取消离线文章列表的网络请求
                    RequestManager.getInstance().getClient().getQueue().cancelByTag(OFFLINE_URL);
                    RequestManager.getInstance().getClient().getQueue().cancelByTag(TAG);
                    if (PreferenceUtil.isOfflineRunning(OfflineArticlesActivity.this)) {
                        stopOffline(true);
                    } else {
                        stopOffline(false);    // 结束离线服务
                    }
                    ImageLoaderManager.getInstance()
                            .clearCache(BaseApplication.getCurrentApplication());
                    mDeleteDialog.cancel();
                    mAdapter.clearNews();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel(View view) {
                    mDeleteDialog.cancel();
                }
            });
            // The texts are set after show() has been called on the dialog.
            mDeleteDialog.show();
            mDeleteDialog.setConfirm(getString(R.string.offline_delete_yes));
            mDeleteDialog.setCancel(getString(R.string.cancel));
            mDeleteDialog.setContent(getString(R.string.offline_delete));
        }
    }


    /**
     * Kept so that a second tap on delete can close the previous confirm dialog before a new one
     * opens.
     */
    private NewConfirmDialog mDeleteDialog;


    /**
     * The left button closes the screen; the right button starts or stops the download.
     */
    private BaseTitleView.TitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            super.onLeftClicked();
            finish();
        }

        @Override
        public void onRightClicked() {

            // Debounce: if the last accepted click was at 5000 ms, a click at 5600 ms is dropped
            // (diff 600 < 1000) and does not move mLastClickTime, so a click at 6100 ms is
            // accepted. The > 0 check lets the first click through.
            long timeD = System.currentTimeMillis();
            long diff = timeD - mLastClickTime;

            if (mLastClickTime > 0 && diff < DIFF) {
                LogUtils.logError(TAG, "The button is click several times in a short time");
                return;
            }
            mLastClickTime = timeD;

            CommonUtils.trackEvent("offline_download_click");
            // 正在离线中，停止离线进行
            if (PreferenceUtil.isOfflineRunning(OfflineArticlesActivity.this)) {
                stopOffline(true);
            } else {
                int network = CommonUtils.getNetworkType(getApplicationContext());
                switch (network) {
                    // On mobile data the download starts only after the user confirms. Confirming
                    // turns off the mobile-network prompt, so the connectivity receiver does not
                    // stop this download when it sees mobile data.
                    case 1: // 移动网络
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        mDialog = new NewConfirmDialog(OfflineArticlesActivity.this,
                                new NewConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm(View view) {
                                        mDialog.cancel();
                                        mTitleView.setRightButtonWithProgressBar();
                                        PreferenceUtil.setMobileNetworkNotify(OfflineArticlesActivity.this, false);
                                        request(OfflineArticlesActivity.this);
                                    }

                                    @Override
                                    public void onCancel(View view) {
                                        mDialog.cancel();
                                    }
                                });
                        mDialog.show();
                        mDialog.setConfirm(getString(R.string.offline_delete_yes));
                        mDialog.setCancel(getString(R.string.cancel));
                        mDialog.setContent(getString(R.string.offline_network_notify));
                        break;
                    case 0: // WiFi
                        mTitleView.setRightButtonWithProgressBar();
                        request(OfflineArticlesActivity.this);
                        break;
                    case 2: // 无网络
                        CommonUtils.showToast(OfflineArticlesActivity.this, getString(R.string
                                .network_disable_offline));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void setupDownview() {
        mTitleView.setRightButton(R.drawable.offline_download);
    }

    /**
     * EventBus calls this on the main thread for each DownloadProgressEvent. Any progress of 0 or
     * more updates the title; at 100 the icon returns, delete is re-enabled and the newest 20 rows
     * are read synchronously, and they replace the adapter data only when rows come back.
     */
    public void onEventMainThread(DownloadProgressEvent eventPrograss) {
        if (eventPrograss.progress > -1) {
            mTitleView.setTitleProgress(eventPrograss.progress);
            if (eventPrograss.progress == 100) {
                setupDownview();
                changeDeleteBtn(true);

                List<NewsGsonModel> newsList = OfflineNewsDatabase.getInstance(OfflineArticlesActivity.this).getNewsDao().queryLatest(20);

                if (newsList != null && mAdapter != null) {
                    mList = newsList;

                    if (mList != null && !mList.isEmpty()) {
                        mAdapter.setNews(mList);
                    }
                }
            }
        } else {
            // A negative progress ends the indicator: requests for OFFLINE_URL are cancelled only
            // when the adapter lists nothing, and the download icon returns. The running flag and
            // the delete button are left unchanged here.
            if (mAdapter != null &&
                    (mAdapter.getNewsList() == null || mAdapter.getNewsList().isEmpty())) {
                RequestManager.getInstance().getClient().getQueue().cancelByTag(OFFLINE_URL);
            }
            setupDownview();
        }
    }

    /**
     * Acts on connectivity changes only while a download runs and the screen is not finishing. On
     * mobile data, while the prompt is still on, it stops the download and asks whether to
     * continue; confirming turns the prompt off, cancels leftover requests and starts again. With
     * no network, the download is stopped.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || isFinishing() || !PreferenceUtil.isOfflineRunning(context)) {
                return;
            }

            int network = CommonUtils.getNetworkType(context);
            switch (network) {
                case 1: // 移动网络
                    if (PreferenceUtil.needMobileNetworkNotify(OfflineArticlesActivity.this)) {
                        stopOffline(false);
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        mDialog = new NewConfirmDialog(context, new NewConfirmDialog
                                .ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View view) {
                                mDialog.cancel();
                                PreferenceUtil.setMobileNetworkNotify(OfflineArticlesActivity.this, false);
                                RequestManager.getInstance().getClient().getQueue().cancelByTag(OFFLINE_URL);
                                request(OfflineArticlesActivity.this);
                            }

                            @Override
                            public void onCancel(View view) {
                                mDialog.cancel();
                            }
                        });
                        mDialog.show();
                        mDialog.setConfirm(getString(R.string.live_video_continue));
                        mDialog.setCancel(getString(R.string.live_video_exit));
                        mDialog.setContent(getString(R.string.network_notify_live_video));
                    }
                    break;
                case 2: // 无网络
                    LogUtils.logError(TAG, "ativity no network");
                    stopOffline(false);
                    // 仅在前台时提示
                    if (mIsResume) {
                        CommonUtils.showToast(context, getString(R.string.network_disable_offline));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered in onCreate for connectivity broadcasts.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectionChangeReceiver = new OfflineArticlesActivity.ConnectionChangeReceiver();
        registerReceiver(mConnectionChangeReceiver, intentFilter);
    }

    /**
     * Setting the field to null after unregistering makes the second call, from finish and then
     * onDestroy, do nothing; Android throws when a receiver that is not registered is
     * unregistered.
     */
    private void unregisterReceiver() {
        if (mConnectionChangeReceiver != null) {
            unregisterReceiver(mConnectionChangeReceiver);
        }
        mConnectionChangeReceiver = null;
    }

    @Override
    public void finish() {
        // The receiver is removed here as well as in onDestroy, so it stops as soon as the screen
        // finishes. An early finish() from onCreate still sends "out" without a matching "in".
        super.finish();
        unregisterReceiver();

        new SensorsTracker.SensorsEventBuilder()
                .setEventName("af_offline_article")
                .put("action", "out")
                .put("timestamp", String.valueOf(System.currentTimeMillis()))
                .send(this);
    }
}
