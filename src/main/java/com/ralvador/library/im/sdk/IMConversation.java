/*
 * Manages one chat conversation over a MINA IoSession by writing request models (join, send,
 * history query, poll, leave) and matching each reply to its request through a generated msgId
 * registered with IMClient.addCallback. After startPolling gets its first reply or times out, a
 * self-rescheduling poll runnable on the Handler asks for messages after the highest id seen. Poll
 * replies go into a data queue drained by IMDataConsumerThread, whose listener feeds messages into
 * a paced message queue drained by IMMessageConsumerThread and schedules the next poll. Pending
 * send and query callbacks sit in maps keyed by msgId, and each is settled by either the server
 * reply or a 5-second timeout posted on the same Handler. close tears down the threads, queues,
 * maps and Handler work, and detaches from IMClient.
 */
package com.ralvador.library.im.sdk;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.MainThread;

import org.apache.mina.core.session.IoSession;
import com.ralvador.library.im.sdk.config.IMConversationConfig;
import com.ralvador.library.im.sdk.conversation.IMDataConsumerThread;
import com.ralvador.library.im.sdk.conversation.IMMessageConsumerThread;
import com.ralvador.library.im.sdk.listener.IMSessionListener;
import com.ralvador.library.im.sdk.model.DataModel;
import com.ralvador.library.im.sdk.model.IMChatModel;
import com.ralvador.library.im.sdk.model.IMClientModel;
import com.ralvador.library.im.sdk.model.IMServerModel;
import com.ralvador.library.im.sdk.model.MessageBodyModel;
import com.ralvador.library.im.sdk.model.client.SendClientModel;
import com.ralvador.library.im.sdk.model.server.ReceiveServerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Also acts as an IMSessionListener: it forwards every session event to the listener given at
 * construction, marks itself logged out on failure, pause and close, and cancels polling when the
 * connection fails.
 */
public class IMConversation implements IMSessionListener {

    final String TAG = getClass().getName();
    private final IMConversationConfig mConfig;
    private final IMClient mIMClient;
    private IoSession mIoSession;
    private final Handler mHandler;
    /**
     * Highest message id seen so far, starting at -1. The first startPolling reply sets it, and
     * pollMessage only ever raises it. The poll runnable asks from this id plus one once it is
     * positive, and close sends it as mid.
     */
    private final AtomicLong mIdAtomicInteger = new AtomicLong(-1);
    /**
     * Version mark from the last typing update. It is sent as v1 in polls and queries and compared
     * in onTyping to detect a change.
     */
    private long mVersionMark;
    /**
     * Last user count forwarded, so that onUserCountUpdate can drop repeats.
     */
    private int mOnlineCount;

