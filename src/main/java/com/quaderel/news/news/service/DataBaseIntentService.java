/*
 * Runs intents one at a time on the IntentService worker thread and applies each one to a local
 * store, picked by the intent action: chat, summary-comment, real-time-match, one-page and
 * impression records. One-page changes are written through the one-page DAO and then announced
 * with an EventBus OnePageHolder whose integer code marks the kind of change. Two actions also
 * make network calls. Event type 5 sends the stored state of up to 20 rows to the server and
 * applies the part_update, full_update and delete entries it returns.
 * ACTION_REQUEST_ONE_PAGE_CACHE_COMMENT fetches comments for up to 20 rows one after another,
 * using a Runnable chain so that only one request is in flight at a time.
 */
package com.quaderel.news.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.CommentListEntity;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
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
 * Every database write happens in onHandleIntent, which IntentService calls off the main thread.
 * The network callbacks then write to the database again from wherever the HTTP layer delivers
 * them.
 */
@Deprecated
public class DataBaseIntentService extends IntentService {
    /**
     * Used as the tag for every HttpRequester this service creates and for its debug log lines.
     */
    private final String logTag = "DataBaseIntentService";
    /**
     * The name passed to IntentService becomes the name of its worker thread.
     */
    public DataBaseIntentService() {
        super("DataBaseIntentService");
    }


