/*
 * Keeps one shared helper that opens an IM conversation, tracks match ids grouped by round, and
 * registers them so live match updates are pushed to the app. When the session connects, the
 * session listener logs in with the conversation listener and registers every tracked id;
 * updateMatchIds registers again straight away if already logged in. Each batch of incoming
 * messages is parsed on an io thread and checked against the version stored in the local database,
 * and only newer updates are inserted. releaseMatchIds drops a round, and once no rounds remain it
 * closes the conversation and clears the singleton, so the next getInstance opens a new
 * conversation.
 */
package com.quaderel.news.news.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.model.RealTimeMatchModel;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.LogUtils;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscribes to real-time match updates over the IM connection and stores them in the local database.
 */
public class RealTimeMatchHelper {
    private final String TAG = "RealTimeMatchHelper";
    private static RealTimeMatchHelper instance;
    private Context context;
    private IMConversation conversation;
    /**
     * Round id to that round's match ids; a new list for a round replaces the old one, and
     * registration always sends the ids of all rounds together.
     */
    private Map<Integer, List<Long>> matchIds = new HashMap<>();

    /**
     * A null context falls back to the application, and an Activity is swapped for its application
     * context, because the static instance outlives any single screen.
     */
    private RealTimeMatchHelper(Context context) {
        if (context == null) {
            context = BaseApplication.getCurrentApplication();
        } else if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        this.context = context;
        // Opening here means sessionListener may fire later, after the constructor has assigned
        // conversation.
        openConversation2(context);
    }

