/*
 * Lets the user pick a language or region from a list loaded by the presenter and applies the
 * choice app-wide. Tapping an entry other than the current one stores it and opens a confirm
 * dialog. Confirming logs the change, records the target code in AppGlobals.pendingUrl, and starts
 * the switch through AppWorker while a progress dialog blocks the screen. The outcome arrives
 * later as an EventBus event. ChangeEvent or ChangeSuccessEvent persist the new code, reset cached
 * configuration and finish the screen, and ChangeSuccessEvent also restarts the app.
 * LanguageChangeFailedEvent dismisses the progress dialog, shows a toast, and puts pendingUrl back
 * to the saved code.
 */
package com.quaderel.news.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.adapter.SwitchLanguageAdapter;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.common.contract.SwitchLanguageContract;
import com.quaderel.news.common.presenter.SwitchLanguagePresenterImpl;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.entity.SwitchLanguageEntity;
import com.quaderel.news.entity.SwitchLanguageItemEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.managers.CommonLinearLayoutManager;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.BaseTitleView;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.SwitchLanguageDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.LanguageChangeFailedEvent;
import com.alnodor.news.core.event.ChangeSuccessEvent;
import com.alnodor.news.core.event.ChangeEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchLanguageActivity extends LeftRightActivity<SwitchLanguageContract.SwitchLanguageView, SwitchLanguageContract.SwitchLanguagePresenter> implements SwitchLanguageContract.SwitchLanguageView {

    private RecyclerView mRecyclerView;
    private SwitchLanguageAdapter mAdapter;

    private ProgressDialog mProgressDialog;
    private SwitchLanguageDialog mConfirmDialog;
    /**
     * Holds the entry picked in the list; it is read on confirm and again in swichResult, which
     * expects it to have been set.
     */
    private SwitchLanguageItemEntity mChangedTemp;
    private EmptyView mEmptyView;
    private TitleView mTitleView;

    /**
     * The title bar's back button closes the screen.
     */
    private BaseTitleView.TitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            super.onLeftClicked();
            SwitchLanguageActivity.this.finish();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecyclerView = findViewById(R.id.recycler_view);
        mTitleView = findViewById(R.id.titlebar_layout);
        mEmptyView = findViewById(R.id.view_list_empty_layout);
        mConfirmDialog = new SwitchLanguageDialog(this, dialogListener);
        mTitleView.setTitle(getString(R.string.switch_language_title));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(mTitleViewListener);
        mRecyclerView.setLayoutManager(new CommonLinearLayoutManager(this));
        // Registered here and unregistered in onDestroy; the onEventMainThread methods below
        // receive the switch outcome on the main thread.
        EventBus.getDefault().register(this);
        // The adapter gets the current location code as well as the click listener; the list data
        // arrives later in onDataResponse.
        mAdapter = new SwitchLanguageAdapter(this, mOnItemClickListener, null, LocaleUtil.getCurrentLocationCode(this));
        mRecyclerView.setAdapter(mAdapter);
        getMvpPresenter().requestLanguages();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private SwitchLanguageAdapter.ItemClickListener mOnItemClickListener = new SwitchLanguageAdapter.ItemClickListener() {
        @Override
        public void onItemClick(SwitchLanguageItemEntity item) {
            // Tapping the language already in use does nothing.
            if(TextUtils.equals(item.getLocation_code(), LocaleUtil.getCurrentLocationCode(SwitchLanguageActivity.this))){
                return;
            }
            mChangedTemp = item;
            mConfirmDialog.show();
            mConfirmDialog.setNation(item.getLocation_name(), item.getNation_logo());
        }
    };

    private SwitchLanguageDialog.ConfirmDialogListener dialogListener = new SwitchLanguageDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(View v) {
            // Re-checks the stored choice, so a null, empty or unchanged code makes confirm a
            // no-op.
            if (mChangedTemp != null && !TextUtils.isEmpty(mChangedTemp.getLocation_code()) && !mChangedTemp.getLocation_code().equals(LocaleUtil.getCurrentLocationCode(SwitchLanguageActivity.this))) {
                // The saved code is logged as the "before" value, ahead of any change.
                report(PreferenceUtil.getSavedLocationCode(SwitchLanguageActivity.this), mChangedTemp.getLocation_code());
                // pendingUrl holds the target code until the outcome event arrives; the failure
                // handler restores it.
                AppGlobals.pendingUrl = mChangedTemp.getLocation_code();
                String apiHost = ApiHosts.apiHost;
                String newsHost = ApiHosts.newsHost;
                String matchHost = ApiHosts.matchHost;
                String dataHost = ApiHosts.dataHost;
                String userHost = ApiHosts.userHost;
                String imageHost = ApiHosts.imageHost;
                String videoHost = ApiHosts.videoHost;
                String shareHost = ApiHosts.shareHost;
                String configHost = ApiHosts.configHost;
                // Outstanding network requests are cleared before the locale switch starts.
                RequestManager.getInstance().clearRequests();
                PreferenceUtil.setLanguageSwitching(SwitchLanguageActivity.this, true);
                // The result of this call comes back as one of the three events handled below; the
                // progress dialog stays up until then.
                AppWorker.switchLocale(SwitchLanguageActivity.this, true, AppGlobals.pendingUrl, "");
                PreferenceUtil.putString(SwitchLanguageActivity.this.getApplicationContext(), "af_team_guide_team", null);
                PreferenceUtil.putBoolean(SwitchLanguageActivity.this.getApplicationContext(), "af_team_guide_init", false);
                // The progress dialog is created on first use and reused on later confirms.
                if(mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(SwitchLanguageActivity.this,false);
                }
                mProgressDialog.show();
            }
        }

        @Override
        public void onCancel(View v) {

        }
    };

    /**
     * Persists the chosen code and clears state tied to the old one: tab, home and user config are
     * blanked and the last request time is set to 0. It also refreshes settings and config, drops
     * two disk cache entries and the image cache, and re-registers analytics properties. Then it
     * resets the current tab to 0, sets the result code, dismisses the progress dialog and
     * finishes.
     */
    private void swichResult(boolean clear) {
        PreferenceUtil.setLanguageChanged(SwitchLanguageActivity.this, true);
        PreferenceUtil.saveLocationCode(SwitchLanguageActivity.this, mChangedTemp.getLocation_code());
        PreferenceUtil.setTabConfig(SwitchLanguageActivity.this, "");
        AppService.refreshSettings(SwitchLanguageActivity.this, true);
        PreferenceUtil.setLastRequestTime(SwitchLanguageActivity.this, 0L);
        PreferenceUtil.setHomeConfig(SwitchLanguageActivity.this, "");
        AppService.refreshConfig(SwitchLanguageActivity.this, false);
        PreferenceUtil.setUserConfig(BaseApplication.getAppContext(), "");
        RequestManager.getInstance().getCacheManager().getDiskCache().remove(AppGlobals.offlineArchivesUrl);
        RequestManager.getInstance().getCacheManager().getDiskCache().remove("OfflineArticlesActivity");
        ImageLoaderManager.getInstance().clearCache(BaseApplication.getAppContext());
        SensorsTracker.registerCommonProperties(SwitchLanguageActivity.this, SensorsDataAPI.sharedInstance(SwitchLanguageActivity.this));
        // ChangeSuccessEvent passes false and so restarts the app here; ChangeEvent passes true
        // and only finishes this screen.
        if(!clear) {
            CommonUtils.restartApp(SwitchLanguageActivity.this);
        }
        PreferenceUtil.setCurrentTab(SwitchLanguageActivity.this, 0);
        setResult(AppGlobals.flagLightMode);
        if(null != mProgressDialog && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        finish();
    }

    public void onEventMainThread(ChangeEvent e) {
        swichResult(true);
    }

    /**
     * On failure nothing is persisted; the spinner is dismissed and pendingUrl goes back to the
     * code still saved in preferences.
     */
    public void onEventMainThread(LanguageChangeFailedEvent e) {
        if(null != mProgressDialog && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        CommonUtils.showToast(getString(R.string.change_failed));
        AppGlobals.pendingUrl = PreferenceUtil.getSavedLocationCode(SwitchLanguageActivity.this);
    }

    public void onEventMainThread(ChangeSuccessEvent e) {
        swichResult(false);
    }


    /**
     * Sends a "user_change_language" analytics event with the old and new codes; if building the
     * JSON fails, the error is printed and no event is sent.
     */
    private void report(String before, String after) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("before_change", before);
            properties.put("after_change", after);
            SensorsTracker.track(BaseApplication.getAppContext(), "user_change_language", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean needTitleTransparent() {
        return super.needTitleTransparent();
    }

    @Override
    public SwitchLanguageContract.SwitchLanguagePresenter createMvpPresenter() {
        return new SwitchLanguagePresenterImpl(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_language;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onDataResponse(SwitchLanguageEntity entity, boolean isRefresh, boolean isLoadMore) {
        // A null or empty response is replaced by the built-in default list, so the user still
        // gets choices offline.
        if(entity == null || entity.getData() == null || entity.getData().isEmpty()){
            entity = CommonUtils.getDefaultLanguages(SwitchLanguageActivity.this);
        }
        // Hidden location codes are removed through the iterator, which allows removal while
        // looping.
        Iterator<SwitchLanguageItemEntity> it = entity.getData().iterator();
        while (it.hasNext()) {
            SwitchLanguageItemEntity next = it.next();
            if (next != null && next.getLocation_code() != null && LocaleUtil.isHidden(next.getLocation_code())) {
                it.remove();
            }
        }
        // Filtering can empty the list, in which case the empty view is shown instead.
        if(entity != null && (entity.getData() != null && !entity.getData().isEmpty())){
            mAdapter.setData(entity.getData());
            mAdapter.notifyDataSetChanged();
            mEmptyView.show(false);
            // Only a refresh result is saved to preferences as JSON; a serialization error is
            // printed and the list is still shown.
            if(isRefresh){
                try {
                    PreferenceUtil.saveLanguageList(SwitchLanguageActivity.this, JSON.toJSONString(entity));
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An empty load-more result leaves the current list and shows no error.
            if(!isLoadMore) {
                mEmptyView.onEmpty(getString(R.string.request_fail));
            }
        }
    }

    public void onRequestError() {

    }

    private void showEmptyError() {
        mEmptyView.onEmpty(getString(R.string.request_fail));
    }
}