    /**
     * Builds one request that reports every row's type, id and updated_timestamp. The server's
     * answer is applied row by row in handleTweetUpdate. It is called only from event type 5, with
     * rows already read from the database.
     */
    private void requestTweetUpdates(final Context context, List<OnePageModel> pageModelList){
        StringBuilder sb = new StringBuilder();
        int size = pageModelList.size();
        for (int i = 0; i < size; i++) {
            OnePageModel onePageModel = pageModelList.get(i);
            if(onePageModel == null){
                // A null entry stops the whole method, so no request is sent for any of the rows.
                return;
            }
            // Each entry is written as type_id_timestamp and ends in a comma. For example, rows
            // (tweet, 1, 100) and (tweet, 2, 200) give "tweet_1_100,tweet_2_200,", trailing comma
            // included.
            sb.append(onePageModel.type).append("_").append(onePageModel.id).append("_").append(onePageModel.updated_timestamp).append(",");
        }

        // The same requester is passed on to requestCommentsIfNeeded when an update shows a row
        // has gained its first comments.
        final HttpRequester requester = new HttpRequester(logTag);
        String url = ApiHosts.articleHost + "/app/tweet/update?data=" + sb.toString();

        // Only onResponse changes data. A cached body goes to an empty handler, and not-modified
        // or error results do nothing.
        requester.httpGet(url, String.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object response) {
                onCacheTweets((String) response);
            }

            @Override
            public void onResponse(Object response) {
                handleTweetUpdate((String) response);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            public void onCacheTweets(String response){

            }

            // Expects a JSON object with a "data" array. Each element is parsed and applied inside
            // its own try block, so one bad element is logged and skipped while the rest are still
            // applied.
            public void handleTweetUpdate(String response){
                if(TextUtils.isEmpty(response)){
                    return;
                }

                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if(!jsonObject.containsKey("data")){
                        return;
                    }

                    JSONArray dataJson = jsonObject.getJSONArray("data");
                    int size_ = dataJson.size();
                    for(int i = 0;i < size_;i++){
                        try {
                            OnePageModel onePageModel = JSON.parseObject(dataJson.getString(i), OnePageModel.class);
                            if(onePageModel == null){
                                continue;
                            }
                            // part_update only touches the counters. It compares the server values
                            // with the first stored row that has the same type and id.
                            if("part_update".equals(onePageModel.action)){
                                List<OnePageModel> items = OnepageDatabase.getInstance(context).getOnePageDao().getByTypeAndId(onePageModel.type, onePageModel.id);
                                if(items == null || items.isEmpty()){
                                    continue;
                                }
                                OnePageModel oldTweet = items.get(0);
                                if(oldTweet == null){
                                    continue;
                                }

                                // Nothing is written and no event is posted unless the comment
                                // count or the favorite count really changed.
                                if(oldTweet.comment_count != onePageModel.comment_count ||
                                        oldTweet.favorite_count != onePageModel.favorite_count){
                                    OnepageDatabase.getInstance(context).getOnePageDao().updateCountsAndTimestamp(onePageModel.type, onePageModel.id, onePageModel.comment_count, onePageModel.favorite_count, onePageModel.updated_timestamp);
                                    // If the row goes from 0 comments to, say, 5, the new count is
                                    // copied onto oldTweet first. That copy is what lets it pass
                                    // the zero-comment skip rules in requestCommentsIfNeeded. The
                                    // listener is null, so no chain follows this fetch.
                                    if(oldTweet.comment_count == 0 && onePageModel.comment_count > 0){
                                        oldTweet.comment_count = onePageModel.comment_count;
                                        requestCommentsIfNeeded(context,requester, oldTweet,  null);
                                    }

                                    // The event carries the server's model with code 3, not the
                                    // stored row.
                                    EventBus.getDefault().post(new OnePageHolder(onePageModel, false,3));
                                }
                            } else if ("full_update".equals(onePageModel.action)){
                                // full_update replaces every stored row that has this type and id
                                // with the server's model.
                                List<OnePageModel> items = OnepageDatabase.getInstance(context).getOnePageDao().getByTypeAndId(onePageModel.type, onePageModel.id);
                                if(items == null || items.isEmpty()){
                                    continue;
                                }

                                // Keeps the highest comment count across the matching rows. For
                                // stored counts 0 and 3 the result is 3, so no comment fetch is
                                // triggered below.
                                int oldCommentCount = 0;
                                for(OnePageModel item : items){
                                    if(item == null){
                                        continue;
                                    }

                                    if(oldCommentCount < item.comment_count){
                                        oldCommentCount = item.comment_count;
                                    }
                                    // The same server object is given each stored row's tab_id and
                                    // sort_timestamp just before it is saved. Each saved copy
                                    // keeps its own tab position, but the object posted afterwards
                                    // holds the values of the last row in the loop.
                                    onePageModel.tab_id = item.tab_id;
                                    onePageModel.sort_timestamp = item.sort_timestamp;

                                    OnepageDatabase.getInstance(context).getOnePageDao().save(onePageModel);
                                }

                                // Comments are fetched only when no stored copy had any comments
                                // and the server now reports at least one.
                                if(oldCommentCount == 0 && onePageModel.comment_count > 0){
                                    requestCommentsIfNeeded(context,requester, onePageModel,null);
                                }

                                EventBus.getDefault().post(new OnePageHolder(onePageModel, false,5));
                            } else if ("delete".equals(onePageModel.action)){
                                // The delete matches on id alone, whatever the type. An event with
                                // code 6 is posted only if at least one row was removed.
                                int deleteCount = OnepageDatabase.getInstance(context).getOnePageDao().deleteById(onePageModel.id);
                                if(deleteCount == 0){
                                    continue;
                                }

                                EventBus.getDefault().post(new OnePageHolder(onePageModel, false,6));
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches comments for a page of stored rows in the given model's tab. It starts the chain
     * that requestCommentsIfNeeded continues through its Runnable.
     */
    private void requestOnePageComments(final Context context, final OnePageModel onePageModel){
        // Returns at once unless CommonUtils.getNetworkType reports 0.
        if(CommonUtils.getNetworkType(context) != 0){
            return;
        }

        if(onePageModel == null){
            return;
        }

        List<OnePageModel> items;
        // An id of 0 takes the first 20 rows of the tab. Any other id takes 20 rows before the
        // model's sort_timestamp, so the model acts as a page cursor.
        if(onePageModel.id == 0){
            items = OnepageDatabase.getInstance(context).getOnePageDao().getByTab(onePageModel.tab_id, 20);
        } else {
            items = OnepageDatabase.getInstance(context).getOnePageDao().getByTabBefore(onePageModel.tab_id, onePageModel.sort_timestamp,20);
        }

        if(items == null || items.isEmpty()){
            return;
        }

        // The iterator and requester are shared by every step of the chain. The Runnable passes
        // itself (this) back in, so each row is handled only after the previous row was skipped or
        // its comments loaded. An error or not-modified response never runs the Runnable, which
        // ends the chain there.
        final Iterator<OnePageModel> iterator = items.iterator();
        final HttpRequester requester = new HttpRequester(logTag);
        if(iterator.hasNext()){
            requestCommentsIfNeeded(context,requester, iterator.next(),new Runnable() {
                @Override
                public void run() {
                    if(iterator.hasNext()) {
                        requestCommentsIfNeeded(context, requester, iterator.next(), this);
                    }
                }
            });
        }
    }

    /**
     * Either fetches comments for one row or skips it. In both cases the listener runs once the
     * row is done, except when the request fails or answers not-modified.
     */
    private void requestCommentsIfNeeded(final Context context, final HttpRequester requester, final OnePageModel onePageModel, final Runnable onPageCommentsLoadedListener){
        // A row is skipped if it is null or not a "tweet". It is also skipped if it has 0 comments
        // and was comment-cached less than 10 minutes ago, or if it has 0 comments and its
        // sort_timestamp is under a minute old. For example, 0 comments cached 5 minutes ago is
        // skipped, while 3 comments is always fetched, however fresh the cache.
        if(onePageModel == null || !"tweet".equals(onePageModel.type) || ((System.currentTimeMillis() - onePageModel.comment_cached_timestamp) < 10 * DateUtils.MINUTE_IN_MILLIS && onePageModel.comment_count == 0) || (onePageModel.comment_count == 0 && (System.currentTimeMillis() - onePageModel.sort_timestamp) < DateUtils.MINUTE_IN_MILLIS)){
            // Skipping still runs the listener, so the chain moves on to the next row.
            if(onPageCommentsLoadedListener != null){
                onPageCommentsLoadedListener.run();
            }
            return;
        }

        // The URL carries the row id, the app version and list_type=main.
        String url = ApiHosts.apiHost + "/afcomment/tweets/comments/"+ onePageModel.id +"?version=" + CommonUtils.getAppVersion(BaseApplication.getCurrentApplication()) + "&list_type=main";
        LogUtils.logDebug(logTag, "requestOnePageComment:" + url);
        requester.httpGet(url, CommentListEntity.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object response) {
                onCommentsCached((CommentListEntity) response);
            }
            @Override
            public void onResponse(Object response) {
                onCommentsLoaded((CommentListEntity) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }


            // Records the current time as the row's comment-cache time. The 10-minute rule above
            // reads this value. Then the chain continues.
            public void onCommentsLoaded(CommentListEntity commentListEntity) {
                OnepageDatabase.getInstance(context).getOnePageDao().updateCommentCachedTimestamp(onePageModel.id, System.currentTimeMillis());
                if(onPageCommentsLoadedListener != null){
                    onPageCommentsLoadedListener.run();
                }
            }

            public void onCommentsCached(CommentListEntity commentListEntity) {

            }
        }, true);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A restarted service can receive a null intent, which is ignored here.
        if(intent == null){
            return;
        }

        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }

        // One try block covers all actions, so any exception is printed and that intent is dropped
        // without retry.
        try {
            // Every action reads its payload from the "DATA" extra. A missing payload returns
            // before any write.
            if("ACTION_INSERT_CHAT_MODEL".equals(action)){
                DataModel.ChatModel chatModel = intent.getParcelableExtra("DATA");
                if(chatModel == null){
                    return;
                }

                ChatMessageDatabase.getInstance(this).getChatArticleDao().insert(chatModel);
            } else if ("ACTION_INSERT_Comment_Chat_Model_LIST".equals(action)){

                ArrayList<CommentChatModel> items = intent.getParcelableArrayListExtra("DATA");
                if(items == null || items.isEmpty()){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatMessageDao().insertAll(items);
            } else if ("ACTION_INSERT_Comment_Chat_Model".equals(action)) {
                CommentChatModel items = intent.getParcelableExtra("DATA");
                if(items == null){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatMessageDao().insert(items);
            } else if ("ACTION_INSERT_ChatStateModel".equals(action)) {
                ChatStateModel items = intent.getParcelableExtra("DATA");
                if(items == null){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatStateDao().insert(items);
            } else if ("ACTION_DELETE_ChatStateModel".equals(action)) {
                ChatStateModel items = intent.getParcelableExtra("DATA");
                if(items == null){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getChatStateDao().delete(items);
            } else if ("ACTION_INSERT_SummaryCommentModel".equals(action)) {
                SummaryCommentModel items = intent.getParcelableExtra("DATA");
                if(items == null){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().insert(items);
            } else if ("ACTION_INSERT_SummaryCommentModel_LIST".equals(action)) {
                ArrayList<SummaryCommentModel> items = intent.getParcelableArrayListExtra("DATA");
                if(items == null){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().insertAll(items);
            } else if ("ACTION_UPDATE_SummaryCommentModel".equals(action)) {
                SummaryCommentModel items = intent.getParcelableExtra("DATA");
                if(items == null){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().update(items);
            } else if ("ACTION_UPDATE_SummaryCommentModel_LIST".equals(action)) {
                ArrayList<SummaryCommentModel> items = intent.getParcelableArrayListExtra("DATA");
                if(items == null){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().updateAll(items);
            } else if ("ACTION_DELETE_SummaryCommentModel".equals(action)) {
                // -1 is the default used when the extra is missing, so an id of -1 can never be
                // deleted through this action.
                int summaryPathId = intent.getIntExtra("DATA", -1);
                if(summaryPathId == -1){
                    return;
                }
                ChatMessageDatabase.getInstance(this).getSummaryCommentDao().deleteById(summaryPathId);
            } else if("ACTION_INSERT_ALL_REALTIME_MESSAGE".equals(action)){
                // The list is raw and handed to insertAll without checking its element type.
                ArrayList items = intent.getParcelableArrayListExtra("DATA");
                if(items == null){
                    return;
                }

                RealTimeMatchDatabase.getInstance(this).getRealTimeMatchDao().insertAll(items);
            } else if("ACTION_UPDATE_ONE_PAGE_MODEL".equals(action)){
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                if(onePageModel == null){
                    return;
                }

                // "TYPE" picks the one-page operation. A missing extra gives -1, which matches no
                // branch, so nothing happens.
                int eventType = intent.getIntExtra("TYPE", -1);
                if(eventType == 0){
                    // 点赞操作
                    OnepageDatabase.getInstance(this).getOnePageDao().updateFavorite(onePageModel.type, onePageModel.id, onePageModel.favorite_count, onePageModel.favorited);
                    // This event is posted with code 0 every time, even if the update matched no
                    // row.
                    EventBus.getDefault().post(new OnePageHolder(onePageModel, 0));
                } else if(eventType == 1){
                    // 关注操作
                    if(onePageModel.author == null){
                        return;
                    }
                    // Set when stored rows were found. It decides whether event code 1 is posted
                    // at the end.
                    boolean updated = false;
                    // Only rows whose stored author already has a non-empty follow_status are
                    // rewritten. Those rows take the incoming author's follow_status.
                    List<OnePageModel> items = OnepageDatabase.getInstance(this).getOnePageDao().getByAuthorId(onePageModel.author_id);
                    if(items != null && !items.isEmpty()){
                        for(OnePageModel item : items){
                            if(item.author == null || TextUtils.isEmpty(item.author.follow_status)){
                                continue;
                            }

                            item.author.follow_status = onePageModel.author.follow_status;
                            OnepageDatabase.getInstance(this).getOnePageDao().updateAuthor(item.type, item.id, new NewsConverters().authorToString(item.author));
                        }

                        // Set whenever rows exist, even if every row was skipped in the loop.
                        updated = true;
                    }

                    // Rows of type "recommend" hold a list of authors. Each author whose id
                    // matches author_id gets the new follow_status, and a row is written back only
                    // if one of its authors changed.
                    items = OnepageDatabase.getInstance(this).getOnePageDao().getByType("recommend");
                    if(items != null && !items.isEmpty()){

                        for(OnePageModel item : items){
                            if(item.authors == null || item.authors.isEmpty()){
                                continue;
                            }

                            boolean updatedTmp = false;
                            for(OnePageModel.AuthorModel authorModel : item.authors){
                                if(authorModel == null || authorModel.id != onePageModel.author_id){
                                    continue;
                                }

                                authorModel.follow_status = onePageModel.author.follow_status;
                                updatedTmp = true;
                            }

                            if(updatedTmp){
                                OnepageDatabase.getInstance(this).getOnePageDao().updateAuthors(item.type, item.id, new NewsConverters().authorListToString(item.authors));
                            }
                        }
                        // As above, any non-empty recommend list counts as an update.
                        updated = true;
                    }

                    if(updated){
                        EventBus.getDefault().post(new OnePageHolder(onePageModel, 1));
                    }
                } else if (eventType == 2){
                    // 更新评论个数

                    OnepageDatabase.getInstance(this).getOnePageDao().updateCommentCount(onePageModel.type, onePageModel.id, onePageModel.comment_count);
                    EventBus.getDefault().post(new OnePageHolder(onePageModel, 2));
                } else if (eventType == 3){
                    // 更新评论个数、点赞个数
                    OnepageDatabase.getInstance(this).getOnePageDao().updateCountsAndFavorited(onePageModel.type, onePageModel.id, onePageModel.comment_count, onePageModel.favorite_count, onePageModel.favorited);
                    EventBus.getDefault().post(new OnePageHolder(onePageModel, 3));
                } else if (eventType == 4){
                    // 更新实体标签
                    OnepageDatabase.getInstance(this).getOnePageDao().updateEntities(onePageModel.type, onePageModel.id, new NewsConverters().entitiesToString(onePageModel.entities));
                    EventBus.getDefault().post(new OnePageHolder(onePageModel, 4));
                } else if (eventType == 5){
                    // 批量拉取更新信息
                    List<OnePageModel> items = OnepageDatabase.getInstance(this).getOnePageDao().getByTabBefore(onePageModel.tab_id, onePageModel.sort_timestamp ,20);
                    if(items == null || items.isEmpty()){
                        return;
                    }
                    requestTweetUpdates(this,items);
                } else if (eventType == 6){
                    // 拉黑
                    if(onePageModel.author == null || onePageModel.author_id <= 0 || !"blocked".equals(onePageModel.author.block_status)){
                        return;
                    }

                    // Counts removed rows and adds one for each author entry removed from a
                    // recommend list. Any removal at all leads to the event below.
                    int deletedCount = OnepageDatabase.getInstance(this).getOnePageDao().deleteByAuthorId(onePageModel.author_id);

                    List<OnePageModel> items = OnepageDatabase.getInstance(this).getOnePageDao().getByType("recommend");

                    if(items != null && !items.isEmpty()){
                        for(OnePageModel item : items){
                            if(item == null) {
                                continue;
                            }
                            if(item.authors == null || item.authors.isEmpty()){
                                continue;
                            }

                            boolean changed = false;
                            Iterator<OnePageModel.AuthorModel> iterator = item.authors.iterator();
                            while (iterator.hasNext()){
                                OnePageModel.AuthorModel authorModel = iterator.next();
                                if(authorModel == null || onePageModel.author_id != authorModel.id){
                                    continue;
                                }
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while looping over the list.
                                iterator.remove();
                                deletedCount++;
                                changed = true;
                            }

                            if(changed){
                                // A recommend row left with no authors is deleted. Otherwise its
                                // shorter list is written back. For example, authors [7, 9] with 7
                                // blocked become [9] and are rewritten, and deletedCount goes up
                                // by one.
                                if(item.authors.isEmpty()){
                                    OnepageDatabase.getInstance(this).getOnePageDao().delete(item);
                                } else {
                                    OnepageDatabase.getInstance(this).getOnePageDao().updateAuthors(item.type, item.id, new NewsConverters().authorListToString(item.authors));
                                }
                            }
                        }
                    }

                    if(deletedCount > 0){
                        // Blocking is announced with code 7, not 6.
                        EventBus.getDefault().post(new OnePageHolder(onePageModel, 7));
                    }
                }
            } else if("ACTION_DELETE_ONE_PAGE_MODEL".equals(action)){
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                if(onePageModel == null){
                    return;
                }
                OnepageDatabase.getInstance(this).getOnePageDao().delete(onePageModel);
            }  else if("ACTION_DELETE_ONE_PAGE_MODELS".equals(action)){
                ArrayList<Integer> ids = intent.getIntegerArrayListExtra("DATA");
                if(ids == null || ids.isEmpty()){
                    return;
                }
                OnepageDatabase.getInstance(this).getOnePageDao().deleteByIds(ids);
            } else if("ACTION_INSERT_ALL_IMPRESSION_MODEL".equals(action)){
                LogUtils.logDebug("AppJobService", "ACTION_INSERT_ALL_IMPRESSION_MODEL");
                List<ImpressionModel> items = intent.getParcelableArrayListExtra("DATA");
                if(items == null){
                    return;
                }

                // Only the first item's tab_id decides which tab's impressions are cleared before
                // the whole list is inserted. A tab_id of 0 or less clears nothing.
                ImpressionModel impressionModel = items.get(0);
                if(impressionModel != null && impressionModel.tab_id > 0){
                    OnepageDatabase.getInstance(this).getImpressionDao().deleteByTabId(impressionModel.tab_id);
                }

                OnepageDatabase.getInstance(this).getImpressionDao().insertAll(items);
                LogUtils.logDebug("AppJobService", "ACTION_INSERT_ALL_IMPRESSION_MODEL1");

            } else if ("ACTION_ONE_PAGE_CACHE_COMMENT".equals(action)){
                // 0 is the missing-extra default, so a page id of 0 is ignored.
                int pageId = intent.getIntExtra("DATA", 0);
                if(pageId == 0){
                    return;
                }
                OnepageDatabase.getInstance(this).getOnePageDao().updateCommentCachedTimestamp(pageId, System.currentTimeMillis());
            } else if ("ACTION_REQUEST_ONE_PAGE_CACHE_COMMENT".equals(action)){
                // No null check here. requestOnePageComments returns on a null model itself.
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                requestOnePageComments(this,onePageModel);
            } else if("ACTION_REQUEST_ONE_PAGE_RECOMMEND".equals(action)){
                // 更新动态关注状态和推荐信息
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                // Needs both a single author and a non-empty authors list, because both are
                // written below.
                if(onePageModel == null || onePageModel.author == null || onePageModel.authors == null || onePageModel.authors.isEmpty()){
                    return;
                }

                OnePageModel.AuthorModel author = onePageModel.author;
                List<OnePageModel> items = OnepageDatabase.getInstance(this).getOnePageDao().getByAuthorId(author.id);

                boolean changed = false;
                // As in follow handling, only rows whose author already has a follow_status are
                // overwritten. Finding any rows is enough to set changed.
                if(items != null && !items.isEmpty()){
                    for(OnePageModel item : items){
                        if(item.author == null || TextUtils.isEmpty(item.author.follow_status)){
                            continue;
                        }

                        item.author.follow_status = author.follow_status;
                        OnepageDatabase.getInstance(this).getOnePageDao().updateAuthor(item.type, item.id, new NewsConverters().authorToString(item.author));
                    }

                    changed = true;
                }


                if(changed){
                    // Event code 1 is posted before the model's own authors list is saved on the
                    // next statement.
                    EventBus.getDefault().post(new OnePageHolder(onePageModel, 1));
                }

                // 更新推荐信息
                OnepageDatabase.getInstance(this).getOnePageDao().updateAuthors(onePageModel.type, onePageModel.id, new NewsConverters().authorListToString(onePageModel.authors));
            }
        } catch (Exception e){
            // The exception is only printed; the intent is not retried.
            e.printStackTrace();
        }
    }
}