    /**
     * The context only matters on the first call; later calls ignore it until releaseMatchIds
     * resets instance.
     */
    public static RealTimeMatchHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RealTimeMatchHelper(context);
        }
        return instance;
    }

    public void openConversation2(Context context) {
        conversation = ImClientProvider.getClient(context).openConversation(sessionListener, 1, 2);
    }

    public void updateMatchIds(List<Long> matchIds, int roundId) {
        // A null or empty list leaves the round untouched, so it cannot be used to clear a round;
        // releaseMatchIds does that.
        if (matchIds == null || matchIds.isEmpty()) {
            return;
        }
        this.matchIds.remove(roundId);
        this.matchIds.put(roundId, matchIds);
        // When not yet logged in, registration waits for onSessionConnectSuccess, which registers
        // the joined ids then.
        if (conversation.getIsLogin()) {
            conversation.register(messagesCallback, joinMatchIds());
        }
    }
    /**
     * Does nothing when no helper exists, so it may be called after the helper is already torn
     * down.
     */
    public static void releaseMatchIds(int roundId) {
        if (instance == null) return;
        instance.matchIds.remove(roundId);
        if (instance.matchIds.size() > 0) {
            return;
        }
        // The conversation is only closed when logged in, but it is dropped in either case.
        if (instance.conversation != null && instance.conversation.getIsLogin()) {
            instance.conversation.close();
        }
        instance.conversation = null;
        instance.matchIds.clear();
        // The next getInstance builds a new helper, which opens a new conversation.
        instance = null;

    }

    /**
     * Joins all registered match ids into one comma-separated string.
     */
    private String joinMatchIds() {
        // Returns null with no rounds; otherwise every id ends with a comma, e.g. rounds
        // {5:[11,12], 7:[20]} give "11,12,20," in the map's key order.
        if (matchIds.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i:matchIds.keySet()) {
            List<Long> list = matchIds.get(i);
            if (list != null && !list.isEmpty()) {
                for (long id:list) {
                    sb.append(id).append(",");
                }
            }
        }
        return sb.toString();
    }

    private IMSessionListener sessionListener = new IMSessionListener() {

        @Override
        public void onSessionConnectSuccess(IMClient wsClient) {
            // conversation is null once releaseMatchIds has run, and a late connect must not touch
            // it.
            if (conversation == null) {
                return;
            }
            // Login comes before register so the ids are sent on a logged-in conversation.
            conversation.login(conversationListener);
            conversation.register(messagesCallback, joinMatchIds());
        }

        @Override
        public void onSessionPaused(IMClient wsClient) {

        }

        @Override
        public void onSessionResume(IMClient wsClient) {

        }

        @Override
        public void onSessionConnectFailed(IMClient wsClient, IMSessionFailedModel failedModel) {

        }

        @Override
        public void onSessionClosed(IMClient wsClient) {

        }
    };

    private IMConversationListener conversationListener = new IMConversationListener() {


        @Override
        public void onMessageReceived(IMMessage message) {
            LogUtils.logDebug(TAG, "onMessageReceived:" + message);
        }

        @Override
        public void onMessageReceived(List<IMMessage> messages) {
            LogUtils.logDebug(TAG, "onMessageReceived:" + messages);
            if (messages != null && !messages.isEmpty()) {
                // The Observable never emits; it only runs the parsing and database reads on the
                // io scheduler set by subscribeOn, off the thread that delivered the messages.
                Observable.create(new ObservableOnSubscribe() {

                    @Override
                    public void subscribe(ObservableEmitter emitter) throws Exception {
                        // Keep only updates newer than the stored version of each match
                        ArrayList<RealTimeMatchModel> list = new ArrayList<>();
                        for (IMMessage message: messages) {
                            try {
                                JSONObject object = JSON.parseObject(message.content);
                                // A message is used only when it has an "id", a "ver" and a
                                // "detail" key; anything else is skipped silently.
                                if (object != null && object.getLong("id") != null) {
                                    long matchId = object.getLong("id");
                                    if (object.getLong("ver") != null) {
                                        long ver = object.getLong("ver");
                                        if (object.containsKey("detail")) {
                                            RealTimeMatchModel realTimeMatchModel = RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao().queryById(matchId);
                                            // A match with no stored row, or with a strictly
                                            // higher version, is accepted; e.g. stored ver 5 drops
                                            // an incoming 5 and keeps a 6.
                                            if (realTimeMatchModel == null || realTimeMatchModel.ver < ver) {
                                                RealTimeMatchModel model = JSON.parseObject(object.getString("detail"), RealTimeMatchModel.class);
                                                if (model != null) {
                                                    // Events sent with the update replace the stored
                                                    // ones; without them, stored events are carried over
                                                    // unless the new status is "Played".
                                                    if (object.containsKey("events")) {
                                                        List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> events =
                                                                JSON.parseObject(object.getString("events"), new TypeReference<List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel>>(){}.getType());
                                                        model.match_events = events;
                                                    } else if (realTimeMatchModel != null &&
                                                                    realTimeMatchModel.match_events != null && !"Played".equals(model.status)){
                                                        model.match_events = realTimeMatchModel.match_events;
                                                    }

                                                    // The id and version from the outer message
                                                    // overwrite whatever the detail JSON held.
                                                    model.id = matchId;
                                                    model.ver = ver;
                                                    list.add(model);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure skips only that message; the rest of the batch
                                // is still processed.
                                e.printStackTrace();
                            }

                        }
                        if (!list.isEmpty()) {
                            // All accepted updates from one batch are inserted with a single call.
                            DataBaseWorker.insertAllRealTimeMessages(context, list);
                        }
                    }
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();


            }
        }

        @Override
        public void onUserCountUpdate(int count) {

        }

        @Override
        public void onError(int code) {
            LogUtils.logDebug(TAG, "onError:" + code);
        }
    };

    /**
     * Only logs the outcome of register; the pushed updates themselves arrive through
     * conversationListener.
     */
    private IMMessagesCallback messagesCallback = new IMMessagesCallback() {
        @Override
        public void onSuccess(List<IMMessage> messages) {
            LogUtils.logDebug(TAG, "onSuccess:" + messages);
        }

        @Override
        public void onFailed() {
            LogUtils.logDebug(TAG, "onFailed");
        }
    };
}
