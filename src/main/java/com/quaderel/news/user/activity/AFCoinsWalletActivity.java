/*
 * Shows the user's coin wallet: a total, a paged list of coin records, and buttons to earn coins,
 * redeem gifts and share an invite. onCreate asks the presenter for the first page with an empty
 * cursor, and the presenter answers through onResponseCoinsWalletOk or onResponseCoinsWalletError.
 * Each response carries next_daytime, the cursor for the following page. Scrolling to the end
 * calls onLoadMore, and the isLoading and isLoadMore flags stop overlapping requests and choose
 * between appending and replacing the records. The adapter's loading state is set at each step to
 * drive the list's footer.
 */
package com.quaderel.news.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.CoinsRecordListModel;
import com.quaderel.news.model.CoinsWalletModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.AFCoinsWalletContract;
import com.quaderel.news.user.adapter.AFCoinsWalletAdapter;
import com.quaderel.news.user.login.AFCoinsWalletPresenterImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.scheme.WebSchemer;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AFCoinsWalletActivity extends LeftRightActivity<AFCoinsWalletContract.AFCoinsWalletView, AFCoinsWalletContract.AFCoinsWalletPresenter> implements View.OnClickListener, AFCoinsWalletContract.AFCoinsWalletView {
    private MyRecyclerView coinsRecordList;
    private boolean isLoadMore = false;
    private boolean isLoading = false;
    private BaseLinearLayoutManager llManager;
    private TextView mCoinsCountView;
    private LinearLayout mDataLayout;
    private TextView mEarnCoinsView;
    private EmptyView mEmptyView;
    private Button mInviteBtn;
    private LinearLayout mNoDataLayout;
    /**
     * The first non-empty intro schema from a response is kept and used as the target of the
     * earn-coins button.
     */
    private String mScheme;
    /**
     * -1 marks "not yet received", so the total is taken only from the first successful response
     * and later pages leave it alone.
     */
    private int mTotalCoins = -1;
    private TitleView mTitleView;
    /**
     * The paging cursor; empty or "-1" means no further page.
     */
    private String next_daytime;
    private LinearLayout redeemGiftsLayout;
    private AFCoinsWalletAdapter walletAdapter;

    @Override
    public AFCoinsWalletContract.AFCoinsWalletPresenter createMvpPresenter() {
        return new AFCoinsWalletPresenterImpl(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_afcoins_wallet;
    }

    @Override
    protected void initView() {
        this.mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        // The same colour is passed as the title bar colour for the redeem-gifts web page.
        this.mTitleView.setBackgroundColor(Color.parseColor("#1e2126"));
        this.mTitleView.setTitle(getString(R.string.coin_vc_title));
        this.mTitleView.setLeftButton(R.drawable.return_btn_style);
        this.mCoinsCountView = (TextView) findViewById(R.id.coins_count);
        this.mEarnCoinsView = (TextView) findViewById(R.id.earn_coins);
        this.redeemGiftsLayout = (LinearLayout) findViewById(R.id.redeem_gifts_layout);
        this.mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        this.mDataLayout = (LinearLayout) findViewById(R.id.data_ll);
        this.mNoDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        this.mInviteBtn = (Button) findViewById(R.id.invite_btn);
        this.coinsRecordList = (MyRecyclerView) findViewById(R.id.list);
        this.llManager = new BaseLinearLayoutManager(this);
        this.llManager.setOrientation(RecyclerView.VERTICAL);
        this.walletAdapter = new AFCoinsWalletAdapter(this);
        this.coinsRecordList.setAdapter(this.walletAdapter);
        this.coinsRecordList.setLayoutManager(this.llManager);
        // Shows zero until the first response fills in the total.
        this.mCoinsCountView.setText("0");
    }

    @Override
    protected void setListener() {
        this.mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {

            @Override
            public void onLeftClicked() {
                AFCoinsWalletActivity.this.finish();
            }
        });
        this.coinsRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list settles on its last item
                if (!AFCoinsWalletActivity.this.isLoading && AFCoinsWalletActivity.this.walletAdapter.getItemCount() == AFCoinsWalletActivity.this.llManager.findLastVisibleItemPosition() + 1 && newState == 0 && AFCoinsWalletActivity.this.hasMoreData()) {
                    // isLoading blocks a second request while one is in flight and is cleared in
                    // onResponseCoinsWalletOk or onResponseCoinsWalletError. With 20 items and last visible index 19, 19 + 1 ==
                    // 20 triggers the load. newState 0 is the idle state.
                    AFCoinsWalletActivity.this.isLoading = true;
                    AFCoinsWalletActivity.this.walletAdapter.setLoadingState(2);
                    AFCoinsWalletActivity.this.walletAdapter.notifyDataSetChanged();
                    AFCoinsWalletActivity.this.onLoadMore();
                }
            }
        });
        this.mEarnCoinsView.setOnClickListener(this);
        this.redeemGiftsLayout.setOnClickListener(this);
        this.mInviteBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first request as soon as the activity is created.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AFCoinsWalletAdapter adapter = this.walletAdapter;
        if (adapter != null) {
            // Puts the adapter in state 6 as the screen is destroyed; the null check covers an
            // adapter that was never created.
            adapter.setLoadingState(6);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.redeem_gifts_layout) {
            // The redeem page URL is built from the configured news host.
            String url = ApiHosts.newsHost + "/v2/redeemGift";
            Intent intent = new WebSchemer.Builder().setUrl(url).setTitle(getString(R.string.redeem_gifts)).setTag(AppGlobals.redeemGiftTab).setTitleBarColor("#1e2126").build().toIntent(this);
            if (intent != null) {
                startActivity(intent);
            }
        } else if (i == R.id.earn_coins) {
            // mScheme is empty until a response arrives, and startActivity runs only when an
            // intent is returned.
            Intent intent = AppSchemeHelper.createIntentWithTitle(this, this.mScheme, null, true);
            if (intent != null) {
                startActivity(intent);
            }
        } else if (view.getId() == R.id.invite_btn) {
            // After the share starts, a tracking event records the step, the source and whether
            // the user is logged in, as 1 or 0.
            getMvpPresenter().shareInvite(this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("step", "click_share_button");
                jsonObject.put("source", "record");
                if (CommonUtils.isLogin(this)) {
                    jsonObject.put("login", 1);
                } else {
                    jsonObject.put("login", 0);
                }
                SensorsTracker.track(BaseApplication.getCurrentApplication(), "af_share_for_coin", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onRefresh() {
        requestData("");
    }

    private void onLoadMore() {
        this.isLoadMore = true;
        // When called from the scroll listener this always passes, because hasMoreData already
        // rules out "-1".
        if (!"-1".equals(this.next_daytime)) {
            requestData(this.next_daytime);
        }
    }

    private void requestData(String next_daytime2) {
        getMvpPresenter().requestCoinsWallet(next_daytime2);
    }

    @Override
    public void onResponseCoinsWalletOk(CoinsWalletModel model) {
        // Hides any empty or error view left from an earlier failure.
        this.mEmptyView.show(false);
        this.next_daytime = model.getNext_daytime();
        if (TextUtils.isEmpty(this.mScheme)) {
            this.mScheme = model.getIntro_schema();
        }
        int i = this.mTotalCoins;
        // Only the first response sets the total.
        if (i < 0) {
            this.mTotalCoins = model.getTotal();
            this.mCoinsCountView.setText(String.valueOf(this.mTotalCoins));
        }
        if (model == null || model.getRecords() == null || model.getRecords().size() == 0) {
            // An empty page while loading more keeps the shown records and puts the footer in
            // state 3; an empty first page shows the no-data layout instead.
            if (this.isLoadMore) {
                this.mNoDataLayout.setVisibility(View.GONE);
                this.walletAdapter.setLoadingState(3);
            } else {
                this.mDataLayout.setVisibility(View.GONE);
                this.mNoDataLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.isLoadMore) {
            this.mDataLayout.setVisibility(View.VISIBLE);
            this.mNoDataLayout.setVisibility(View.GONE);
            List<CoinsRecordListModel> list = model.getRecords();
            this.walletAdapter.addRecords(list);
            this.walletAdapter.setLoadingState(0);
        } else {
            this.mDataLayout.setVisibility(View.VISIBLE);
            this.mNoDataLayout.setVisibility(View.GONE);
            this.walletAdapter.setRecords(model.getRecords());
        }
        // An empty or negative cursor means this was the last page, so the footer is set to state
        // 3; for example, "-1" parses to -1.
        if (TextUtils.isEmpty(this.next_daytime) || Integer.valueOf(this.next_daytime).intValue() < 0) {
            this.walletAdapter.setLoadingState(3);
        }
        this.walletAdapter.notifyDataSetChanged();
        // Both flags are reset on success and on error.
        this.isLoadMore = false;
        this.isLoading = false;
    }

    @Override
    public void onResponseCoinsWalletError(VolleyError e) {
        // Clearing the flags lets the next scroll to the end try again.
        this.isLoadMore = false;
        this.isLoading = false;
        // With no records on screen, a network error shows the empty view with a retry that
        // reloads from the first page, and any other error shows the server's message or the
        // generic request_fail text as a toast.
        if (this.walletAdapter.getRecordCount() <= 0) {
            if (CommonUtils.isNetworkError(e)) {
                this.mEmptyView.showNothingData(R.drawable.no_network, getString(R.string.network_disable), getString(R.string.refresh_retry));
                this.mEmptyView.setOnRefresh(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AFCoinsWalletActivity.this.mEmptyView.show(true);
                        AFCoinsWalletActivity.this.onRefresh();
                    }
                });
                return;
            }
            String message = "";
            try {
                ErrorEntity error = CommonUtils.getErrorEntity(e);
                if (!(error == null || TextUtils.isEmpty(error.getMessage()))) {
                    message = error.getMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.request_fail);
            }
            CommonUtils.showToast(getApplicationContext(), message);
        } else {
            // With records already shown, the error only resets the footer, so the list keeps its
            // content.
            this.walletAdapter.setLoadingState(0);
            this.walletAdapter.notifyDataSetChanged();
        }
    }

    /**
     * "" and "-1" return false and "42" returns true. Only the exact string "-1" counts as the end
     * here, while onResponseCoinsWalletOk treats any negative value as the end.
     */
    private boolean hasMoreData() {
        return !TextUtils.isEmpty(this.next_daytime) && !"-1".equals(this.next_daytime);
    }
}
