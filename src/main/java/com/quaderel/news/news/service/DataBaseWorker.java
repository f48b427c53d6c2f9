/*
 * Queues writes for chat, summary-comment, real-time match, one-page and impression records onto
 * WorkManager and carries them out on a worker thread. Public static helpers wrap their arguments
 * in an Intent whose DATA extra holds the model, put it in the shared static intentMap and call
 * enqueueTask. doWork later takes that Intent out and picks the DAO call by task name. Several
 * one-page branches also post OnePageHolder events on the EventBus. Two paths call the server
 * through HttpRequester, one for tweet updates and one for comment lists, and write the results
 * back to the one-page database after doWork has returned.
 */
package com.quaderel.news.news.service;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.CommentListEntity;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.news.converter.NewsConverters;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.model.ImpressionModel;
import com.quaderel.news.news.model.RealTimeMatchModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.config.ApiHosts;
import com.alnodor.news.core.event.OnePageHolder;
import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.model.DataModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Performs database writes and related network syncs in background work. Each static helper stores
 * its payload in an Intent in intentMap, then enqueues a one-time request that carries only the
 * task name. enqueueTask moves the payload to the request's own id, and doWork takes it out by
 * that id, so each request writes its own payload.
 */
public class DataBaseWorker extends Worker {
    /**
     * Tag given to every HttpRequester this worker creates and used for the comment request's
     * debug log; the impression branch logs under its own fixed tag instead.
     */
    private String logTag = "Mr.DataBaseWorker";
    /**
     * Context WorkManager handed to this worker; doWork and the network helpers pass it to every
     * database getInstance call.
     */
    private final Context context;
    // Intents carrying the data of each task: put under the task name by a helper, then kept
    // under the id of the work request that writes it
    private final static ConcurrentHashMap<String, Intent> intentMap = new ConcurrentHashMap<>();

    /**
     * WorkManager builds a fresh instance for each request it runs, so the static intentMap is the
     * only state shared between tasks.
     */
    public DataBaseWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Only the task name goes into the WorkManager input data, while the payload stays in the
     * in-memory static map under the request's id. After a process restart the map is empty, so
     * doWork finds no Intent and returns early. Any exception from building or enqueueing the
     * request is printed and swallowed, and the Intent stays in the map.
     */
    private static void enqueueTask(Context context, String taskName) {
        try {
            // Only a short string goes into Data, which holds just simple types and has a small
            // size limit; the Parcelable payload stays in the map.
            Data inputData = new Data.Builder()
                    .putString("taskName", taskName)
                    .build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DataBaseWorker.class)
                    .setInputData(inputData)
                    .build();
            // Moves the Intent from the task-name key to the id key that doWork looks up. If no
            // Intent is stored under the name, remove returns null and ConcurrentHashMap.put
            // throws NullPointerException, which the catch prints, so no request is enqueued.
            intentMap.put(workRequest.getStringId(), intentMap.remove(taskName));
            // Enqueued only after the Intent sits under its id, because the worker may start at
            // once on a background thread and would find nothing if the order were reversed.
            WorkManager.getInstance(context).enqueue(workRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The Intent as a service would get it, through a Parcel: the caller retypes the summaries it
     * saves right after (save-then-retype), and the save must write them as they were.
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writes the action and the extras, DATA included, into one Parcel.
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads back exactly what was just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The Parcel came from the shared pool through obtain and goes back once the copy exists.
        parcel.recycle();
        // The copy's extras are read lazily; this loader lets doWork's getParcelableExtra resolve
        // the SummaryCommentModel class when it unpacks DATA.
        copy.setExtrasClassLoader(SummaryCommentModel.class.getClassLoader());
        return copy;
    }

    /**
     * Queues one chat-article insert. As in every helper below that builds an Intent, a null
     * context returns before anything is stored or enqueued.
     */
    public static void insertChatModel(Context context, DataModel.ChatModel chat) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_INSERT_CHAT_MODEL");
        inner.putExtra("DATA", chat);
        // The key must equal the name passed to enqueueTask on the next line, which removes the
        // Intent by that name.
        intentMap.put("ACTION_INSERT_CHAT_MODEL", inner);
        enqueueTask(context, "ACTION_INSERT_CHAT_MODEL");
    }


