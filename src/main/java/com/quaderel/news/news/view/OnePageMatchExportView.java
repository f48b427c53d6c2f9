/*
 * Shows one exposed match as a RecyclerView list inside a ConstraintLayout: the match header
 * first, then the event, report, article, GIF and tip blocks, with each article followed by its
 * comments. onFinishInflate must run first, because it finds the child views and builds the
 * adapter over the shared mDataList. setupView flattens the model into a mixed list of row
 * objects. The first call copies that list into mDataList and refreshes everything; later calls
 * hand it to NewsMatchDiffCallback, which compares old and new rows by the view type the adapter
 * resolves and dispatches only the changes. isSupportAds reads the last stored match.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.entity.ArticleEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.NewsMatchListModel.DataModel;
import com.quaderel.news.model.NewsMatchListModel.DataModel.ExposedMatchModel.ArticleInfoModel;
import com.quaderel.news.model.NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel;
import com.quaderel.news.model.NewsMatchListModel.DataModel.ExposedMatchModel.MatchReportModel;
import com.quaderel.news.model.NewsMatchListModel.DataModel.ExposedMatchModel.TipsModel;
import com.quaderel.news.model.NewsMatchListModel.NewsMatchEntity;
import com.quaderel.news.model.NewsMatchListModel.NewsMatchGifModel;
import com.quaderel.news.model.NewsMatchListModel.NewsMatchGsonModel;
import com.quaderel.news.model.NewsMatchListModel.TitleModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.NewsMatchAdapter;
import com.quaderel.news.news.animator.NewsItemAnimator;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.model.OnePageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnePageMatchExportView extends ConstraintLayout {
    private RecyclerView mContentRecyclerView;
    private NewsMatchAdapter mNewsMatchAdapter;
    /**
     * Row objects backing the adapter. This one list instance is handed to the adapter and is only
     * changed in place by setupView and updateListItems, never reassigned.
     */
    private List<Object> mDataList = new ArrayList<>();
    private BaseLinearLayoutManager mLayoutManager;
    private View mCloseView;
    private NewsMatchDiffCallback mCallback;
    /**
     * Last exposed match passed to setupView with match info. It stays null until then, which
     * makes isSupportAds return false.
     */
    private NewsMatchListModel.DataModel.ExposedMatchModel mExposedMatchModel;
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    /**
     * Ids of articles and GIF infos in the current rows, each held once. It is cleared and
     * refilled on every setupView call that has match info.
     */
    private List<Long> mNewsIds = new ArrayList<>();

    public OnePageMatchExportView(Context context) {
        super(context);
    }

    public OnePageMatchExportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnePageMatchExportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires children with the ids news_match_content_recycler_view and close in the
        // inflated layout, since both are used without null checks.
        mContentRecyclerView = (RecyclerView) findViewById(R.id.news_match_content_recycler_view);
        mCloseView = findViewById(R.id.close);
        mLayoutManager = new BaseLinearLayoutManager(getContext(), 1, false);
        mContentRecyclerView.setLayoutManager(mLayoutManager);
        mNewsMatchAdapter = new NewsMatchAdapter(getContext(), mDataList);
        mContentRecyclerView.setAdapter(mNewsMatchAdapter);
        NewsItemAnimator newsItemAnimator = new NewsItemAnimator();
        newsItemAnimator.setAddDuration(500L);
        newsItemAnimator.setRemoveDuration(500L);
        // Change animations are off, so a row whose contents differ is rebound in place instead of
        // cross-faded; only adds and removes run the 500 ms animation.
        newsItemAnimator.setSupportsChangeAnimations(false);
        mContentRecyclerView.setItemAnimator(newsItemAnimator);
        mContentRecyclerView.setHasFixedSize(true);
        mContentRecyclerView.setFocusable(false);
        mContentRecyclerView.setNestedScrollingEnabled(false);
        // One callback instance is reused for every diff; it holds the pending new list between
        // updateListItems calls.
        mCallback = new NewsMatchDiffCallback();
    }

    /**
     * Does nothing when exposed_match or its match_info is null, leaving the rows, close button
     * and mNewsIds as they were; category, mSourceTag and pvIdcounter reach the adapter only on
     * the non-null path.
     */
    public void setupView(OnePageModel modelList, View.OnClickListener closeClickListener,String category, String mSourceTag, int pvIdcounter) {
        if (modelList.exposed_match != null && modelList.exposed_match.match_info != null) {
            DataModel.ExposedMatchModel model = modelList.exposed_match;
            mExposedMatchModel = model;
            resetConstraintSet.applyTo(this);
            List<Object> list = new ArrayList();
            NewsMatchListModel.NewsMatchEntity entity = model.match_info;
            list.add(entity);
            List orginalList = new ArrayList();
            if (model.match_event != null) {
                // The playing time is copied onto the event block only while the status is exactly
                // "Playing"; otherwise playingTime keeps its earlier value, while startTime is
                // refreshed on every call.
                if ("Playing".equals(entity.status)) {
                    model.match_event.playingTime = entity.playing_show_time;
                }
                model.match_event.startTime = entity.start_play;
                orginalList.add(model.match_event);
            }
            if (model.gif_article != null) {
                orginalList.add(model.gif_article);
            }
            // The close button is visible only when close_status is exactly "on"; null or any
            // other value hides it.
            mCloseView.setVisibility("on".equals(modelList.close_status) ? VISIBLE : GONE);
            mCloseView.setOnClickListener(closeClickListener);
            mNewsIds.clear();
            // Sorting uses the elements' own Comparable order, so every block added to orginalList
            // must be comparable with the others or sort throws ClassCastException.
            Collections.sort(orginalList);
            for (Object obj : orginalList) {
                // Each block kind is kept only when its inner list has entries, so an empty block
                // adds no row and no title.
                if (obj instanceof MatchEventModel) {
                    MatchEventModel eventModel = (MatchEventModel) obj;
                    if (eventModel.list != null && !eventModel.list.isEmpty()) {
                        list.add(obj);
                    }
                } else if (obj instanceof MatchReportModel) {
                    MatchReportModel matchReportModel = (MatchReportModel) obj;
                    if (matchReportModel.list != null && !matchReportModel.list.isEmpty()) {
                        // A report adds a title row first. Each article then follows, with its
                        // non-null comments directly after it, and each comment is linked to that
                        // article's id as a string.
                        list.add(new TitleModel(matchReportModel.title));
                        for (NewsMatchGsonModel newsModel : matchReportModel.list) {
                            list.add(newsModel);
                            if (!mNewsIds.contains(newsModel.id)) {
                                mNewsIds.add(newsModel.id);
                            }
                            if (newsModel.comment_info != null && !newsModel.comment_info.isEmpty()) {
                                for (CommentEntity comment : newsModel.comment_info) {
                                    if (comment != null) {
                                        comment.setArticle(new ArticleEntity(String.valueOf(newsModel.id)));
                                        list.add(comment);
                                    }
                                }
                            }
                        }
                    }
                } else if (obj instanceof ArticleInfoModel) {
                    // Article blocks add the same article-and-comment rows as reports, but without
                    // a title row.
                    ArticleInfoModel articleInfoModel = (ArticleInfoModel) obj;
                    if (articleInfoModel.list != null && !articleInfoModel.list.isEmpty()) {
                        for (NewsMatchGsonModel newsModel : articleInfoModel.list) {
                            list.add(newsModel);
                            if (!mNewsIds.contains(newsModel.id)) {
                                mNewsIds.add(newsModel.id);
                            }
                            if (newsModel.comment_info != null && !newsModel.comment_info.isEmpty()) {
                                for (CommentEntity comment : newsModel.comment_info) {
                                    if (comment != null) {
                                        comment.setArticle(new ArticleEntity(String.valueOf(newsModel.id)));
                                        list.add(comment);
                                    }
                                }
                            }
                        }
                    }
                } else if (obj instanceof NewsMatchGifModel) {
                    NewsMatchGifModel gifModel = (NewsMatchGifModel) obj;
                    // A GIF block becomes one row, and only when info.sub_items.archives is
                    // non-empty; its info id is recorded like an article id.
                    if (gifModel.info != null && gifModel.info.sub_items != null && gifModel.info.sub_items.archives != null && !gifModel.info.sub_items.archives.isEmpty()) {
                        list.add(obj);
                        if (!mNewsIds.contains(gifModel.info.id)) {
                            mNewsIds.add(gifModel.info.id);
                        }
                    }
                } else if (obj instanceof TipsModel) {
                    TipsModel tipsModel = (TipsModel) obj;
                    if (tipsModel.list != null && !tipsModel.list.isEmpty()) {
                        // The title row carries the "more" title and url only when tipsModel.more
                        // is set.
                        list.add(tipsModel.more != null ? new TitleModel(tipsModel.title, tipsModel.more.title, tipsModel.more.url) : new TitleModel(tipsModel.title));
                        // Items with mood -2 are skipped when numbering the mood sub-index
                        int i = 0;
                        for (NewsMatchGsonModel newsModel : tipsModel.list) {
                            // For moods 3, -2, 5 the sub-indices become 0, unset, 1; the -2 item
                            // keeps whatever newsMoodSubIndex it already had.
                            if (newsModel.mood != -2) {
                                newsModel.newsMoodSubIndex = i;
                                i++;
                            }
                            list.add(newsModel);
                            if (!mNewsIds.contains(newsModel.id)) {
                                mNewsIds.add(newsModel.id);
                            }
                            if (newsModel.comment_info != null && !newsModel.comment_info.isEmpty()) {
                                // Unlike report and article blocks, tip comments are added without
                                // being linked to their article.
                                for (CommentEntity comment : newsModel.comment_info) {
                                    if (comment != null) {
                                        list.add(comment);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            mNewsMatchAdapter.setCategory(category);
            mNewsMatchAdapter.setSourceTag(mSourceTag);
            mNewsMatchAdapter.setDisplayMode(pvIdcounter);
            // The first filled load copies rows straight into mDataList and refreshes the whole
            // adapter, since there are no old rows to diff against.
            if (mDataList.isEmpty()) {
                mDataList.clear();
                mDataList.addAll(list);
                mNewsMatchAdapter.notifyDataSetChanged();
                return;
            }
            mCallback.updateListItems(list);
        }
    }

    /**
     * Compares mDataList as the old list with mNewDataList as the new one. Because it reads
     * mDataList directly, it is only valid while mDataList still holds the old rows.
     */
    public class NewsMatchDiffCallback extends DiffUtil.Callback {
        private List<Object> mNewDataList;

        public NewsMatchDiffCallback() {
        }

        @Override
        public int getOldListSize() {
            // The old size comes from the adapter while old items are read from mDataList, so the
            // adapter's count must equal mDataList's size.
            return mNewsMatchAdapter.getItemCount();
        }

        @Override
        public int getNewListSize() {
            return mNewDataList == null ? 0 : mNewDataList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object tempOldItem = mDataList.get(oldItemPosition);
            Object tempNewItem = mNewDataList.get(newItemPosition);
            int oldType = mNewsMatchAdapter.resolveViewType(tempOldItem);
            int newType = mNewsMatchAdapter.resolveViewType(tempNewItem);
            if (oldType != newType) {
                return false;
            }
            if (oldType != 0) {
                if (oldType != 1) {
                    if (oldType != 2) {
                        return false;
                    }
                    NewsMatchGifModel oldmodel = (NewsMatchGifModel) tempOldItem;
                    NewsMatchGifModel newmodel = (NewsMatchGifModel) tempNewItem;
                    return oldmodel.index == newmodel.index && !TextUtils.isEmpty(oldmodel.title) && oldmodel.title.equals(newmodel.title) && oldmodel.info != null && oldmodel.info.equals(newmodel.info);
                } else {
                    MatchEventModel oldEventModel = (MatchEventModel) tempOldItem;
                    MatchEventModel newEventModel = (MatchEventModel) tempNewItem;
                    if (oldEventModel.index == newEventModel.index) {
                        return true;
                    }
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object tempOldItem = mDataList.get(oldItemPosition);
            Object tempNewItem = mNewDataList.get(newItemPosition);
            int oldType = mNewsMatchAdapter.resolveViewType(tempOldItem);
            int newType = mNewsMatchAdapter.resolveViewType(tempNewItem);
            if (oldType != newType) {
                return false;
            }
            if (oldType != 0) {
                NewsMatchGifModel oldmodel;
                NewsMatchGifModel newmodel;
                if (oldType != 1) {
                    if (oldType != 2) {
                        return false;
                    }
                    oldmodel = (NewsMatchGifModel) tempOldItem;
                    newmodel = (NewsMatchGifModel) tempNewItem;
                    // Two GIFs with no archives are equal, and one empty with one non-empty
                    // differ. Otherwise the sizes must match and old must contain every new entry.
                    // For example, old [a, b] and new [b, a] count as unchanged, while new [a, c]
                    // does not.
                    return (oldmodel.info == null || oldmodel.info.sub_items == null || oldmodel.info.sub_items.archives == null || oldmodel.info.sub_items.archives.isEmpty()) && (newmodel.info == null || newmodel.info.sub_items == null || newmodel.info.sub_items.archives == null || newmodel.info.sub_items.archives.isEmpty()) ? true : oldmodel.info == null || oldmodel.info.sub_items == null || oldmodel.info.sub_items.archives == null || oldmodel.info.sub_items.archives.isEmpty() || newmodel.info == null || newmodel.info.sub_items == null || newmodel.info.sub_items.archives == null || newmodel.info.sub_items.archives.isEmpty() ? false : oldmodel.info.sub_items.archives.size() != newmodel.info.sub_items.archives.size() ? false : oldmodel.info.sub_items.archives.containsAll(newmodel.info.sub_items.archives);
                } else {
                    MatchEventModel oldEventModel = (MatchEventModel) tempOldItem;
                    MatchEventModel newEventModel = (MatchEventModel) tempNewItem;
                    // Event contents are never equal when either list is null or empty, so such
                    // rows always rebind; otherwise equal sizes plus containsAll decide.
                    return (oldEventModel == null || newEventModel == null || oldEventModel.list == null || oldEventModel.list.isEmpty() || newEventModel.list == null || newEventModel.list.isEmpty()) ? false : oldEventModel.list.size() != newEventModel.list.size() ? false : oldEventModel.list.containsAll(newEventModel.list);
                }
            } else if ((!(!TextUtils.isEmpty(((NewsMatchEntity) tempOldItem).fs_A) && !TextUtils.isEmpty(((NewsMatchEntity) tempOldItem).fs_B) && !TextUtils.isEmpty(((NewsMatchEntity) tempNewItem).fs_A) && !TextUtils.isEmpty(((NewsMatchEntity) tempNewItem).fs_B) && ((NewsMatchEntity) tempOldItem).fs_A.equals(((NewsMatchEntity) tempNewItem).fs_A) && ((NewsMatchEntity) tempOldItem).fs_B.equals(((NewsMatchEntity) tempNewItem).fs_B) && !TextUtils.isEmpty(((NewsMatchEntity) tempOldItem).playing_show_time) && ((NewsMatchEntity) tempOldItem).playing_show_time.equals(((NewsMatchEntity) tempNewItem).playing_show_time)) || ((((NewsMatchEntity) tempOldItem).events == null && ((NewsMatchEntity) tempNewItem).events != null) || (((NewsMatchEntity) tempOldItem).events != null && ((NewsMatchEntity) tempNewItem).events == null))) || (((NewsMatchEntity) tempOldItem).events != null && ((NewsMatchEntity) tempOldItem).events.size() != ((NewsMatchEntity) tempNewItem).events.size())) {
                return false;
            } else {
                // After that, ext_info decides: both null means equal, one null or a size
                // difference means changed, and otherwise old must contain all new entries.
                if (((NewsMatchEntity) tempOldItem).ext_info == null && ((NewsMatchEntity) tempNewItem).ext_info == null) {
                    return true;
                }
                if (((NewsMatchEntity) tempOldItem).ext_info == null || ((NewsMatchEntity) tempNewItem).ext_info == null || ((NewsMatchEntity) tempOldItem).ext_info.size() != ((NewsMatchEntity) tempNewItem).ext_info.size()) {
                    return false;
                }
                if (((NewsMatchEntity) tempOldItem).ext_info.containsAll(((NewsMatchEntity) tempNewItem).ext_info)) {
                    return true;
                }
                return false;
            }
        }

        public void updateListItems(List<Object> newList) {
            // The diff must run while mDataList still holds the old rows, because the callback
            // reads old items from it. Only then is the list replaced and the updates dispatched,
            // so the adapter binds the new rows. Passing true also detects moves.
            mNewDataList = newList;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(this, true);
            mDataList.clear();
            mDataList.addAll(newList);
            result.dispatchUpdatesTo(mNewsMatchAdapter);
        }
    }

    /**
     * Returns false until setupView has stored a match with match info; after that it defers to
     * that match.
     */
    public boolean isSupportAds() {
        if (mExposedMatchModel == null || mExposedMatchModel.match_info == null) {
            return false;
        }
        return mExposedMatchModel.match_info.isSupportAds();
    }
}
