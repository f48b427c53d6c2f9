/*
 * Runs database writes and related refresh requests in the background. Each queued Intent carries
 * an action string and a "DATA" extra, and onHandleWork routes it to a DAO of the chat, one-page
 * or real-time database. Many one-page updates then post an OnePageHolder with a numeric code on
 * the default EventBus, so listeners can react after the row changes. Two paths also do network
 * work. requestTweetUpdates sends the keys of up to 20 cached rows and applies the changes
 * returned for each item. requestCommentsForPages walks up to 20 rows and fetches comments one row
 * at a time through requestOnePageComment, which runs the callback that starts the next request.
 */
package com.quaderel.news.news.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.AppJobIntentService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.CommentListEntity;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.news.converter.NewsConverters;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.model.ImpressionModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.alnodor.news.core.event.OnePageHolder;
import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.model.DataModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 使用JobIntentService在后台处理数据库写入任务。
 */
@Deprecated
public class DataBaseService extends AppJobIntentService {

    /**
     * Used as the HttpRequester tag for every request made here and as the log tag in
     * requestOnePageComment.
     */
    private final String tag = "DataBaseService";

    /**
     * Dispatches on the intent action, and each branch reads its payload from the "DATA" extra, so
     * a caller must put the matching type under that key. When that payload is missing the branch
     * returns without writing. Any exception from a DAO call or a parcel read is caught at the end
     * and only printed, so a failed write is dropped and the next queued intent still runs.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            // Each action string must match exactly, including its mixed case, for its branch to
            // run; an unknown action falls through every branch and does nothing.
            if ("ACTION_INSERT_CHAT_MODEL".equals(action)) {
                DataModel.ChatModel chatModel = intent.getParcelableExtra("DATA");
                if (chatModel == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatArticleDao().insert(chatModel);
            } else if ("ACTION_INSERT_Comment_Chat_Model_LIST".equals(action)) {
                ArrayList<CommentChatModel> chatModelList = intent.getParcelableArrayListExtra("DATA");
                // An empty list returns early here, while the summary-comment and real-time list
                // branches below only reject null and pass an empty list on to the DAO.
                if (chatModelList == null || chatModelList.isEmpty()) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatMessageDao().insertAll(chatModelList);
            } else if ("ACTION_INSERT_Comment_Chat_Model".equals(action)) {
                CommentChatModel commentChatModel = intent.getParcelableExtra("DATA");
                if (commentChatModel == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatMessageDao().insert(commentChatModel);
            } else if ("ACTION_INSERT_ChatStateModel".equals(action)) {
                ChatStateModel chatStateModel = intent.getParcelableExtra("DATA");
                if (chatStateModel == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatStateDao().insert(chatStateModel);
            } else if ("ACTION_DELETE_ChatStateModel".equals(action)) {
                ChatStateModel chatStateModel = intent.getParcelableExtra("DATA");
                if (chatStateModel == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatStateDao().delete(chatStateModel);
            } else if ("ACTION_INSERT_SummaryCommentModel".equals(action)) {
                final SummaryCommentModel summaryCommentModel = intent.getParcelableExtra("DATA");
                if (summaryCommentModel == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().insert(summaryCommentModel);
            } else if ("ACTION_INSERT_SummaryCommentModel_LIST".equals(action)) {
                final ArrayList<SummaryCommentModel> summaryCommentModels = intent.getParcelableArrayListExtra("DATA");
                if (summaryCommentModels == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().insertAll(summaryCommentModels);
            } else if ("ACTION_UPDATE_SummaryCommentModel".equals(action)) {
                final SummaryCommentModel summaryCommentModel = intent.getParcelableExtra("DATA");
                if (summaryCommentModel == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().update(summaryCommentModel);
            } else if ("ACTION_UPDATE_SummaryCommentModel_LIST".equals(action)) {
                final ArrayList<SummaryCommentModel> summaryCommentModels = intent.getParcelableArrayListExtra("DATA");
                if (summaryCommentModels == null) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().updateAll(summaryCommentModels);
            } else if ("ACTION_DELETE_SummaryCommentModel".equals(action)) {
                // -1 is the missing-value marker here, so an id of 0 is still deleted; the
                // comment-cache branch further down uses 0 as its marker instead.
                final int id = intent.getIntExtra("DATA", -1);
                if (id == -1) {
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().deleteById(id);
            } else if ("ACTION_INSERT_ALL_REALTIME_MESSAGE".equals(action)) {
                final ArrayList realtimeModels = intent.getParcelableArrayListExtra("DATA");
                if (realtimeModels == null) {
                    return;
                }
                RealTimeMatchDatabase.getInstance(this).getRealTimeMatchDao().insertAll(realtimeModels);
            } else if ("ACTION_UPDATE_ONE_PAGE_MODEL".equals(action)) {
                final OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                if (onePageModel == null) {
                    return;
                }
                // TYPE selects which columns of the one-page row are written and which event code
                // is posted; a missing TYPE reads as -1, matches no branch, and nothing is written
                // or posted.
                int type = intent.getIntExtra("TYPE", -1);
                if (type == 0) {
                    // Only the favorite columns of the row keyed by type and id change, and the
                    // holder posted next carries code 0.
                    OnepageDatabase.getInstance(this).getOnePageDao().updateFavorite(onePageModel.type, onePageModel.id, onePageModel.favorite_count, onePageModel.favorited);
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 0);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 1) {
                    //添加或取消对某人的关注
                    if (onePageModel.author == null) {
                        return;
                    }
                    // found becomes true when either query returns rows, even if no row actually
                    // changes, and only then is code 1 posted.
                    boolean found = false;
                    List<OnePageModel> onePageModels = null;
                    onePageModels = OnepageDatabase.getInstance(this).getOnePageDao().queryByAuthorId(onePageModel.author_id);
                    if (onePageModels != null && !onePageModels.isEmpty()) {
                        found = true;
                        for (OnePageModel model : onePageModels) {
                            // Only cached rows whose author already has a non-empty follow_status
                            // are rewritten, so rows with no follow state keep it empty.
                            if (model.author != null
                                    && !TextUtils.isEmpty(model.author.follow_status)) {
                                model.author.follow_status = onePageModel.author.follow_status;
                                OnepageDatabase.getInstance(this).getOnePageDao().updateAuthor(model.type, model.id, new NewsConverters().authorToString(model.author));
                            }
                        }
                    }

                    // Recommend rows hold a list of authors rather than one, so every matching
                    // entry in each list gets the new follow_status, and the list is written back
                    // only when at least one entry matched.
                    List<OnePageModel> recommendList = OnepageDatabase.getInstance(this).getOnePageDao().queryByType("recommend");
                    if (recommendList != null && !recommendList.isEmpty()) {
                        found = true;
                        for (OnePageModel model : recommendList) {
                            if (model.authors == null || model.authors.isEmpty()) {
                                continue;
                            }
                            boolean hasChanged = false;
                            for (OnePageModel.AuthorModel authorItem : model.authors) {
                                if (authorItem != null && authorItem.id == onePageModel.author_id) {
                                    authorItem.follow_status = onePageModel.author.follow_status;
                                    hasChanged = true;
                                }
                            }
                            if (hasChanged) {
                                OnepageDatabase.getInstance(this).getOnePageDao().updateAuthors(model.type, model.id, new NewsConverters().authorListToString(model.authors));
                            }
                        }
                    }

                    if (found) {
                        OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 1);
                        EventBus.getDefault().post(onePageHolder);
                    }
                } else if (type == 2) {
                    //处理评论的记录信息。
                    OnepageDatabase.getInstance(this).getOnePageDao().updateCommentCount(onePageModel.type, onePageModel.id, onePageModel.comment_count);
                    // Only the comment count column is written for code 2; favorite fields are
                    // left as stored.
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 2);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 3) {
                    // Code 3 writes the comment count and both favorite fields in one DAO call.
                    OnepageDatabase.getInstance(this).getOnePageDao().updateCommentAndFavorite(onePageModel.type, onePageModel.id, onePageModel.comment_count, onePageModel.favorite_count, onePageModel.favorited);
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 3);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 4) {
                    // Entities are turned into a string by NewsConverters before the write, the
                    // same way author fields are stored elsewhere in this method.
                    OnepageDatabase.getInstance(this).getOnePageDao().updateEntities(onePageModel.type, onePageModel.id, new NewsConverters().entitiesToString(onePageModel.entities));
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 4);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 5) {
                    // Up to 20 rows of the same tab that come before this model's sort_timestamp
                    // are sent to the server to check for changes. No event is posted here,
                    // because requestTweetUpdates posts its own per item.
                    List<OnePageModel> onePageModelList = OnepageDatabase.getInstance(this).getOnePageDao().queryByTabBefore(onePageModel.tab_id, onePageModel.sort_timestamp, 20);
                    if (onePageModelList == null || onePageModelList.isEmpty()) {
                        return;
                    }
                    requestTweetUpdates(this, onePageModelList);
                } else if (type == 6) {
                    //推文的block处理
                    if (onePageModel.author == null || onePageModel.author_id <= 0) {
                        return;
                    }
                    // Only a block_status of exactly "blocked" removes anything; any other status
                    // returns without a write.
                    if (!"blocked".equals(onePageModel.author.block_status)) {
                        return;
                    }
                    // affected starts with the rows deleted by author id and grows by one for each
                    // author entry removed from a recommend list. Example: 2 rows deleted plus the
                    // author found once in one recommend card gives 3, so code 7 is posted. If
                    // that card held only this author, the whole card row is deleted instead of
                    // rewritten.
                    int affected = OnepageDatabase.getInstance(this).getOnePageDao().deleteByAuthorId(onePageModel.author_id);
                    List<OnePageModel> recommendList = OnepageDatabase.getInstance(this).getOnePageDao().queryByType("recommend");
                    if (recommendList != null && !recommendList.isEmpty()) {
                        for (OnePageModel model : recommendList) {
                            if (model == null) {
                                continue;
                            }
                            if (model.authors == null || model.authors.isEmpty()) {
                                continue;
                            }
                            boolean hasChanged = false;
                            // An explicit iterator is used so entries can be removed while walking
                            // the list without a ConcurrentModificationException.
                            for (Iterator<OnePageModel.AuthorModel> iterator = model.authors.iterator(); iterator.hasNext(); ) {
                                OnePageModel.AuthorModel authorItem = iterator.next();
                                if (authorItem == null) {
                                    continue;
                                }
                                if (onePageModel.author_id == authorItem.id) {
                                    iterator.remove();
                                    affected++;
                                    hasChanged = true;
                                }
                            }
                            if (hasChanged) {
                                if (model.authors.isEmpty()) {
                                    OnepageDatabase.getInstance(this).getOnePageDao().delete(model);
                                } else {
                                    OnepageDatabase.getInstance(this).getOnePageDao().updateAuthors(model.type, model.id, new NewsConverters().authorListToString(model.authors));
                                }
                            }
                        }
                    }

                    // This TYPE 6 path posts code 7, and only when at least one row was deleted or
                    // one author entry removed.
                    if (affected > 0) {
                        OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 7);
                        EventBus.getDefault().post(onePageHolder);
                    }
                }
            } else if ("ACTION_DELETE_ONE_PAGE_MODEL".equals(action)) {
                final OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                if (onePageModel == null) {
                    return;
                }
                OnepageDatabase.getInstance(this).getOnePageDao().delete(onePageModel);
            } else if ("ACTION_DELETE_ONE_PAGE_MODELS".equals(action)) {
                final List<Integer> ids = intent.getIntegerArrayListExtra("DATA");
                if (ids == null || ids.isEmpty()) {
                    return;
                }
                OnepageDatabase.getInstance(this).getOnePageDao().deleteByIds(ids);
            } else if ("ACTION_INSERT_ALL_IMPRESSION_MODEL".equals(action)) {
                LogUtils.logDebug("AppJobService", "ACTION_INSERT_ALL_IMPRESSION_MODEL");

                final List<ImpressionModel> impressionModelList = intent.getParcelableArrayListExtra("DATA");
                if (impressionModelList == null) {
                    return;
                }
                // Only the first item's tab_id decides which tab's old impressions are deleted
                // before the insert, so the whole list replaces that tab's set. With a tab_id of 0
                // or less, the new items are added without clearing anything.
                ImpressionModel item = impressionModelList.get(0);
                if (item != null && item.tab_id > 0) {
                    OnepageDatabase.getInstance(this).getImpressionDao().deleteByTabId(item.tab_id);
                }
                OnepageDatabase.getInstance(this).getImpressionDao().insertAll(impressionModelList);
                LogUtils.logDebug("AppJobService", "ACTION_INSERT_ALL_IMPRESSION_MODEL1");
            } else if ("ACTION_ONE_PAGE_CACHE_COMMENT".equals(action)) {
                // 0 marks a missing id here. The current time becomes the row's comment cache
                // time, which requestOnePageComment compares against a 10 minute window.
                int id = intent.getIntExtra("DATA", 0);
                if (id == 0) {
                    return;
                }
                OnepageDatabase.getInstance(this).getOnePageDao().updateCommentCachedTimestamp(id, System.currentTimeMillis());
            } else if ("ACTION_REQUEST_ONE_PAGE_CACHE_COMMENT".equals(action)) {
                // The model may be null; requestCommentsForPages checks that only after its
                // network check.
                OnePageModel model = intent.getParcelableExtra("DATA");
                requestCommentsForPages(this, model);
            } else if ("ACTION_REQUEST_ONE_PAGE_RECOMMEND".equals(action)) {
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                // Both the single author and a non-empty authors list are required: the first
                // drives the follow update of the author's cached rows, and the second is written
                // back onto this row.
                if (onePageModel == null || onePageModel.author == null || onePageModel.authors == null || onePageModel.authors.isEmpty()) {
                    return;
                }
                OnePageModel.AuthorModel authorModel = onePageModel.author;
                List<OnePageModel> onePageModelList = OnepageDatabase.getInstance(this).getOnePageDao().queryByAuthorId(authorModel.id);
                if (onePageModelList != null && !onePageModelList.isEmpty()) {
                    for (OnePageModel cachedPage : onePageModelList) {
                        if (cachedPage.author != null && !TextUtils.isEmpty(cachedPage.author.follow_status)) {
                            cachedPage.author.follow_status = authorModel.follow_status;
                            OnepageDatabase.getInstance(this).getOnePageDao().updateAuthor(cachedPage.type, cachedPage.id, new NewsConverters().authorToString(cachedPage.author));
                        }
                    }
                    // Code 1 is posted only when cached rows for the author exist, but the authors
                    // list below is written in either case.
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 1);
                    EventBus.getDefault().post(onePageHolder);
                }

                OnepageDatabase.getInstance(this).getOnePageDao().updateAuthors(onePageModel.type, onePageModel.id, new NewsConverters().authorListToString(onePageModel.authors));
            }
        } catch (Exception e) {
            // Printing is the only handling, so the sender of the intent gets no signal that the
            // work failed.
            e.printStackTrace();
        }
    }

    /**
     * Builds one comma-separated parameter of type_id_updatedTimestamp entries, one per row, and
     * asks the article host which of them changed. Example: rows (tweet, 12, 1000) and (tweet, 15,
     * 2000) give data=tweet_12_1000,tweet_15_2000, with the trailing comma kept. A null entry in
     * the list returns before any request is sent.
     */
    private void requestTweetUpdates(final Context context, List<OnePageModel> onePageModelList) {
        StringBuilder param = new StringBuilder();
        int size = onePageModelList.size();
        OnePageModel onePageModel;
        for (int i = 0; i < size; i++) {
            onePageModel = onePageModelList.get(i);
            if (onePageModel == null) {
                return;
            }
            param.append(onePageModel.type);
            param.append("_");
            param.append(onePageModel.id);
            param.append("_");
            param.append(onePageModel.updated_timestamp);
            param.append(",");
        }
        final HttpRequester requester = new HttpRequester(tag);
        String url = ApiHosts.ARTICLE_HOST + "/app/tweet/update?data=" + param.toString();
        // Only a fresh response is applied. The cache, not-modified and error callbacks do
        // nothing, so rows keep their stored values in those cases.
        requester.httpGet(url, String.class, new Http.ResponseCallback<String>() {

            @Override
            public void onResponse(String response) {
                parseTweetUpdates(response);
            }

            @Override
            public void onCache(String cache) {
                ignoreCachedTweets(cache);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }

            // Each element of the "data" array is parsed into a OnePageModel whose action field
            // picks the change, and elements with any other action are ignored. The inner try lets
            // one malformed element be skipped without losing the rest.
            public void parseTweetUpdates(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject jsObj = JSON.parseObject(response);
                    if (!jsObj.containsKey("data")) {
                        return;
                    }
                    JSONArray jsonArray = jsObj.getJSONArray("data");
                    int eachSize = jsonArray.size();
                    for (int i = 0; i < eachSize; i++) {
                        try {
                            OnePageModel onePageModel = JSON.parseObject(jsonArray.getString(i), OnePageModel.class);
                            if (onePageModel == null) {
                                continue;
                            }
                            // part_update touches only the counts of the first cached row with
                            // this type and id. It moves on without posting when both counts
                            // already match.
                            if ("part_update".equals(onePageModel.action)) {
                                List<OnePageModel> onePageModelList = OnepageDatabase.getInstance(context).getOnePageDao().queryByTypeAndId(onePageModel.type, onePageModel.id);
                                if (onePageModelList == null || onePageModelList.isEmpty()) {
                                    continue;
                                }
                                OnePageModel onePageModelDb = onePageModelList.get(0);
                                if (onePageModelDb == null) {
                                    continue;
                                }
                                if (onePageModelDb.comment_count == onePageModel.comment_count
                                        && onePageModelDb.favorite_count == onePageModel.favorite_count) {
                                    continue;
                                }
                                OnepageDatabase.getInstance(context).getOnePageDao().updateCounts(
                                        onePageModel.type, onePageModel.id, onePageModel.comment_count, onePageModel.favorite_count,
                                        onePageModel.updated_timestamp);

                                // A row that had no comments and now has some gets its comments
                                // fetched once, with no follow-on callback. The stored
                                // comment_count is set first, so the nonzero count lets
                                // requestOnePageComment skip its time checks.
                                if (onePageModelDb.comment_count == 0 && onePageModel.comment_count > 0) {
                                    onePageModelDb.comment_count = onePageModel.comment_count;
                                    requestOnePageComment(context, requester, onePageModelDb, null);
                                }
                                // The false flag and code 3 mark a count-only change coming from
                                // the server.
                                OnePageHolder onePageHolder = new OnePageHolder(onePageModel, false, 3);
                                EventBus.getDefault().post(onePageHolder);
                            } else if ("full_update".equals(onePageModel.action)) {
                                List<OnePageModel> onePageModelList = OnepageDatabase.getInstance(context).getOnePageDao().queryByTypeAndId(onePageModel.type, onePageModel.id);
                                if (onePageModelList == null || onePageModelList.isEmpty()) {
                                    continue;
                                }
                                int comment_count = 0;
                                // The same item can be cached once per tab, so the server model is
                                // reinserted for each cached copy with that copy's tab_id and
                                // sort_timestamp, which keeps its place in each tab. comment_count
                                // keeps the highest count across the copies.
                                for (OnePageModel model : onePageModelList) {
                                    if (model == null) {
                                        continue;
                                    }
                                    onePageModel.tab_id = model.tab_id;
                                    onePageModel.sort_timestamp = model.sort_timestamp;
                                    OnepageDatabase.getInstance(context).getOnePageDao().insert(onePageModel);
                                    if (comment_count < model.comment_count) {
                                        comment_count = model.comment_count;
                                    }
                                }
                                // Comments are fetched only when no cached copy had any and the
                                // server now reports some.
                                if (comment_count == 0 && onePageModel.comment_count > 0) {
                                    requestOnePageComment(context, requester, onePageModel, null);
                                }
                                OnePageHolder onePageHolder = new OnePageHolder(onePageModel, false, 5);
                                EventBus.getDefault().post(onePageHolder);
                            } else if ("delete".equals(onePageModel.action)) {
                                // Only an actual deletion posts code 6, so a delete for an item
                                // not cached here is silent.
                                int deleted = OnepageDatabase.getInstance(context).getOnePageDao().deleteById(onePageModel.id);
                                if (deleted == 0) {
                                    continue;
                                }
                                OnePageHolder onePageHolder = new OnePageHolder(onePageModel, false, 6);
                                EventBus.getDefault().post(onePageHolder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void ignoreCachedTweets(String cache) {

            }
        });
    }

    /**
     * 批量加入评论。一个页面完成再加载其他页面。
     */
    private void requestCommentsForPages(final Context context, OnePageModel onePageModel) {
        // Nothing is fetched unless CommonUtils.getNetworkType returns 0. This check runs before
        // the null check, so the network state is read even for a null model.
        if (CommonUtils.getNetworkType(context) != 0) {
            return;
        }
        if (onePageModel == null) {
            return;
        }
        final List<OnePageModel> onePageModelList;
        // An id of 0 takes the first 20 rows of the tab as queryByTab returns them. Otherwise the
        // 20 rows before the model's sort_timestamp are used, as in the TYPE 5 path.
        if (onePageModel.id == 0) {
            onePageModelList = OnepageDatabase.getInstance(context).getOnePageDao().queryByTab(onePageModel.tab_id, 20);
        } else {
            onePageModelList = OnepageDatabase.getInstance(context).getOnePageDao().queryByTabBefore(onePageModel.tab_id, onePageModel.sort_timestamp, 20);
        }
        if (onePageModelList == null || onePageModelList.isEmpty()) {
            return;
        }
        // The chained runnable shares this iterator and requester: each page that completes or is
        // skipped runs it, which starts the next page, so only one comment request is in flight at
        // a time. The chain ends when the iterator is exhausted, or when a request fails, because
        // the runnable runs only on a successful response or on a skip.
        final Iterator<OnePageModel> iterator = onePageModelList.iterator();
        final HttpRequester requester = new HttpRequester(tag);
        if (iterator.hasNext()) {
            requestOnePageComment(context, requester, iterator.next(), new Runnable() {
                @Override
                public void run() {
                    if (iterator.hasNext()) {
                        // Passing this reuses the same runnable as the callback for the next page,
                        // keeping the chain going.
                        requestOnePageComment(context, requester, iterator.next(), this);
                    }
                }
            });
        }
    }

    /**
     * A request is sent only for "tweet" rows that pass two checks, both timed with
     * System.currentTimeMillis. A row with no comments needs its comment cache at least 10 minutes
     * old and its sort_timestamp at least 60 seconds old, while a row with comments skips both.
     * Example: comment_count 0, cached 12 minutes ago and sorted 30 seconds ago fails the second
     * check and only runs the callback.
     */
    private void requestOnePageComment(final Context context, HttpRequester requester, final OnePageModel onePageModel, final Runnable callback) {
        //处理上次更新过后，又可以重新缓存的情况。
        if (onePageModel != null && "tweet".equals(onePageModel.type)
                && (((System.currentTimeMillis() - onePageModel.comment_cached_timestamp) >= 10 * 60 * 1000 || onePageModel.comment_count != 0))
                && (onePageModel.comment_count != 0 || (System.currentTimeMillis() - onePageModel.sort_timestamp >= 60 * 1000))) {

            // The row id is the path segment of the request, and the version parameter comes from
            // the current application rather than the passed context.
            String url = ApiHosts.API_HOST + "/afcomment/tweets/comments/" + onePageModel.id + "?version="
                    + CommonUtils.getAppVersion(BaseApplication.getCurrentApplication()) + "&list_type=main";

            LogUtils.logDebug(tag, "requestOnePageComment:" + url);
            requester.httpGet(url, CommentListEntity.class, new Http.ResponseCallback<CommentListEntity>() {

                @Override
                public void onResponse(CommentListEntity response) {
                    onCommentsLoaded(response);
                }

                // A successful response only records the cache time, and the comment list itself
                // is not stored here. The callback then moves the page chain on.
                public void onCommentsLoaded(CommentListEntity response) {
                    //记录评论缓存时间
                    OnepageDatabase.getInstance(context).getOnePageDao().updateCommentCachedTimestamp(onePageModel.id, System.currentTimeMillis());

                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onCache(CommentListEntity cache) {
                    ignoreCachedComments(cache);
                }

                public void ignoreCachedComments(CommentListEntity response) {

                }

                @Override
                public void onNotModify() {

                }
            }, true);
        } else {
            // A skipped page still runs the callback, so requestCommentsForPages moves on to the
            // next row instead of stopping.
            if (callback != null) {
                callback.run();
            }
        }
    }
}