    /**
     * Queues a batch insert of comment-chat rows; doWork skips a null or empty list.
     */
    public static void insertCommentChatModelList(Context context, ArrayList<CommentChatModel> chatArrayList) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_INSERT_Comment_Chat_Model_LIST");
        inner.putParcelableArrayListExtra("DATA", chatArrayList);
        intentMap.put("ACTION_INSERT_Comment_Chat_Model_LIST", inner);
        enqueueTask(context, "ACTION_INSERT_Comment_Chat_Model_LIST");
    }


    /**
     * Queues one comment-chat insert through the chat message DAO.
     */
    public static void insertCommentChatModel(Context context, CommentChatModel chat) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_INSERT_Comment_Chat_Model");
        inner.putExtra("DATA", chat);
        intentMap.put("ACTION_INSERT_Comment_Chat_Model", inner);
        enqueueTask(context, "ACTION_INSERT_Comment_Chat_Model");
    }


    /**
     * Queues one chat-state insert; doWork drops it if DATA comes back null.
     */
    public static void insertChatStateModel(Context context, ChatStateModel chat) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_INSERT_ChatStateModel");
        inner.putExtra("DATA", chat);
        intentMap.put("ACTION_INSERT_ChatStateModel", inner);
        enqueueTask(context, "ACTION_INSERT_ChatStateModel");
    }


    /**
     * The parcelled copy is what gets stored, so changes the caller makes to the model after this
     * call do not reach the insert.
     */
    public static void insertSummaryCommentModel(Context context, SummaryCommentModel sumnary) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_INSERT_SummaryCommentModel");
        inner.putExtra("DATA", sumnary);
        intentMap.put("ACTION_INSERT_SummaryCommentModel", parcelled(inner));
        enqueueTask(context, "ACTION_INSERT_SummaryCommentModel");
    }

    /**
     * Queues a batch summary insert through a parcelled copy, for the same reason as the single
     * insert above.
     */
    public static void insertSummaryCommentModelList(Context context, ArrayList<SummaryCommentModel> mSummaryCommentsList) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_INSERT_SummaryCommentModel_LIST");
        inner.putParcelableArrayListExtra("DATA", mSummaryCommentsList);
        intentMap.put("ACTION_INSERT_SummaryCommentModel_LIST", parcelled(inner));
        enqueueTask(context, "ACTION_INSERT_SummaryCommentModel_LIST");
    }


    /**
     * Queues an update of one summary row; the Intent is stored as built, without a parcelled
     * copy.
     */
    public static void updateSummaryCommentModel(Context context, SummaryCommentModel chat) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_UPDATE_SummaryCommentModel");
        inner.putExtra("DATA", chat);
        intentMap.put("ACTION_UPDATE_SummaryCommentModel", inner);
        enqueueTask(context, "ACTION_UPDATE_SummaryCommentModel");
    }

    /**
     * Queues a batch update of summary rows; a null list is skipped in doWork, an empty one
     * reaches the DAO.
     */
    public static void updateSummaryCommentModelList(Context context, ArrayList<SummaryCommentModel> mModels) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_UPDATE_SummaryCommentModel_LIST");
        inner.putParcelableArrayListExtra("DATA", mModels);
        intentMap.put("ACTION_UPDATE_SummaryCommentModel_LIST", inner);
        enqueueTask(context, "ACTION_UPDATE_SummaryCommentModel_LIST");
    }

    /**
     * The id travels as an int extra. doWork reads it with default -1 and treats -1 as no id, so a
     * row whose id is -1 is never deleted.
     */
    public static void deleteSummaryCommentModel(Context context, int id) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.putExtra("DATA", id);
        inner.setAction("ACTION_DELETE_SummaryCommentModel");
        intentMap.put("ACTION_DELETE_SummaryCommentModel", inner);
        enqueueTask(context, "ACTION_DELETE_SummaryCommentModel");
    }

    /**
     * Queues a batch insert of real-time match rows; doWork passes even an empty list on to the
     * DAO.
     */
    public static void insertAllRealTimeMessages(Context context, ArrayList<RealTimeMatchModel> realTimeMatchModels) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.putParcelableArrayListExtra("DATA", realTimeMatchModels);
        inner.setAction("ACTION_INSERT_ALL_REALTIME_MESSAGE");
        intentMap.put("ACTION_INSERT_ALL_REALTIME_MESSAGE", inner);
        enqueueTask(context, "ACTION_INSERT_ALL_REALTIME_MESSAGE");
    }


    /**
     * type picks the branch in doWork: 0 favorite, 1 follow status, 2 comment count, 3 counts and
     * favorite, 4 entities, 5 server update check, 6 removal of a blocked author. Any other value
     * writes nothing.
     */
    public static void updateOnePageModelWithType(Context context, OnePageModel onePageModel, int type) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_UPDATE_ONE_PAGE_MODEL");
        inner.putExtra("DATA", onePageModel);
        inner.putExtra("TYPE", type);
        intentMap.put("ACTION_UPDATE_ONE_PAGE_MODEL", inner);
        enqueueTask(context, "ACTION_UPDATE_ONE_PAGE_MODEL");
    }


    /**
     * Queues deletion of the row matching the given model.
     */
    public static void deleteOnePageModel(Context context, OnePageModel pageModel) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_DELETE_ONE_PAGE_MODEL");
        inner.putExtra("DATA", pageModel);
        intentMap.put("ACTION_DELETE_ONE_PAGE_MODEL", inner);
        enqueueTask(context, "ACTION_DELETE_ONE_PAGE_MODEL");
    }

    /**
     * Only stamps this tweet's comment cached time with the moment the work runs; a tweetId of 0
     * is ignored there.
     */
    public static void cacheOnePageComment(Context context, int tweetId) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_ONE_PAGE_CACHE_COMMENT");
        inner.putExtra("DATA", tweetId);
        intentMap.put("ACTION_ONE_PAGE_CACHE_COMMENT", inner);
        enqueueTask(context, "ACTION_ONE_PAGE_CACHE_COMMENT");
    }

    /**
     * Starts the chained comment fetch for up to 20 cached pages in pageModel's tab; see
     * cacheOnePageComments.
     */
    public static void requestOnePageCacheComment(Context context, OnePageModel pageModel) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.setAction("ACTION_REQUEST_ONE_PAGE_CACHE_COMMENT");
        inner.putExtra("DATA", pageModel);
        intentMap.put("ACTION_REQUEST_ONE_PAGE_CACHE_COMMENT", inner);
        enqueueTask(context, "ACTION_REQUEST_ONE_PAGE_CACHE_COMMENT");
    }


    /**
     * doWork clears the impressions of the first model's tab and then inserts this whole list.
     */
    public static void insertAllImpressionModels(Context context, ArrayList<ImpressionModel> impressionModels) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.putParcelableArrayListExtra("DATA", impressionModels);
        inner.setAction("ACTION_INSERT_ALL_IMPRESSION_MODEL");
        intentMap.put("ACTION_INSERT_ALL_IMPRESSION_MODEL", inner);
        enqueueTask(context, "ACTION_INSERT_ALL_IMPRESSION_MODEL");
    }

    // The names the tweet list, the video stream and the discussions call for the helpers above.
    public static void updateOnePage(Context context, OnePageModel model, int type) { updateOnePageModelWithType(context, model, type); }

    /**
     * Same target as updateOnePage; both take updateOnePageModelWithType's type code.
     */
    public static void saveOnePage(Context context, OnePageModel model, int type) { updateOnePageModelWithType(context, model, type); }

    public static void deleteOnePage(Context context, OnePageModel model) { deleteOnePageModel(context, model); }

    /**
     * Forwards to requestOnePageCacheComment, which fetches comments for pages sorted before model
     * in its tab.
     */
    public static void syncOnePagesBefore(Context context, OnePageModel model) { requestOnePageCacheComment(context, model); }

    public static void saveImpressions(Context context, ArrayList<ImpressionModel> models) { insertAllImpressionModels(context, models); }

    public static void saveChatState(Context context, ChatStateModel model) { insertChatStateModel(context, model); }

    public static void saveSummaryComment(Context context, SummaryCommentModel model) { insertSummaryCommentModel(context, model); }

    public static void updateSummaryComment(Context context, SummaryCommentModel model) { updateSummaryCommentModel(context, model); }

    public static void saveSummaryComments(Context context, ArrayList<SummaryCommentModel> models) { insertSummaryCommentModelList(context, models); }

    public static void updateSummaryComments(Context context, ArrayList<SummaryCommentModel> models) { updateSummaryCommentModelList(context, models); }

    public static void saveCommentChats(Context context, ArrayList<CommentChatModel> models) { insertCommentChatModelList(context, models); }

    /**
     * Queues a follow-status sync: doWork copies the author's follow status into that author's
     * cached pages and writes onePage's authors list onto its own row.
     */
    public static void requestOnePageRecommend(Context context, OnePageModel onePage) {
        if (context == null) {
            return;
        }
        Intent inner = new Intent();
        inner.putExtra("DATA", onePage);
        inner.setAction("ACTION_REQUEST_ONE_PAGE_RECOMMEND");
        intentMap.put("ACTION_REQUEST_ONE_PAGE_RECOMMEND", inner);
        enqueueTask(context, "ACTION_REQUEST_ONE_PAGE_RECOMMEND");
    }

    /**
     * Asks the server which cached pages changed. Each page is sent as type_id_updated_timestamp,
     * and the entries are joined by commas with a trailing one. Rows (tweet, 12, 1000) and (video,
     * 7, 2000) give data=tweet_12_1000,video_7_2000, .
     */
    private void requestTweetUpdates(final Context context, List<OnePageModel> models) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = models.size(); i < size; i++) {
            OnePageModel onePageModel = models.get(i);
            // A null entry ends the method before any request, so none of the list is checked.
            if (onePageModel == null) {
                return;
            }
            builder.append(onePageModel.type);
            builder.append("_");
            builder.append(onePageModel.id);
            builder.append("_");
            builder.append(onePageModel.updated_timestamp);
            builder.append(",");
        }
        // This requester is reused for the comment fetches started from the reply handler below.
        final HttpRequester requester = new HttpRequester(logTag);
        String url = ApiHosts.articleHost + "/app/tweet/update?data=" + builder.toString();
        requester.httpGet(url, String.class, new Http.ResponseCallback<String>() {
            @Override
            public void onCache(String response) {
                handleCache(response);
            }

            @Override
            public void onResponse(String response) {
                handleTweetUpdates(response);
            }

            // Errors and not-modified replies leave the cached pages as they are.
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }

            public void handleCache(String response) {

            }

            // Runs on the HttpRequester callback, after doWork has returned; context and requester
            // are captured from the enclosing call.
            public void handleTweetUpdates(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // A reply without data means no page needs changing.
                    if (!jsonObject.containsKey("data")) {
                        return;
                    }
                    JSONArray array = jsonObject.getJSONArray("data");
                    int size = array.size();
                    // Each element has its own try, so one malformed entry is printed and the loop
                    // goes on to the next.
                    for (int i = 0; i < size; i++) {
                        try {
                            OnePageModel model = JSON.parseObject(array.getString(i), OnePageModel.class);
                            if (model == null) {
                                continue;
                            }
                            // part_update changes only the comment count, favorite count and
                            // updated time, and only when a stored row exists.
                            if ("part_update".equals(model.action)) {
                                List<OnePageModel> results = OnepageDatabase.getInstance(context).getOnePageDao().getByTypeAndId(model.type, model.id);
                                if (results == null || results.isEmpty()) {
                                    continue;
                                }
                                OnePageModel second = results.get(0);
                                // Compares with the first stored row. Stored 4 comments and 10
                                // favorites against server 4 and 10 skips the write; server 5 and
                                // 10 writes.
                                if (second == null || (second.comment_count == model.comment_count && second.favorite_count == model.favorite_count)) {
                                    continue;
                                }
                                OnepageDatabase.getInstance(context).getOnePageDao().updateCounts(model.type, model.id, model.comment_count,
                                        model.favorite_count, model.updated_timestamp);
                                // Comments are fetched only when the page goes from none to some.
                                // The stored copy gets the new count first so
                                // requestOnePageComment does not skip it as a page without
                                // comments.
                                if (second.comment_count == 0 && model.comment_count > 0) {
                                    second.comment_count = model.comment_count;
                                    requestOnePageComment(context, requester, second, null);
                                }
                                // Event code 3 matches the code doWork's type 3 posts for count
                                // changes.
                                EventBus.getDefault().post(new OnePageHolder(model, false, 3));
                            } else if ("full_update".equals(model.action)) {
                                List<OnePageModel> results = OnepageDatabase.getInstance(context).getOnePageDao().getByTypeAndId(model.type, model.id);
                                if (results == null || results.isEmpty()) {
                                    continue;
                                }
                                int commentCount = 0;
                                for (Iterator<OnePageModel> iterator = results.iterator(); iterator.hasNext(); ) {
                                    OnePageModel second = iterator.next();
                                    if (second == null) {
                                        continue;
                                    }
                                    // The same model object is reused for each stored row, so each
                                    // insert carries the tab_id and sort_timestamp of the current
                                    // stored row.
                                    model.tab_id = second.tab_id;
                                    model.sort_timestamp = second.sort_timestamp;
                                    OnepageDatabase.getInstance(context).getOnePageDao().insert(model);
                                    // commentCount ends as the highest stored count. Comments are
                                    // fetched only if every stored row had 0 and the server now
                                    // reports some.
                                    if (commentCount < second.comment_count) {
                                        commentCount = second.comment_count;
                                    }
                                }
                                if (commentCount == 0 && model.comment_count > 0) {
                                    requestOnePageComment(context, requester, model, null);
                                }
                                EventBus.getDefault().post(new OnePageHolder(model, false, 5));
                            } else if ("delete".equals(model.action)) {
                                int result = OnepageDatabase.getInstance(context).getOnePageDao().deleteById(model.id);
                                if (result != 0) {
                                    EventBus.getDefault().post(new OnePageHolder(model, false, 6));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Walks up to 20 cached pages of onePage's tab and fetches comments for each in turn, one
     * request at a time.
     */
    private void cacheOnePageComments(Context context, OnePageModel onePage) {
        int network = CommonUtils.getNetworkState(context);
        // Goes on only when CommonUtils.getNetworkState returns 0; any other value ends the task
        // without touching the database.
        if (network != 0) {
            return;
        }
        if (onePage == null) {
            return;
        }
        List<OnePageModel> results;
        // An id of 0 means there is no anchor page, so the tab's first 20 rows are taken;
        // otherwise 20 rows sorted before onePage's sort_timestamp.
        if (onePage.id == 0) {
            results = OnepageDatabase.getInstance(context).getOnePageDao().getByTab(onePage.tab_id, 20);
        } else {
            results = OnepageDatabase.getInstance(context).getOnePageDao().getByTabBefore(onePage.tab_id, onePage.sort_timestamp, 20);
        }
        if (results == null || results.isEmpty()) {
            return;
        }
        final Iterator<OnePageModel> iterator = results.iterator();
        final HttpRequester requester = new HttpRequester(this.logTag);
        if (iterator.hasNext()) {
            OnePageModel onePageModel = iterator.next();
            // Requests the models one after another, each finished request starting the next
            requestOnePageComment(context, requester, onePageModel, new Runnable() {
                @Override
                public void run() {
                    // The Runnable passes itself as the next callback, so each finished or skipped
                    // page starts the next until the iterator runs out. A request that ends in
                    // error or not-modified runs no callback, and the walk stops there.
                    if (iterator.hasNext()) {
                        requestOnePageComment(context, requester, iterator.next(), this);
                    }
                }
            });
        }
    }

    /**
     * Fetches one tweet's main comment list and records when it was fetched. callback runs after a
     * skip or a successful response, which lets callers chain pages.
     */
    private void requestOnePageComment(final Context context, final HttpRequester requester, final OnePageModel onePage, final Runnable callback) {
        // Only tweets are requested; those without comments are skipped if cached within 10 minutes or sorted within the last minute
        if (onePage == null || !"tweet".equals(onePage.type) || System.currentTimeMillis() - onePage.comment_cached_timestamp < 10 * 60 * 1000
                && onePage.comment_count == 0 || onePage.comment_count == 0 && System.currentTimeMillis() - onePage.sort_timestamp < 60 * 1000) {
            // A page with 0 comments cached 5 minutes ago is skipped here, while a page with 3
            // comments is requested whatever its times. Either way a skip still runs the callback
            // so a chain continues past it.
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // The app version comes from the current application rather than the passed context.
        String url = ApiHosts.apiHost + "/afcomment/tweets/comments/" + onePage.id + "?version=" + CommonUtils.getAppVersion(BaseApplication.getCurrentApplication()) + "&list_type=main";
        LogUtils.logDebug(this.logTag, "requestOnePageComment:" + url);
        requester.httpGet(url, CommentListEntity.class, new Http.ResponseCallback<CommentListEntity>() {
            @Override
            public void onCache(CommentListEntity response) {
                handleCommentCache(response);
            }


            @Override
            public void onResponse(CommentListEntity response) {
                handleCommentResponse(response);
            }


            // No callback here or on not-modified, so a chain waiting on this page ends.
            @Override
            public void onErrorResponse(VolleyError error) {
            }


            @Override
            public void onNotModify() {

            }

            public void handleCommentCache(CommentListEntity response) {

            }

            public void handleCommentResponse(CommentListEntity response) {
                // Only the cached time is written here; the response body is not read by this
                // handler.
                OnepageDatabase.getInstance(context).getOnePageDao().updateCommentCachedTime(onePage.id, System.currentTimeMillis());
                if (callback != null) {
                    callback.run();
                }
            }

        }, true);
    }

    /**
     * Returns early when the input, the task name or the stored Intent is missing. The Intent
     * is taken out of the map when the work runs. Exceptions from any branch are printed and
     * swallowed.
     */
    @Override
    @NonNull
    public Result doWork() {
        Data inputData = getInputData();
        // A missing input or task name counts as nothing to do and is reported as success, so
        // WorkManager does not retry it.
        if (inputData == null) {
            return Result.success();
        }
        String taskName = inputData.getString("taskName");
        if (taskName == null) {
            return Result.success();
        }
        // getId matches the getStringId key set in enqueueTask; removing it means each payload is
        // used once and not kept in the map.
        Intent intent = intentMap.remove(getId().toString());
        // No payload under this id, so there is nothing to write and the task ends.
        if (intent == null) {
            return Result.success();
        }

        try {
            if ("ACTION_INSERT_CHAT_MODEL".equals(taskName)) {
                DataModel.ChatModel chat = intent.getParcelableExtra("DATA");
                if (chat == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getChatArticleDao().insert(chat);
            } else if ("ACTION_INSERT_Comment_Chat_Model_LIST".equals(taskName)) {
                ArrayList<CommentChatModel> list = intent.getParcelableArrayListExtra("DATA");
                // An empty list is skipped here as well as null, while the summary and real-time
                // list branches pass an empty list to the DAO.
                if (list == null || list.isEmpty()) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getChatMessageDao().insertAll(list);
            } else if ("ACTION_INSERT_Comment_Chat_Model".equals(taskName)) {
                CommentChatModel chat = intent.getParcelableExtra("DATA");
                if (chat == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getChatMessageDao().insert(chat);
            } else if ("ACTION_INSERT_ChatStateModel".equals(taskName)) {
                ChatStateModel chatStateModel = intent.getParcelableExtra("DATA");
                if (chatStateModel == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getChatStateDao().insert(chatStateModel);
            } else if ("ACTION_DELETE_ChatStateModel".equals(taskName)) {
                ChatStateModel chatStateModel = intent.getParcelableExtra("DATA");
                if (chatStateModel == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getChatStateDao().delete(chatStateModel);
            } else if ("ACTION_INSERT_SummaryCommentModel".equals(taskName)) {
                SummaryCommentModel chat = intent.getParcelableExtra("DATA");
                if (chat == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getSummaryCommentDao().insert(chat);
            } else if ("ACTION_INSERT_SummaryCommentModel_LIST".equals(taskName)) {
                ArrayList<SummaryCommentModel> list = intent.getParcelableArrayListExtra("DATA");
                if (list == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getSummaryCommentDao().insertAll(list);
            } else if ("ACTION_UPDATE_SummaryCommentModel".equals(taskName)) {
                SummaryCommentModel chat = intent.getParcelableExtra("DATA");
                if (chat == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getSummaryCommentDao().update(chat);
            } else if ("ACTION_UPDATE_SummaryCommentModel_LIST".equals(taskName)) {
                ArrayList<SummaryCommentModel> list = intent.getParcelableArrayListExtra("DATA");
                if (list == null) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getSummaryCommentDao().updateAll(list);
            } else if ("ACTION_DELETE_SummaryCommentModel".equals(taskName)) {
                // -1 is the getIntExtra default and marks a missing id.
                int id = intent.getIntExtra("DATA", -1);
                if (id == -1) {
                    return Result.success();
                }
                ChatMessageDatabase.getInstance(context).getSummaryCommentDao().deleteById(id);
            } else if ("ACTION_INSERT_ALL_REALTIME_MESSAGE".equals(taskName)) {
                ArrayList<RealTimeMatchModel> realTimeMatchModels = intent.getParcelableArrayListExtra("DATA");
                if (realTimeMatchModels == null) {
                    return Result.success();
                }
                RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao().insertAll(realTimeMatchModels);
            } else if ("ACTION_UPDATE_ONE_PAGE_MODEL".equals(taskName)) {
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                if (onePageModel == null) {
                    return Result.success();
                }
                // TYPE defaults to -1, which matches no branch below, so nothing is written.
                int type = intent.getIntExtra("TYPE", -1);
                if (type == 0) {
                    // Type 0 writes only the favorite count and flag, then tells listeners with
                    // code 0.
                    OnepageDatabase.getInstance(context).getOnePageDao().updateFavorite(onePageModel.type, onePageModel.id,
                            onePageModel.favorite_count, onePageModel.favorited);
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 0);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 1) {
                    // The new follow status is read from author, so a page without one stops here.
                    if (onePageModel.author == null) {
                        return Result.success();
                    }
                    boolean isShouldUpdate = false;
                    List<OnePageModel> results = OnepageDatabase.getInstance(context).getOnePageDao().getByAuthorId(onePageModel.author_id);
                    if (results != null && !results.isEmpty()) {
                        isShouldUpdate = true;
                        for (OnePageModel model : results) {
                            // Only pages whose stored author already has a follow_status are
                            // rewritten; the author is saved back as a string from NewsConverters.
                            if (model.author != null && !TextUtils.isEmpty(model.author.follow_status)) {
                                model.author.follow_status = onePageModel.author.follow_status;
                                OnepageDatabase.getInstance(context).getOnePageDao().updateAuthor(model.type, model.id,
                                        new NewsConverters().authorToString(model.author));
                            }
                        }
                    }
                    // Recommend rows list several authors. Each entry whose id equals author_id
                    // gets the new status, and the row's list is written back once.
                    results = OnepageDatabase.getInstance(context).getOnePageDao().getByType("recommend");
                    if (results != null && !results.isEmpty()) {
                        isShouldUpdate = true;
                        for (OnePageModel model : results) {
                            if (model.authors != null && !model.authors.isEmpty()) {
                                boolean isUpdate = false;
                                for (OnePageModel.AuthorModel authorModel : model.authors) {
                                    if (authorModel == null) {
                                        continue;
                                    }
                                    if (authorModel.id == onePageModel.author_id) {
                                        authorModel.follow_status = onePageModel.author.follow_status;
                                        isUpdate = true;
                                    }
                                }
                                if (isUpdate) {
                                    OnepageDatabase.getInstance(context).getOnePageDao().updateAuthors(model.type, model.id,
                                            new NewsConverters().authorListToString(model.authors));
                                }
                            }
                        }
                    }
                    // Event 1 goes out whenever either query returned rows, even if no row was
                    // changed.
                    if (isShouldUpdate) {
                        EventBus.getDefault().post(new OnePageHolder(onePageModel, 1));
                    }
                } else if (type == 2) {
                    // Type 2 writes only the comment count and posts code 2.
                    OnepageDatabase.getInstance(context).getOnePageDao().updateCommentCount(onePageModel.type, onePageModel.id, onePageModel.comment_count);
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 2);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 3) {
                    // Type 3 writes both counts and the favorite flag and posts code 3.
                    OnepageDatabase.getInstance(context).getOnePageDao().updateCountsAndFavorite(onePageModel.type, onePageModel.id,
                            onePageModel.comment_count, onePageModel.favorite_count, onePageModel.favorited);
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 3);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 4) {
                    // Type 4 stores entities as a string from NewsConverters and posts code 4.
                    OnepageDatabase.getInstance(context).getOnePageDao().updateEntities(onePageModel.type, onePageModel.id,
                            new NewsConverters().entitiesToString(onePageModel.entities));
                    OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 4);
                    EventBus.getDefault().post(onePageHolder);
                } else if (type == 5) {
                    // Type 5 takes the 20 rows sorted before this page in its tab; the server
                    // check is sent from here and its reply is handled after doWork has returned.
                    List<OnePageModel> models = OnepageDatabase.getInstance(context).getOnePageDao().getByTabBefore(onePageModel.tab_id, onePageModel.sort_timestamp, 20);
                    if (models == null || models.isEmpty()) {
                        return Result.success();
                    }
                    requestTweetUpdates(context, models);
                } else if (type == 6 && onePageModel.author != null && onePageModel.author_id > 0
                        && "blocked".equals(onePageModel.author.block_status)) {
                    boolean isShouldUpdate = false;
                    // readCount starts as the number of the author's pages deleted, then grows by
                    // one for each author entry removed from recommend rows.
                    int readCount = OnepageDatabase.getInstance(context).getOnePageDao().deleteByAuthorId(onePageModel.author_id);
                    List<OnePageModel> results = OnepageDatabase.getInstance(context).getOnePageDao().getByType("recommend");
                    if (results != null && !results.isEmpty()) {
                        for (OnePageModel model : results) {
                            if (model == null) {
                                continue;
                            }
                            if (model.authors != null && !model.authors.isEmpty()) {
                                // Reset for each recommend row so that only rows which lost an
                                // author are written.
                                isShouldUpdate = false;
                                for (Iterator<OnePageModel.AuthorModel> iterator = model.authors.iterator(); iterator.hasNext(); ) {
                                    OnePageModel.AuthorModel authorModel = iterator.next();
                                    if (authorModel == null) {
                                        continue;
                                    }
                                    if (onePageModel.author_id == authorModel.id) {
                                        // Removing through the iterator lets the list shrink while
                                        // it is walked.
                                        iterator.remove();
                                        readCount++;
                                        isShouldUpdate = true;
                                    }
                                }
                                if (isShouldUpdate) {
                                    // A recommend row left with no authors is deleted instead of
                                    // being saved empty.
                                    if (model.authors.isEmpty()) {
                                        OnepageDatabase.getInstance(context).getOnePageDao().delete(model);
                                    } else {
                                        OnepageDatabase.getInstance(context).getOnePageDao().updateAuthors(model.type, model.id,
                                                new NewsConverters().authorListToString(model.authors));
                                    }
                                }
                            }
                        }
                    }
                    // Two deleted pages plus one entry removed from a recommend row give 3 and
                    // post event 7; a count of 0 posts nothing.
                    if (readCount > 0) {
                        OnePageHolder onePageHolder = new OnePageHolder(onePageModel, 7);
                        EventBus.getDefault().post(onePageHolder);
                    }
                }
            } else if ("ACTION_DELETE_ONE_PAGE_MODEL".equals(taskName)) {
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                if (onePageModel == null) {
                    return Result.success();
                }
                OnepageDatabase.getInstance(context).getOnePageDao().delete(onePageModel);
            } else if ("ACTION_DELETE_ONE_PAGE_MODELS".equals(taskName)) {
                // Deletes the rows whose ids are listed in DATA; a null or empty list is skipped.
                List<Integer> list = intent.getIntegerArrayListExtra("DATA");
                if (list == null || list.isEmpty()) {
                    return Result.success();
                }
                OnepageDatabase.getInstance(context).getOnePageDao().deleteByIds(list);
            } else if ("ACTION_INSERT_ALL_IMPRESSION_MODEL".equals(taskName)) {
                LogUtils.logDebug("AppJobService", "ACTION_INSERT_ALL_IMPRESSION_MODEL");
                List<ImpressionModel> impressionModels = intent.getParcelableArrayListExtra("DATA");
                if (impressionModels == null) {
                    return Result.success();
                }
                // The first model's tab_id chooses which tab's impressions are cleared, so the
                // list replaces that tab's set. A tab_id of 0 or less skips the clear. An empty
                // list makes get(0) throw, the outer catch ends the task, and nothing is inserted.
                ImpressionModel impressionModel = impressionModels.get(0);
                if (impressionModel != null && impressionModel.tab_id > 0) {
                    OnepageDatabase.getInstance(context).getImpressionDao().deleteByTab(impressionModel.tab_id);
                }
                OnepageDatabase.getInstance(context).getImpressionDao().insertAll(impressionModels);
                LogUtils.logDebug("AppJobService", "ACTION_INSERT_ALL_IMPRESSION_MODEL1");
            } else if ("ACTION_ONE_PAGE_CACHE_COMMENT".equals(taskName)) {
                // 0 is the default and is read as no tweet.
                int tweetId = intent.getIntExtra("DATA", 0);
                if (tweetId == 0) {
                    return Result.success();
                }
                OnepageDatabase.getInstance(context).getOnePageDao().updateCommentCachedTime(tweetId, System.currentTimeMillis());
            } else if ("ACTION_REQUEST_ONE_PAGE_CACHE_COMMENT".equals(taskName)) {
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                // cacheOnePageComments checks the network first and then returns on a null model.
                cacheOnePageComments(context, onePageModel);
            } else if ("ACTION_REQUEST_ONE_PAGE_RECOMMEND".equals(taskName)) {
                OnePageModel onePageModel = intent.getParcelableExtra("DATA");
                // Needs both the single author, whose follow status is copied, and a non-empty
                // authors list to store on the page.
                if (onePageModel == null || onePageModel.author == null || onePageModel.authors == null || onePageModel.authors.isEmpty()) {
                    return Result.success();
                }
                OnePageModel.AuthorModel author = onePageModel.author;
                // Matches cached pages by author.id and skips those whose author has no
                // follow_status.
                List<OnePageModel> items = OnepageDatabase.getInstance(context).getOnePageDao().getByAuthorId(author.id);
                if (items != null && !items.isEmpty()) {
                    for (OnePageModel model : items) {
                        if (model.author == null || TextUtils.isEmpty(model.author.follow_status)) {
                            continue;
                        }
                        model.author.follow_status = author.follow_status;
                        OnepageDatabase.getInstance(context).getOnePageDao().updateAuthor(model.type, model.id, new NewsConverters().authorToString(model.author));
                    }
                    // Event 1 goes out only when some page by this author was cached.
                    EventBus.getDefault().post(new OnePageHolder(onePageModel, 1));
                }
                // The page's own authors list is written whether or not other pages matched.
                OnepageDatabase.getInstance(context).getOnePageDao().updateAuthors(onePageModel.type, onePageModel.id,
                        new NewsConverters().authorListToString(onePageModel.authors));
            }
        } catch (Exception e) {
            // Exceptions from any branch end the task as success, like the early returns, so
            // WorkManager does not retry a failed write.
            e.printStackTrace();
        }
        return Result.success();
    }
}
