package com.quaderel.news.news.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.SubCommentAdapter;
import com.quaderel.news.news.contract.HomeFeedContract;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.presenter.DiscussionPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 所有讨论的部分
 */
public class AllDiscussionsActivity extends LeftRightActivity<HomeFeedContract.View2, HomeFeedContract.Presenter> implements HomeFeedContract.View2 {
    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    private SubCommentAdapter mAdapter;
    private List<SummaryCommentModel> mData = new ArrayList<SummaryCommentModel>();   // 实际使用的数据
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume before loading; the one-hour age filter below measures from this
        // time.
        mQueryCommentTimestamp = System.currentTimeMillis();
        getMvpPresenter().loadNews(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMvpPresenter().refresh();
    }

    private class DiscussionDiffCallback extends DiffUtil.Callback {
        private List<SummaryCommentModel> newData;

        /**
         * The diff must be computed while mData still holds the old list, because the callbacks
         * read mData as the old side. mData is then refilled in place rather than reassigned,
         * since the adapter was built with this list object.
         */
        public void dispatchNewData(List<SummaryCommentModel> newData) {
            this.newData = newData;
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(this, true);
            mData.clear();
            mData.addAll(this.newData);
            diffResult.dispatchUpdatesTo(mAdapter);
        }


        @Override
        public int getOldListSize() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public int getNewListSize() {
            return newData == null ? 0 : newData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            SummaryCommentModel old = mData.get(oldItemPosition);
            SummaryCommentModel next = newData.get(newItemPosition);
            if (old != null && next != null) {
                return old.chat_id == next.chat_id;
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            SummaryCommentModel old = mData.get(oldItemPosition);
            SummaryCommentModel next = newData.get(newItemPosition);
            // A missing or empty id on either side counts as changed, so that row is rebound.
            if (old != null && next != null && !TextUtils.isEmpty(old.id) && !TextUtils.isEmpty(next.id)) {
                return old.id.equals(next.id);
            }
            return false;
        }
    }

    private DiscussionDiffCallback mMyCallback;
    private long mQueryCommentTimestamp;

    @Override
    public HomeFeedContract.Presenter createMvpPresenter() {
        return new DiscussionPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_discussions;
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getResources().getString(R.string.all_discussions));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener(){
            @Override
            public void onLeftClicked() {
                super.onLeftClicked();
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new SubCommentAdapter(this, mData);
        mLayoutManager = new BaseLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = (EmptyView) findViewById(R.id.empty_layout);

        mMyCallback = new AllDiscussionsActivity.DiscussionDiffCallback();


        // Observing with this activity ties the subscription to its lifecycle, so updates stop
        // when it is destroyed.
        ChatMessageDatabase.getInstance(this).getSummaryCommentDao().getSummaryComments(1).observe(this, new Observer<List<SummaryCommentModel>>() {
            @Override
            public void onChanged(@Nullable List<SummaryCommentModel> data) {
                // A null or empty result returns early, so the rows already shown stay unchanged.
                if (data == null || data.isEmpty()) {
                    return;
                }
                Iterator<SummaryCommentModel> iterator = data.iterator();
                Calendar calendar = Calendar.getInstance();
                while (iterator.hasNext()) {
                    SummaryCommentModel model = iterator.next();
                    if (model == null) {
                        iterator.remove();
                    } else {
                        boolean remove = false;
                        // 查询时间超过一小时且讨论超过半天的不再展示
                        if (mQueryCommentTimestamp - model.query_timestamp > 3600 * 1000 && model.mCalendar != null && calendar.getTimeInMillis() - model.mCalendar.getTimeInMillis() > 1000L * 3600 * 12) {
                            iterator.remove();
                            remove = true;
                        }
                        if (!remove) {
                            ChatStateModel stateModel = CommonUtils.getChatState(model.chat_id);
                            if (stateModel != null) {
                                // Example: cnt 10 and read_pos 6 give 10 - 6 - 1 = 3 unread. With
                                // no stored state, all cnt messages count as unread.
                                model.mUnreadCount = model.cnt - stateModel.read_pos - 1;
                            } else {
                                model.mUnreadCount = model.cnt;
                            }
                        }
                    }
                }
                if (!data.isEmpty() && mEmptyView.isShowing()) {
                    mEmptyView.show(false);
                }
                if (!data.isEmpty()) {
                    mMyCallback.dispatchNewData(data);
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void finish() {
        super.finish();
    }
}