    /**
     * Bounded at 2000 entries; addMessageQueue clears it before an add would reach that bound.
     */
    private final LinkedBlockingQueue<IMMessage> mIMMessageBlockingQueue = new LinkedBlockingQueue<>(2000);
    /**
     * Bounded at 100 entries; mIMServerCallback puts every poll reply here for
     * IMDataConsumerThread.
     */
    private final LinkedBlockingQueue<IMServerModel> mIMDataBlockingQueue = new LinkedBlockingQueue<>(100);
    private IMMessageConsumerThread mIMMessageConsumerThread;
    private IMDataConsumerThread mIMDataConsumerThread;
    /**
     * Time the last poll was written. pollMessage subtracts it so the next poll waits only for the
     * rest of the wanted gap.
     */
    private final AtomicLong mSendMessageTimestamp = new AtomicLong();
    private boolean mIsTypingEmpty = true;
    /**
     * Set to -1 before any startPolling. The startPolling reply sets it to 1, and its 5-second
     * timer sets it to 0 when it runs, even if a reply came first.
     */
    private final AtomicInteger mQueryHistoryStatus = new AtomicInteger(-1);
    private final IMSessionListener mIMSessionListener;
    /**
     * Set by close; once true, the poll runnable stops writing and schedules nothing further.
     */
    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);
    /**
     * Set to true by login right after the join is written, and set to false on pause, close and
     * connect failure.
     */
    private final AtomicBoolean mIsLogin = new AtomicBoolean(false);
    /**
     * With 0, messages go through the paced message queue; with any other value, addMessageQueue
     * hands them straight to the listener.
     */
    private final AtomicInteger mType = new AtomicInteger(0);

    /**
     * IMMessageConsumerThread calls this for each message it takes. The post moves the listener
     * call onto the Handler's thread, and null messages are dropped.
     */
    private final IMMessageConsumerThread.ConsumerListener mMessageConsumerListener = new IMMessageConsumerThread.ConsumerListener() {
        @Override
        public void onMessageReceived(IMMessage message) {
            if (mIMMessageListener != null) {
                if (message != null) {
                    mHandler.post(() -> mIMMessageListener.onMessageReceived(message));
                }
            }
        }
    };

    /**
     * Pending callbacks for query and startPolling, keyed by request msgId. The reply handler and
     * the 5-second timeout both check for the entry and remove it, so whichever runs first settles
     * the callback and the other finds nothing.
     */
    final Map<String, IMMessagesCallback> mQueryCallbackMap = new HashMap<>();
    /**
     * Pending send callbacks keyed by msgId, settled by the reply or the timeout in the same
     * first-wins way as mQueryCallbackMap.
     */
    private final Map<String, IMSendMessageCallback> mSendCallbackMap = new HashMap<>();

    /**
     * Default pacing, where a larger backlog gives a shorter delay: up to 5 queued gives 1000 ms,
     * up to 10 gives 500, up to 50 gives 200, up to 100 gives 100, up to 500 gives 50, and
     * anything larger gives 1000 again. For example, 30 queued messages give 200 ms. The result is
     * passed to IMMessageConsumerThread.updateMessageQueueDelay, and
     * setConversationMessageConsumeListener can replace this policy.
     */
    private ConversationMessageConsumeListener mDefaultConversationMessageConsumeListener = new ConversationMessageConsumeListener() {
        @Override
        public int needDelayDuration(int queueSize) {
            if (queueSize <= 5) {
                return 1000;
            } else if (queueSize <= 10) {
                return 500;
            } else if (queueSize <= 50) {
                return 200;
            } else if (queueSize <= 100) {
                return 100;
            } else if (queueSize <= 500) {
                return 50;
            }
            return 1000;
        }

        @Override
        public int getMessageQueueLimit() {
            // When the queue already holds this many messages, addMessageQueue drops everything
            // queued before adding the new batch.
            return 1000;
        }
    };
    private IMConversationListener mIMMessageListener;
    private ConversationChatListener mConversationChatListener;
    /**
     * Callbacks from IMDataConsumerThread as it processes poll replies taken from the data queue.
     * These run on that thread, not on the Handler's thread.
     */
    private final IMDataConsumerThread.ConsumerListener mDataConsumerListener = new IMDataConsumerThread.ConsumerListener() {
        @Override
        public void onMessageReceived(List<IMMessage> messages) {
            addMessageQueue(messages);
        }

        @Override
        public void pollMessage(int duration, long lastId) {
            // The id is only raised, so a reply carrying an older lastId cannot move polling
            // backwards.
            if (lastId > mIdAtomicInteger.get()) {
                mIdAtomicInteger.set(lastId);
            }
            // Removing both runnables first leaves exactly one poll pending and cancels the
            // 5-second retry, since a reply has arrived.
            mHandler.removeCallbacks(mMessageCountDownRunnable);
            mHandler.removeCallbacks(mPollMessageRunnable);
            if (mConfig.debug) {
                Log.d(TAG, "polling message delay:" + duration);
            }
            if (duration <= 0) {
                mHandler.post(mPollMessageRunnable);
            } else {
                int consume = (int) (System.currentTimeMillis() - mSendMessageTimestamp.get());
                if (mConfig.debug) {
                    Log.d(TAG, "polling message consume:" + consume);
                }
                if (consume > duration) {
                    mHandler.post(mPollMessageRunnable);
                } else {
                    int delay = duration - consume;
                    // The delay reaches 0 only when exactly duration ms have passed, and in that
                    // case a full duration is waited instead.
                    if (delay <= 0) {
                        delay = duration;
                    }
                    if (mConfig.debug) {
                        Log.d(TAG, "polling message delay1:" + delay);
                    }
                    mHandler.postDelayed(mPollMessageRunnable, delay);
                }
            }
        }

        @Override
        public void onServerError(int code) {
            IMConversation.this.onServerError(2);
        }

        @Override
        public void onUserCountUpdate(int count) {
            IMConversation.this.onUserCountUpdate(count);
        }

        @Override
        public void onTyping(List<String> typing, long versionMark) {
            mHandler.post(() -> {
                // Runs on the handler thread and reacts only when versionMark changes. A non-empty
                // list is forwarded, and an empty one is forwarded once as null, which
                // mIsTypingEmpty tracks. Nothing is forwarded while no chat listener is set.
                if (typing != null && !typing.isEmpty() && mVersionMark != versionMark) {
                    if (mConversationChatListener != null) mConversationChatListener.setChatTyping(typing);
                    mIsTypingEmpty = false;
                } else if (!mIsTypingEmpty && mVersionMark != versionMark) {
                    if (mConversationChatListener != null) mConversationChatListener.setChatTyping(null);
                    mIsTypingEmpty = true;
                }
                mVersionMark = versionMark;
            });
        }
    };

    /**
     * Registered under every poll's msgId so that its reply is queued for IMDataConsumerThread
     * rather than handled on the calling thread.
     */
    private final IMServerCallback mIMServerCallback = mIMDataBlockingQueue::add;

    /**
     * Posted 5 seconds after each poll. If it runs, no reply has rescheduled polling through
     * pollMessage, so it issues a fresh poll.
     */
    private final Runnable mMessageCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mMessageCountDownRunnable);
            mHandler.removeCallbacks(mPollMessageRunnable);
            mHandler.post(mPollMessageRunnable);
        }
    };

    /**
     * Writes one poll request with fr 0, len 100 and the current version mark. If there is no
     * session, the conversation is closed or the client is closed, it writes nothing and schedules
     * nothing, so polling stays stopped until polling() is called again.
     */
    private final Runnable mPollMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if (canDebug()) {
                Log.i(TAG, "polling");
            }
            if (mIoSession != null && mIMClient != null && !mIsClosed.get() && !mIMClient.isClosed()) {
                // Each poll gets its own msgId, under which mIMServerCallback is registered. With
                // a last seen id of 41 the request asks from mid 42; while the id is still -1 or 0
                // it is sent unchanged.
                String msgId = Util.generateShortUuid();
                // request messages after the last received id
                long mid = mIdAtomicInteger.get() > 0 ? mIdAtomicInteger.get() + 1 : mIdAtomicInteger.get();
                IMClientModel dataModel = new IMClientModel();
                MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().sn(msgId).aid(mConfig.aid)
                        .dt(new MessageBodyModel.DataModel.Builder().cty(4).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder()
                                .fr(0)
                                .v1(mVersionMark)
                                .mid(mid)
                                .len(100)
                                .cid(mConfig.cid).build()).build()).sid(mConfig.sid).ver(mConfig.version).type(mConfig.type).build();
                dataModel.setContent(new SendClientModel().setFeedback(0).setMsgData(messageBodyModel).setMsgId(msgId));
                dataModel.setHeader(new IMHeader.Builder().msgType(21).flag(2).build());
                mIoSession.write(dataModel);
                mIMClient.addCallback(mIMServerCallback, msgId);
                mHandler.removeCallbacks(mMessageCountDownRunnable);
                mHandler.removeCallbacks(mPollMessageRunnable);
                // poll again if no response arrives in time
                mHandler.postDelayed(mMessageCountDownRunnable, 5000);
                // Read by pollMessage to work out how much of the wanted gap has already passed.
                mSendMessageTimestamp.set(System.currentTimeMillis());
            }
        }
    };

    /**
     * The no-argument Handler binds to the calling thread's Looper, so every timeout, poll and
     * posted listener call runs on the thread that built this object. If the client is already
     * ready, the connect success is posted and so arrives only after the constructor returns.
     */
    @MainThread
    public IMConversation(IMClient client, IoSession ioSession, IMConversationConfig config, IMSessionListener listener) {
        mIoSession = ioSession;
        mIMClient = client;
        mConfig = config;
        mIMSessionListener = listener;
        mHandler = new Handler();
        if (client.isReady() && mIMSessionListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIMSessionListener.onSessionConnectSuccess(client);
                }
            });
        }
    }

    public IMConversationConfig getConfig() {
        return mConfig;
    }

    /**
     * Controls the routing in addMessageQueue; see mType.
     */
    public void setType(int type) {
        mType.set(type);
    }

    @Override
    public void onSessionConnectSuccess(IMClient client) {
        if (mIMSessionListener != null) {
            mIMSessionListener.onSessionConnectSuccess(client);
        }
    }

    @Override
    public void onSessionConnectFailed(IMClient client, IMSessionListener.IMSessionFailedModel failedModel) {
        mIsLogin.set(false);
        mHandler.removeCallbacks(mMessageCountDownRunnable);
        mHandler.removeCallbacks(mPollMessageRunnable);
        if (mIMSessionListener != null) {
            mIMSessionListener.onSessionConnectFailed(client, failedModel);
        }
    }

    @Override
    public void onSessionResume(IMClient client) {
        if (mIMSessionListener != null) {
            mIMSessionListener.onSessionResume(client);
        }
    }

    @Override
    public void onSessionPaused(IMClient client) {
        mIsLogin.set(false);
        if (mIMSessionListener != null) {
            mIMSessionListener.onSessionPaused(client);
        }
    }

    @Override
    public void onSessionClosed(IMClient client) {
        mIsLogin.set(false);
        if (mIMSessionListener != null) {
            mIMSessionListener.onSessionClosed(client);
        }
    }

    /**
     * Cancels the pending poll and the 5-second retry only. The consumer threads, the queued
     * messages and the pending callbacks are left as they are.
     */
    public IMConversation onPaused() {
        mHandler.removeCallbacks(mPollMessageRunnable);
        mHandler.removeCallbacks(mMessageCountDownRunnable);
        return this;
    }

    /**
     * Swaps in the session used by later writes. It does not resend the join or restart polling.
     */
    public IMConversation onResumed(IoSession ioSession) {
        mIoSession = ioSession;
        return this;
    }

    /**
     * Writes a cty 3 message carrying des as tdt with pri 2 and feedback 1, and returns its msgId
     * at once. With a callback, onSuccess(msgId) runs if the reply arrives within 5 seconds and
     * onFailed(msgId) runs otherwise. Without a callback, nothing is registered and no result is
     * reported.
     */
    public String send(IMSendMessageCallback callback, String des) {
        String msgId = Util.generateShortUuid();
        //聊天送消息
        MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().aid(mConfig.aid).sid(mConfig.sid)
                .sn(msgId)
                .dt(new MessageBodyModel.DataModel.Builder().cty(3).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder()
                        .tdt(des)
                        .pri(2)
                        .cid(mConfig.cid)
                        .build()).build()).ver(mConfig.version).type(mConfig.type).build();
        IMClientModel imClientModel = new IMClientModel.Builder().content(new SendClientModel().setFeedback(1).setMsgData(messageBodyModel).setMsgId(msgId))
                .header(new IMHeader.Builder().msgType(21).flag(2).build()).build();
        if (callback != null) {
            // The reply is posted onto the Handler so that the success path runs on the same
            // thread as the timeout that competes with it.
            mIMClient.addCallback(content -> mHandler.post(() -> {
                if (mSendCallbackMap != null && !mSendCallbackMap.isEmpty() && mSendCallbackMap.containsKey(msgId) && mSendCallbackMap.get(msgId) != null) {
                    mSendCallbackMap.get(msgId).onSuccess(msgId);
                    mSendCallbackMap.remove(msgId);
                }
            }), msgId);
            mSendCallbackMap.put(msgId, callback);

            mHandler.postDelayed(() -> {
                if (mSendCallbackMap != null && !mSendCallbackMap.isEmpty() && mSendCallbackMap.containsKey(msgId) && mSendCallbackMap.get(msgId) != null) {
                    mSendCallbackMap.get(msgId).onFailed(msgId);
                    mSendCallbackMap.remove(msgId);
                }
            }, 5000);
        }
        // Written after the callback is registered, so a fast reply finds it.
        if (mIoSession != null) {
            mIoSession.write(imClientModel);
        }
        return msgId;
    }

    /**
     * Sends without any result reporting.
     */
    public String send(String des) {
        return send(null, des);
    }

    /**
     * Posted to the listener that login sets; the error is dropped while no listener is set.
     */
    public void onServerError(int code) {
        if (mIMMessageListener != null) {
            mHandler.post(() -> mIMMessageListener.onError(code));
        }
    }

    /**
     * Forwards only changes, so 12 followed by 12 gives a single call. The count is stored only
     * while a listener is set.
     */
    public void onUserCountUpdate(int count) {
        if (mIMMessageListener != null && mOnlineCount != count) {
            mOnlineCount = count;
            mHandler.post(() -> mIMMessageListener.onUserCountUpdate(mOnlineCount));
        }
    }

    /**
     * Uses fr 1.
     */
    public void query(IMMessagesCallback callback, int id, long mid) {
        query(callback, id, mid, 1);
    }

    /**
     * One-shot history request that sends id as len and does not touch polling. A positive mid is
     * moved one step by fr: mid 50 is sent as 49 with fr 1 and as 51 with fr 0, while mid 0 or
     * below, or any other fr, is sent unchanged. The callback gets onSuccess with the messages, or
     * with null when the reply holds none or cannot be parsed, or onFailed after 5 seconds without
     * a reply.
     */
    public void query(IMMessagesCallback callback, int id, long mid, int fr) {
        String msgId = Util.generateShortUuid();
        if (mid > 0) {
            if (fr == 1) {
                mid = mid - 1;
            } else if (fr == 0) {
                mid = mid + 1;
            }
        }
        IMClientModel dataModel = new IMClientModel();
        MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().aid(mConfig.aid).sn(msgId).sid(mConfig.sid)
                .dt(new MessageBodyModel.DataModel.Builder().cty(4).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder()
                        .fr(fr)
                        .v1(mVersionMark)
                        .mid(mid)
                        .len(id)
                        .cid(mConfig.cid).build()).build()).ver(mConfig.version).type(mConfig.type).build();
        dataModel.setContent(new SendClientModel().setFeedback(0).setMsgData(messageBodyModel).setMsgId(msgId));
        dataModel.setHeader(new IMHeader.Builder().msgType(21).flag(2).build());
        mIMClient.addCallback(content -> mHandler.post(() -> {
            if (canDebug()) {
                Log.d(TAG, "query callback, msgId:" + msgId);
            }
            if (mQueryCallbackMap != null && !mQueryCallbackMap.isEmpty() && mQueryCallbackMap.containsKey(msgId) && mQueryCallbackMap.get(msgId) != null) {
                if (canDebug()) {
                    Log.d(TAG, "query callback, msgId:" + msgId);
                }
                IMChatModel chatModel = parseServerModel(content);
                IMMessagesCallback pendingCallback = mQueryCallbackMap.get(msgId);
                if (pendingCallback != null) {
                    // An empty or missing list is reported as null, so callers only need to test
                    // for null.
                    List<IMMessage> messages = chatModel == null || chatModel.mMessages == null || chatModel.mMessages.isEmpty() ? null : chatModel.mMessages;
                    pendingCallback.onSuccess(messages);
                    mQueryCallbackMap.remove(msgId);
                }
            }
        }), msgId);
        if (mIoSession != null) {
            mIoSession.write(dataModel);
        }
        mHandler.postDelayed(() -> {
            if (canDebug()) {
                Log.d(TAG, "query handler, msgId:" + msgId);
            }
            if (mQueryCallbackMap != null && !mQueryCallbackMap.isEmpty() && mQueryCallbackMap.containsKey(msgId) && mQueryCallbackMap.get(msgId) != null) {
                if (canDebug()) {
                    Log.d(TAG, "query handler, failed msgId:" + msgId);
                }
                mQueryCallbackMap.get(msgId).onFailed();
                mQueryCallbackMap.remove(msgId);
            }
        }, 5000);
        // The reply handling and the timeout are both posted to the Handler, so when query runs on
        // the Handler's thread, this entry is in place before either of them looks it up.
        mQueryCallbackMap.put(msgId, callback);

    }

    /**
     * Requests messages for the comma-joined or otherwise encoded ids in cids with len 20 and fr
     * 0, and sends no mid. Reply and timeout handling are the same as for the other query.
     */
    public void query(IMMessagesCallback callback, String ids) {
        String msgId = Util.generateShortUuid();
        IMClientModel dataModel = new IMClientModel();
        MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().aid(mConfig.aid).sn(msgId).sid(mConfig.sid)
                .dt(new MessageBodyModel.DataModel.Builder().cty(4).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder()
                        .len(20)
                        .cids(ids)
                        .fr(0)
                        .v1(mVersionMark)
                        .cid(mConfig.cid).build()).build()).ver(mConfig.version).type(mConfig.type).build();
        dataModel.setContent(new SendClientModel().setFeedback(0).setMsgData(messageBodyModel).setMsgId(msgId));
        dataModel.setHeader(new IMHeader.Builder().msgType(21).flag(2).build());
        mIMClient.addCallback(content -> mHandler.post(() -> {
            if (canDebug()) {
                Log.d(TAG, "query callback, msgId:" + msgId);
            }
            if (mQueryCallbackMap != null && !mQueryCallbackMap.isEmpty() && mQueryCallbackMap.containsKey(msgId) && mQueryCallbackMap.get(msgId) != null) {
                if (canDebug()) {
                    Log.d(TAG, "query callback, msgId:" + msgId);
                }
                IMChatModel chatModel = parseServerModel(content);
                IMMessagesCallback pendingCallback = mQueryCallbackMap.get(msgId);
                if (pendingCallback != null) {
                    List<IMMessage> messages = chatModel == null || chatModel.mMessages == null || chatModel.mMessages.isEmpty() ? null : chatModel.mMessages;
                    pendingCallback.onSuccess(messages);
                    mQueryCallbackMap.remove(msgId);
                }
            }
        }), msgId);
        if (mIoSession != null) {
            mIoSession.write(dataModel);
        }
        mHandler.postDelayed(() -> {
            if (canDebug()) {
                Log.d(TAG, "query handler, msgId:" + msgId);
            }
            if (mQueryCallbackMap != null && !mQueryCallbackMap.isEmpty() && mQueryCallbackMap.containsKey(msgId) && mQueryCallbackMap.get(msgId) != null) {
                if (canDebug()) {
                    Log.d(TAG, "query handler, failed msgId:" + msgId);
                }
                mQueryCallbackMap.get(msgId).onFailed();
                mQueryCallbackMap.remove(msgId);
            }
        }, 5000);
        mQueryCallbackMap.put(msgId, callback);
    }

    public boolean canDebug() {
        return mConfig != null && mConfig.debug;
    }

    /**
     * Turns a server reply into an IMChatModel, or returns null when the content is not a
     * ReceiveServerModel. Chat info and counters are copied whenever cdt.dt is present, but only
     * for cty 4 replies. mMessages is set only when the message list is non-empty and stays null
     * otherwise. Each message takes its priority from cdt.pri, its type from msgData.type and its
     * conversation id from this conversation's config.
     */
    final IMChatModel parseServerModel(IMServerModel serverModel) {
        if (serverModel != null && serverModel.content != null && serverModel.content instanceof ReceiveServerModel) {
            ReceiveServerModel receiveServerModel = (ReceiveServerModel) serverModel.content;
            IMChatModel chatModel = new IMChatModel();
            MessageBodyModel msgData = receiveServerModel.msgData;
            if (msgData.dt != null && msgData.dt.cty == 4) {
                List<IMMessage> messages = new ArrayList<>();
                MessageBodyModel.DataModel.CommendDataModel cdt = msgData.dt.cdt;
                if (cdt != null && cdt.dt != null) {
                    if (cdt.dt.chat != null) {
                        // cnt and max_id are written onto the chat object taken from the reply
                        // itself, which is then shared with the model.
                        chatModel.mChatModel = cdt.dt.chat;
                        chatModel.mChatModel.cnt = cdt.dt.cnt;
                        chatModel.mChatModel.max_id = cdt.dt.max_id;
                    }
                    chatModel.fol = cdt.dt.fol;
                    chatModel.mute = cdt.dt.mute;
                    chatModel.typing = cdt.dt.typing;
                    chatModel.unread = cdt.dt.unread;
                    chatModel.rt = cdt.dt.rt;
                }
                if (cdt != null && cdt.dt != null && cdt.dt.msgs != null && !cdt.dt.msgs.isEmpty()) {
                    for (DataModel.MessageModel messageModel : cdt.dt.msgs) {
                        IMMessage message = new IMMessage();
                        message.setContent(messageModel.data);
                        message.setMsgId(messageModel.id);
                        message.setPriority(cdt.pri);
                        message.setMsgType(msgData.type);
                        message.setConversationId(mConfig.cid);
                        messages.add(message);
                    }
                    chatModel.mMessages = messages;
                }
            }
            return chatModel;
        }
        return null;
    }

    /**
     * Writes the cty 1 join with feedback 1 and serial number 1, and marks the conversation logged
     * in right after the write, without waiting for a reply. It does not start polling;
     * startPolling does that.
     */
    public IMConversation login(IMConversationListener listener) {
        String msgId = Util.generateShortUuid();
        MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().aid(mConfig.aid).sn(msgId).
                dt(new MessageBodyModel.DataModel.Builder().cty(1).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder().
                        cid(mConfig.cid).build()).build()).sid(mConfig.sid).ver(mConfig.version).type(mConfig.type).build();
        IMClientModel dataModel = new IMClientModel();
        dataModel.setContent(new SendClientModel().setFeedback(1).setMsgData(messageBodyModel).setMsgId(msgId));
        dataModel.setHeader(new IMHeader.Builder().msgType(21).serialNo(1).flag(2).build());
        mIMMessageListener = listener;
        // Written after the listener is set, so an error answering the join reaches it.
        if (mIoSession != null) {
            mIoSession.write(dataModel);
        }
        mIsLogin.set(true);
        return this;
    }

    /**
     * Writes a cty 10 request with it 1 for the given ids. No reply callback or timeout is
     * registered for it.
     */
    public IMConversation register(IMMessagesCallback callback, String ids) {
        String msgId = Util.generateShortUuid();
        IMClientModel dataModel = new IMClientModel();
        MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().aid(mConfig.aid).sn(msgId).sid(mConfig.sid)
                .dt(new MessageBodyModel.DataModel.Builder().cty(10).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder()
                        .it(1)
                        .cid(mConfig.cid).cids(ids).build()).build()).ver(mConfig.version).type(mConfig.type).build();
        dataModel.setContent(new SendClientModel().setFeedback(0).setMsgData(messageBodyModel).setMsgId(msgId));
        dataModel.setHeader(new IMHeader.Builder().msgType(21).flag(2).build());
        if (mIoSession != null) {
            mIoSession.write(dataModel);
        }
        return this;
    }

    /**
     * Starts from id -1.
     */
    public IMConversation startPolling(IMMessagesCallback callback, int limit) {
        return startPolling(callback, -1, limit);
    }

    public IMConversation startPolling(IMMessagesCallback callback, int id, int limit) {
        return startPolling(callback, id, limit, 1);
    }

    /**
     * Loads the initial history and then starts continuous polling. The reply handler parses the
     * reply on the thread IMClient calls it on, records the newest id, posts the listener updates
     * and the callback, and then calls polling(). If no reply arrives within 5 seconds, the
     * timeout reports onFailed and starts polling anyway. The id is adjusted by fr in the same way
     * as in query.
     */
    public IMConversation startPolling(IMMessagesCallback callback, int id, int limit, int fr) {
        String msgId = Util.generateShortUuid();
        if (id > 0) {
            if (fr == 1) {
                id = id - 1;
            } else if (fr == 0) {
                id = id + 1;
            }
        }
        IMClientModel dataModel = new IMClientModel();
        MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().aid(mConfig.aid).sn(msgId).sid(mConfig.sid)
                .dt(new MessageBodyModel.DataModel.Builder().cty(4).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder()
                        .it(1)
                        .fr(fr)
                        .mid(id)
                        .len(limit)
                        .cid(mConfig.cid).build()).build()).ver(mConfig.version).type(mConfig.type).build();
        dataModel.setContent(new SendClientModel().setFeedback(0).setMsgData(messageBodyModel).setMsgId(msgId));
        dataModel.setHeader(new IMHeader.Builder().msgType(21).flag(2).build());
        // Parsing and updating the last id happen before any posting, so the poll started below
        // already asks from the loaded position.
        mIMClient.addCallback(content -> {
            mQueryHistoryStatus.set(1);
            IMChatModel chatModel = parseServerModel(content);
            mHandler.post(() -> {
                if (canDebug()) {
                    Log.d(TAG, "startPolling callback delay callback, msgId:" + msgId);
                }
                if (chatModel != null && mConversationChatListener != null) {
                    if (chatModel.mChatModel != null) {
                        mConversationChatListener.setUpdateChatInfo(chatModel.mChatModel);
                        // fol_cnt goes straight to the listener, bypassing onUserCountUpdate, so
                        // mOnlineCount is not updated here.
                        if (chatModel.mChatModel.fol_cnt > 0 && mIMMessageListener != null) {
                            mIMMessageListener.onUserCountUpdate(chatModel.mChatModel.fol_cnt);
                        }
                    }
                    mConversationChatListener.setChatCount(chatModel.rt);
                    if (chatModel.mMessages != null && !chatModel.mMessages.isEmpty()) {
                        // The unread count is reduced by the number of messages just loaded: 8
                        // unread with 3 messages reports 5, and a result of 0 or below is not
                        // reported.
                        chatModel.unread += -chatModel.mMessages.size();
                    }
                    if (chatModel.unread > 0) {
                        mConversationChatListener.setUnreadCount(chatModel.unread);
                    }
                    mConversationChatListener.setChatMute(chatModel.fol, chatModel.mute);
                }
                if (mQueryCallbackMap != null && !mQueryCallbackMap.isEmpty() && mQueryCallbackMap.containsKey(msgId) && mQueryCallbackMap.get(msgId) != null) {
                    if (canDebug()) {
                        Log.d(TAG, "startPolling callback delay callback, msgId:" + msgId);
                    }
                    mQueryCallbackMap.get(msgId).onSuccess(chatModel == null ? null : chatModel.mMessages);
                    mQueryCallbackMap.remove(msgId);
                }
            });
            if (chatModel != null && chatModel.mMessages != null && !chatModel.mMessages.isEmpty()) {
                // The last message in the list is taken as the newest, and polling continues from
                // its id.
                long mid = chatModel.mMessages.get(chatModel.mMessages.size() - 1).msgId;
                if (mid >= 0) {
                    mIdAtomicInteger.set(mid);
                }
            }
            // polling() posts the poll runnable after the callback runnable posted above, so on
            // the Handler the callback runs first.
            polling();
        }, msgId);
        if (mIoSession != null) {
            mIoSession.write(dataModel);
        }
        mHandler.postDelayed(() -> {
            if (canDebug()) {
                Log.d(TAG, "startPolling handler delay callback, msgId:" + msgId);
            }
            mQueryHistoryStatus.set(0);
            if (mQueryCallbackMap != null && !mQueryCallbackMap.isEmpty() && mQueryCallbackMap.containsKey(msgId) && mQueryCallbackMap.get(msgId) != null) {
                if (canDebug()) {
                    Log.d(TAG, "startPolling handler delay callback, failed msgId:" + msgId);
                }
                mQueryCallbackMap.get(msgId).onFailed();
                mQueryCallbackMap.remove(msgId);
                // polling() is called only when the callback was still pending, that is, when no
                // reply arrived in time.
                polling();
            }
        }, 5000);
        mQueryCallbackMap.put(msgId, callback);
        return this;
    }

    /**
     * Posts an immediate poll, replacing any pending one, and starts each consumer thread that is
     * missing or no longer alive. Calling it again while both threads run only reschedules the
     * poll.
     */
    protected IMConversation polling() {
        mHandler.removeCallbacks(mMessageCountDownRunnable);
        mHandler.removeCallbacks(mPollMessageRunnable);
        mHandler.post(mPollMessageRunnable);
        if (mIMMessageConsumerThread == null || !mIMMessageConsumerThread.isAlive()) {
            mIMMessageConsumerThread = new IMMessageConsumerThread(mIMMessageBlockingQueue, mMessageConsumerListener, mConfig.debug);
            mIMMessageConsumerThread.start();
        }
        if (mIMDataConsumerThread == null || !mIMDataConsumerThread.isAlive()) {
            mIMDataConsumerThread = new IMDataConsumerThread(mIMDataBlockingQueue, mDataConsumerListener, mConfig.cid, mConfig.debug);
            mIMDataConsumerThread.start();
        }
        return this;
    }

    /**
     * Writes a cty 2 leave request carrying the last seen id as mid, and sets mIsClosed either way
     * so the poll runnable stops writing. Without a runnable, teardown happens right away, before
     * the write. With a runnable, teardown and the runnable wait for the server's reply.
     */
    public void close(Runnable runnable) {
        String msgId = Util.generateShortUuid();
        IMClientModel dataModel = new IMClientModel();
        long lastId = mIdAtomicInteger.get();
        MessageBodyModel messageBodyModel = new MessageBodyModel.Builder().aid(mConfig.aid).sn(msgId).sid(mConfig.sid)
                .dt(new MessageBodyModel.DataModel.Builder().cty(2).cdt(new MessageBodyModel.DataModel.CommendDataModel.Builder()
                        .cid(mConfig.cid).mid(lastId).build()).build()).ver(mConfig.version).type(mConfig.type).build();
        dataModel.setContent(new SendClientModel().setFeedback(0).setMsgData(messageBodyModel).setMsgId(msgId));
        dataModel.setHeader(new IMHeader.Builder().msgType(21).flag(2).build());
        if (runnable == null) {
            clearConversation();
            if (mConfig.debug) {
                Log.e(TAG, "close");
            }
        } else {
            mIMClient.addCallback(content -> {
                clearConversation();
                mHandler.post(runnable);
            }, msgId);
        }
        if (mIoSession != null) {
            mIoSession.write(dataModel);
        }
        mIsClosed.set(true);
    }

    public void close() {
        close(null);
    }

    /**
     * Empties both queues, closes the consumer threads and drops pending send and query callbacks
     * without calling them. It then removes every Handler callback and message, including timeouts
     * and posted listener calls, and detaches this conversation from IMClient.
     */
    private void clearConversation() {
        if (mIMMessageBlockingQueue != null) mIMMessageBlockingQueue.clear();
        if (mIMDataConsumerThread != null) mIMDataBlockingQueue.clear();
        if (mIMMessageConsumerThread != null) mIMMessageConsumerThread.close();
        if (mIMDataConsumerThread != null) mIMDataConsumerThread.close();
        mQueryCallbackMap.clear();
        mSendCallbackMap.clear();
        mHandler.removeCallbacks(mPollMessageRunnable);
        mHandler.removeCallbacks(mMessageCountDownRunnable);
        mHandler.removeCallbacksAndMessages(null);
        mIMClient.removeConversation(this);
    }

    /**
     * Runs on the data consumer thread. With a non-zero mType, messages go straight to the
     * listener on this thread, unposted and unpaced. Otherwise they are dropped until polling()
     * has created the message consumer thread.
     */
    private void addMessageQueue(List<IMMessage> messages) {
        if (mType.get() != 0 && mIMMessageListener != null) {
            mIMMessageListener.onMessageReceived(messages);
            return;
        }
        if (mIMMessageConsumerThread == null) return;
        // When the backlog is already at the limit (1000 by default), all queued messages and
        // pending poll data are dropped.
        if (mIMMessageBlockingQueue.size() >= mDefaultConversationMessageConsumeListener.getMessageQueueLimit()) {
            mIMMessageBlockingQueue.clear();
            mIMDataBlockingQueue.clear();
        }
        if (messages != null && !messages.isEmpty()) {
            // This also clears when the batch would bring the queue to 2000. For example, with a
            // custom limit of 1990, 1980 queued messages and a batch of 30, the total of 2010
            // triggers a clear before the add.
            if (mIMMessageBlockingQueue.size() + messages.size() >= 2000) {
                mIMMessageBlockingQueue.clear();
                mIMDataBlockingQueue.clear();
            }
            mIMMessageBlockingQueue.addAll(messages);
        }
        // The delay is recomputed on every call, including calls with an empty batch, from the
        // size left after any clearing.
        int size = mIMMessageBlockingQueue.size();
        int duration = mDefaultConversationMessageConsumeListener.needDelayDuration(size);
        mIMMessageConsumerThread.updateMessageQueueDelay(duration);
    }

    /**
     * Returns -1 when there is no config.
     */
    public int getConversationId() {
        return mConfig == null ? -1 : mConfig.cid;
    }

    public void setPollingOffset(int offset) {
    }

    /**
     * null is ignored and the current policy is kept.
     */
    public void setConversationMessageConsumeListener(ConversationMessageConsumeListener listener) {
        if (listener != null) {
            mDefaultConversationMessageConsumeListener = listener;
        }
    }

    public void setConversationChatListener(ConversationChatListener listener) {
        mConversationChatListener = listener;
    }

    public boolean getIsLogin() {
        return mIsLogin.get();
    }

    /**
     * Converts pushed messages and hands them to the listener directly on the calling thread,
     * bypassing the queue and the pacing. Unlike parseServerModel, it takes the timestamp and the
     * conversation id from the pushed data. It does nothing until login has set a listener, or
     * when any level down to the message list is missing or empty.
     */
    public void onReceivePushMessage(IMServerModel imServerModel) {
        if (mIMMessageListener == null) return;
        if (imServerModel == null || !(imServerModel.content instanceof ReceiveServerModel))
            return;
        ReceiveServerModel serverModel = (ReceiveServerModel) imServerModel.content;
        if (serverModel.msgData == null || serverModel.msgData.dt == null || serverModel.msgData.dt.cdt == null || serverModel.msgData.dt.cdt.dt == null || serverModel.msgData.dt.cdt.dt.msgs == null || serverModel.msgData.dt.cdt.dt.msgs.isEmpty()) {
            return;
        }
        List<IMMessage> messages = new ArrayList<>();
        for (DataModel.MessageModel messageModel : serverModel.msgData.dt.cdt.dt.msgs) {
            IMMessage message = new IMMessage();
            message.setMsgId(messageModel.id);
            message.setTimestamp(messageModel.tm);
            message.setPriority(serverModel.msgData.dt.cdt.pri);
            message.setMsgType(serverModel.msgData.type);
            message.setConversationId(serverModel.msgData.dt.cdt.cid);
            message.setContent(messageModel.data);
            messages.add(message);
            if (canDebug()) {
                Log.e(TAG, "msgId:" + messageModel.id);
            }
        }
        mIMMessageListener.onMessageReceived(messages);
    }

    /**
     * Returns 0 when there is no config.
     */
    public int getConversationType() {
        return mConfig == null ? 0 : mConfig.type;
    }

    /**
     * Pacing policy for the message queue; see the default in
     * mDefaultConversationMessageConsumeListener.
     */
    public interface ConversationMessageConsumeListener {
        /**
         * 延迟消费时间
         *
         * @param queueSize 队列消息数量
         * @return 延时时长 ms
         */
        int needDelayDuration(int queueSize);

        /**
         * Backlog size at which addMessageQueue drops everything queued.
         */
        int getMessageQueueLimit();
    }

    /**
     * Called on the Handler's thread with chat state from the startPolling reply and with typing
     * updates from onTyping. setChatTyping receives null once when typing ends.
     */
    public interface ConversationChatListener {

        void setChatTyping(List<String> typing);

        void setUnreadCount(int count);

        void setUpdateChatInfo(DataModel.ChatModel chatModel);

        void setChatCount(int rt);

        void setChatMute(boolean fol, boolean mute);
    }

    /**
     * No-op implementation, so a subclass overrides only the calls it needs.
     */
    public static class BaseConversationChatListener implements ConversationChatListener {
        @Override
        public void setChatTyping(List<String> typing) {

        }

        @Override
        public void setUnreadCount(int count) {

        }

        @Override
        public void setUpdateChatInfo(DataModel.ChatModel chatModel) {

        }

        @Override
        public void setChatCount(int rt) {

        }

        @Override
        public void setChatMute(boolean fol, boolean mute) {

        }
    }

}
