/*
 * Keeps one long-lived instant-messaging connection on its own thread, using Apache MINA sockets.
 * The thread first connects to an auth server from the config and exchanges a protocol message and
 * an auth request; from the reply it takes the gateway host, port and aid. It then logs in to that
 * gateway, blocks until the socket closes, and reconnects with a growing delay until the status
 * becomes closed. Incoming messages are dispatched by type: replies go to one-shot callbacks keyed
 * by message id, while pushes, errors and session events go to the registered conversations on the
 * main-thread handler. A heartbeat timer and a send/receive counter detect a dead link and close
 * the sockets, which ends the blocking wait and starts a retry, and failures are reported as
 * key-value events.
 */
package com.ralvador.library.im.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.SensorsTracker;
import com.android.volley.VolleyError;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import com.ralvador.library.im.codec.IMMessageCodecFactory;
import com.ralvador.library.im.codec.IMMessageEncoder;
import com.ralvador.library.im.sdk.config.IMClientConfig;
import com.ralvador.library.im.sdk.config.IMConstant;
import com.ralvador.library.im.sdk.config.IMConversationConfig;
import com.ralvador.library.im.sdk.listener.IMSessionListener;
import com.ralvador.library.im.sdk.model.IMClientModel;
import com.ralvador.library.im.sdk.model.IMServerModel;
import com.ralvador.library.im.sdk.model.MessageBodyModel;
import com.ralvador.library.im.sdk.model.client.AuthClientModel;
import com.ralvador.library.im.sdk.model.client.HeartBeatClientModel;
import com.ralvador.library.im.sdk.model.client.LoginClientModel;
import com.ralvador.library.im.sdk.model.client.ProtocolClientModel;
import com.ralvador.library.im.sdk.model.client.ReceiveClientModel;
import com.ralvador.library.im.sdk.model.server.AuthServerModel;
import com.ralvador.library.im.sdk.model.server.HeartBeatServerModel;
import com.ralvador.library.im.sdk.model.server.ReceiveServerModel;
import com.ralvador.library.im.sdk.model.server.SendServerModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 状态
 * -1 未初始化
 * 0  初始化
 * 1  虫洞连接中
 * 2  虫洞连接成功
 * 3  hub 连接中
 * 4  hub 连接成功 <= 可通信状态
 * 6  已手动关闭连接
 * 7  等待重试
 * 当网络抖动的时候走自己onPause, onResume
 */
public class IMClient extends Thread {

    /**
     * Single shared instance. getDefaultInstance creates it and close sets it back to null, so a
     * later call builds a fresh client and thread.
     */
    private static IMClient sIMClient;

    /**
     * Not final because the constructor appends the creation time, which keeps the log lines of a
     * closed client apart from those of its replacement.
     */
    private String TAG = IMClient.class.getSimpleName();

    /**
     * 消息编码计数器，每次使用自增
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);
    /**
     * Retry counter that sets the back-off in seconds. Each wait adds one before sleeping, so with
     * open conversations the waits grow 1 s, 2 s, 3 s. openConversation resets it to zero.
     */
    private AtomicInteger mRetryTimes = new AtomicInteger(0);
    /**
     * 当前状态
     */
    private AtomicInteger mIMClientStatus = new AtomicInteger(-1);
    /**
     * 会话列表
     */
    private CopyOnWriteArrayList<IMConversation> mIMConversationList = new CopyOnWriteArrayList<>();
    /**
     * callback 列表
     */
    private ConcurrentHashMap<String, IMServerCallback> mCallbackMap = new ConcurrentHashMap<>();

    private Context mContext;
    private Handler mHandler;
    private String mAId;
    private AuthServerModel mAuthServerModel;
    private IMClientConfig mConfig;
    /**
     * Milliseconds until the next heartbeat. It stays 1000 until a heartbeat reply (type 17)
     * replaces it with the server's interval.
     */
    private int mHeartBeatDelay = 1000;
    /**
     * Number of writes since the last received message. messageSent treats more than 20 as a dead
     * link, and messageReceived and each new connection reset it.
     */
    private AtomicInteger mMessageDiffCount = new AtomicInteger(0);
    /**
     * Time of the last received message, also reset when a connection starts. messageSent compares
     * it with the clock to detect 20 seconds of silence.
     */
    private AtomicLong mMessageReceiveTimestamp = new AtomicLong(System.currentTimeMillis());

    /**
     * Socket to the auth server. auth() writes to it, and messageSent compares against it to label
     * timeout reports as the auth step.
     */
    private IoSession mAuthIoSession;
    /**
     * Socket to the gateway, used for login, heartbeats and feedback and handed to conversations.
     * It still holds the last session after that session closes.
     */
    private IoSession mIMIoSession;

    /**
     * Both connectors are replaced on each attempt, and closeSocket disposes whichever ones are
     * still active.
     */
    public IoConnector mAuthIoConnector;
    public IoConnector mIMIoConnector;
    private Executor mExecutors = newReportExecutor();//键值对上报需要线程池

    /**
     * Three threads with core timeout allowed, so the report pool shrinks to zero after 60 seconds
     * idle. Extra tasks queue without bound.
     */
    private static Executor newReportExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * One handler per connector. mType is 0 for the auth connector and 1 for the gateway, and is
     * used only to label reports with the step.
     */
    private class ClientIoHandlerAdapter extends IoHandlerAdapter {
        private int mType;

        public ClientIoHandlerAdapter(int type) {
            mType = type;
        }

        /**
         * Reports the failure with the current status and retry count, then closes the session.
         * Closing completes the close future that startAuthConnect or startIMConnect waits on,
         * which leads into their break-and-retry path.
         */
        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            cause.printStackTrace();
            if (canDebug())
                Log.e(TAG, "客户端发生异常" + cause.getMessage());
            Map<String, String> params = new HashMap<>();
            params.put("status", String.valueOf(mIMClientStatus.get()));
            params.put("retry", String.valueOf(mRetryTimes.get()));
            params.put("step", mType == 0 ? "auth" : "gw");
            params.put("type", "exceptionCaught");
            params.put("msg", cause.getMessage());
            // The session or its addresses may be missing when the error came during connect, so
            // each address falls back to null.
            params.put("service", session == null || session.getServiceAddress() == null ? null : session.getServiceAddress().toString());
            params.put("local", session == null || session.getLocalAddress() == null ? null : session.getLocalAddress().toString());
            params.put("remote", session == null || session.getRemoteAddress() == null ? null : session.getRemoteAddress().toString());
            reportLog(mContext, params);
            if (session != null)
                try {
                    session.closeNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        /**
         * Runs on a MINA I/O thread. Any message proves the link is alive, so the silence clock
         * and the unanswered-write counter are reset before dispatch; the old count is kept only
         * for the log line.
         */
        @Override
        public void messageReceived(IoSession session, final Object message) throws Exception {
            int timeoutCount = mMessageDiffCount.get();
            mMessageReceiveTimestamp.set(System.currentTimeMillis());
            mMessageDiffCount.set(0);
            final IMServerModel serverModel = (IMServerModel) message;
            if (canDebug()) {
                Log.i(TAG, "messageReceived:" + serverModel.toString()
                        + "   "
                        + Thread.currentThread().getName()
                        + "   " + timeoutCount
                );
            }
            final String msgId;
            // Every message except a heartbeat reply pushes the next heartbeat back by the current
            // delay. Heartbeat replies schedule their own next beat in case 17.
            if (17 != serverModel.header.getMsgType()) {
                startHeartBeat();
            }
            ReceiveServerModel receiveServerModel;
            HeartBeatServerModel heartBeatServerModel;
            switch (serverModel.header.msgType) {
                // The auth server asks for credentials. Answering here on the auth session keeps
                // the required order: protocol message first, then the auth request.
                case 2://发起认证
                    auth();
                    break;
                // Marks auth as done; after the auth socket closes, startAuthConnect checks this
                // status to choose between gateway login and retry. The stored model also makes
                // later connect calls skip auth entirely, since nothing in this class clears it.
                case 13://认证结果
                    Log.e(TAG, "messageReceived TYPE_AUTH:" + mIMClientStatus.get() + "   " + Thread.currentThread().getName());
                    mIMClientStatus.set(IMClientStatus.IM_CLIENT_STATUS_AUTH_CONNECTED);
                    mAuthServerModel = (AuthServerModel) serverModel.content;
                    //虫洞返回的数据中自带aID
                    if (!TextUtils.isEmpty(mAuthServerModel.aid) && !mIMConversationList.isEmpty()) {
                        // Conversations opened before auth carry the previous aid, so the aid from
                        // the reply is copied into each of their configs.
                        for (IMConversation conversation : mIMConversationList) {
                            if (conversation != null && conversation.getConfig() != null) {
                                conversation.getConfig().aid = mAuthServerModel.aid;
                            }
                        }
                    }
                    break;
                // Login accepted. The status becomes ready and, on the main thread, every
                // conversation is given the live gateway session and told the connection
                // succeeded.
                case 15://登录成功
                    mIMClientStatus.set(IMClientStatus.IM_CLIENT_STATUS_IM_CONNECTED);
                    if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
                                    for (IMConversation conversation : mIMConversationList) {
                                        //会话初始化
                                        conversation.onResumed(mIMIoSession);
                                        conversation.onSessionConnectSuccess(IMClient.this);
                                    }
                                }
                            }
                        });
                    }
                    break;
                // A delivered message. When feedback is 1, the client acknowledges its id (type
                // 18) before any other handling.
                case 19://收到消息
                    receiveServerModel = (ReceiveServerModel) serverModel.content;
                    if (receiveServerModel.msgData == null)
                        return;
                    if (receiveServerModel.feedback == 1) {
                        feedback(receiveServerModel.msgId);
                    }
                    MessageBodyModel messageBodyModel = receiveServerModel.msgData;
                    // Body type 2 is a push. It goes only to conversations of type 2 and is never
                    // matched against callbacks.
                    if (messageBodyModel.type == 2) {//通知统一放到conversation回调
                        for (IMConversation conversation : mIMConversationList) {//push的消息没有必要走callback
                            if (conversation != null && conversation.getConversationType() == 2)
                                conversation.onReceivePushMessage(serverModel);
                        }
                        return;
                    }
                    msgId = receiveServerModel.msgId;
                    boolean hasCallback = false;
                    // A message whose id matches a pending callback is consumed by that callback
                    // and goes no further.
                    if (!TextUtils.isEmpty(msgId))
                        hasCallback = callback(serverModel, msgId);
                    if (hasCallback)
                        return;
                    // Unmatched messages are checked only for a server error. Content type 6
                    // passes its error number to the conversation whose id equals cid; other
                    // unmatched messages are dropped.
                    if (receiveServerModel.msgData != null && receiveServerModel.msgData.dt != null && receiveServerModel.msgData.dt.cdt != null) {
                        messageBodyModel = receiveServerModel.msgData;
                        int cid = messageBodyModel.dt.cdt.cid;
                        if (messageBodyModel.dt.cty == 6) {//服务器返回errorno
                            for (IMConversation conversation : mIMConversationList) {
                                if (conversation != null) {
                                    if (conversation.getConversationId() == cid) {
                                        conversation.onServerError(messageBodyModel.dt.cdt.erno);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Heartbeat reply. The server's interval is in seconds, so 30 becomes a 30000 ms
                // delay before the next heartbeat. This post does not remove earlier ones; the
                // runnable removes its own pending copies when it runs.
                case 17://心跳返回
                    heartBeatServerModel = (HeartBeatServerModel) serverModel.content;
                    mHeartBeatDelay = heartBeatServerModel.heartBeatTime * 1000;
                    mHandler.postDelayed(mHeartBeatRunnable, mHeartBeatDelay);
                    break;
                // Result of a send, matched by message id to the callback registered through
                // addCallback.
                case 22://发送结果
                    SendServerModel sendServerModel = (SendServerModel) serverModel.content;
                    msgId = sendServerModel.msgId;
                    callback(serverModel, msgId);
                    break;
            }
        }

        /**
         * Dead-link check on every write, heartbeats included. It fires on the 21st write with no
         * reply since the last message, or on any write more than 20000 ms after the last received
         * message. Either case reports a timeout and closes both sockets; silence alone is only
         * noticed at the next write.
         */
        @Override
        public void messageSent(IoSession session, final Object message) throws Exception {
            //发送超过20次未收到消息或距上次收到消息超过20s 做断链处理
            int diffCount = mMessageDiffCount.addAndGet(1);
            long diffTime = System.currentTimeMillis() - mMessageReceiveTimestamp.get();
            if (canDebug()) {
                Log.d(TAG, "messageSent:" + message.toString()
                        + "   "
                        + Thread.currentThread().getName()
                        + " "
                        + diffCount);
            }
            if (diffCount > 20 || diffTime > 20000L) {
                Log.e(TAG, "timeout:" + Thread.currentThread().getName() + " " + diffCount + "  " + diffTime);
                Map<String, String> params = new HashMap<>();
                params.put("status", String.valueOf(mIMClientStatus.get()));
                params.put("retry", String.valueOf(mRetryTimes.get()));
                params.put("step", session == mAuthIoSession ? "auth" : "gw");
                params.put("type", "timeout");
                params.put("count", String.valueOf(diffCount));
                params.put("time", String.valueOf(diffTime));
                params.put("service", session == null || session.getServiceAddress() == null ? null : session.getServiceAddress().toString());
                params.put("local", session == null || session.getLocalAddress() == null ? null : session.getLocalAddress().toString());
                params.put("remote", session == null || session.getRemoteAddress() == null ? null : session.getRemoteAddress().toString());
                reportLog(mContext, params);
                // Closing both sessions ends the blocking close-future wait in the connect
                // methods, which then report a break and retry.
                closeSocket();
                return;
            }

            // The written model is encoded again into a big-endian buffer sized to its bytes and
            // passed to the base handler. The bytes actually sent on the wire come from the codec
            // filter added to the connector.
            byte[] content = ((IMClientModel) message).encode();
            IoBuffer ioBuffer = IoBuffer.allocate(content.length);
            ioBuffer.order(ByteOrder.BIG_ENDIAN);
            ioBuffer.put(content);
            ioBuffer.flip();
            super.messageSent(session, ioBuffer);
        }

        /**
         * These lifecycle overrides only log and defer to the base handler. Reconnects are driven
         * by the close futures, not by these methods.
         */
        @Override
        public void sessionCreated(IoSession session) throws Exception {
            super.sessionCreated(session);
            Log.e("IMClient", "sessionCreated:" + session.toString());
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
            super.sessionOpened(session);
            Log.e("IMClient", "sessionOpened:" + session.toString());
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            super.sessionClosed(session);
            Log.e("IMClient", "sessionClosed:" + session.toString());
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            super.sessionIdle(session, status);
            Log.e("IMClient", "sessionIdle:" + session.toString());
        }

        @Override
        public void inputClosed(IoSession session) throws Exception {
            super.inputClosed(session);
            Log.e("IMClient", "inputClosed:" + session.toString());
        }
    }

    /**
     * Must run on a thread with a Looper, because the Handler created here posts conversation
     * callbacks and heartbeats to that thread. Throws on a null context.
     */
    @MainThread
    private IMClient(Context context, IMClientConfig config) {
        if (context == null) {
            throw new RuntimeException("Context can't be null");
        }
        // Only the application context is kept, so the long-lived client holds no reference to an
        // Activity.
        if (context instanceof Application) {
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }
        TAG = TAG + System.currentTimeMillis();
        mHandler = new Handler();

        // init validates the config and starts this thread, so connection work begins as soon as
        // construction finishes.
        init(config);
    }

    /**
     * Returns the existing client if there is one, so context and config only matter on the first
     * call or the first call after close. The stored aid is read from the context after the thread
     * has already been started.
     */
    @MainThread
    public static IMClient getDefaultInstance(Context context, IMClientConfig config) {
        if (sIMClient == null) {
            sIMClient = new IMClient(context, config);
            sIMClient.mAId = Util.getAId(context);
        }
        return sIMClient;
    }

    /**
     * Returns null before the first getDefaultInstance call and after close.
     */
    public static IMClient getDefaultInstance() {
        return sIMClient;
    }

    public static boolean isInstanced() {
        return sIMClient != null;
    }

    /**
     * Throws a RuntimeException on a null config, empty host, port 0, empty uuid or negative uid.
     * Otherwise it publishes the SDK version globally, names the thread and starts it.
     */
    private IMClient init(IMClientConfig config) {
        mConfig = config;
        if (mConfig == null) {
            throw new RuntimeException("IMClient IMClientConfig can't be null");
        } else if (TextUtils.isEmpty(mConfig.host)) {
            throw new RuntimeException("IMClient IMClientConfig host can't be empty");
        } else if (mConfig.port == 0) {
            throw new RuntimeException("IMClient IMClientConfig port can't be zero");
        } else if (TextUtils.isEmpty(mConfig.uuid)) {
            throw new RuntimeException("IMClient IMClientConfig uuid can't be empty");
        } else if (mConfig.uid < 0) {
            throw new RuntimeException("IMClient IMClientConfig uid can't be < 0");
        }
        IMConstant.SDK_VERSION = mConfig.version;
        setName("IMClient Thread");
        start();
        return this;
    }

    /**
     * Main loop of the client thread. connect blocks for the life of a connection, including any
     * retries that restart runs inside it, and returns only when that chain ends. The loop then
     * waits and connects again until close sets the closed status.
     */
    @Override
    public void run() {
        super.run();
        if (canDebug())
            Log.e(TAG, "IMClient Thread Start");
        while (true) {
            if (isClosed())
                break;
            connect();

            if (isClosed()) {
                break;
            } else if (mIMConversationList.isEmpty()) {
                // With no conversations, the wait is the retry count plus five seconds and ends as
                // soon as one opens. For example, a counter of 0 allows up to 6 one-second sleeps.
                try {
                    int times = mRetryTimes.addAndGet(1) + 5;
                    while (mIMConversationList.isEmpty() && times > 0) {
                        if (isClosed())
                            break;
                        Thread.sleep(1000);
                        times--;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With conversations, the wait is one second per retry: a counter of 2 becomes
                    // 3 and sleeps three seconds. The closed status is checked every second.
                    int times = mRetryTimes.addAndGet(1);
                    while (times > 0) {
                        if (isClosed())
                            break;
                        Thread.sleep(1000);
                        times--;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isClosed()) {
                break;
            } else {
                // Reports which step is being retried: the gateway with its host and port once an
                // auth reply is held, otherwise the auth server.
                Map<String, String> params = new HashMap<>();
                params.put("status", String.valueOf(mIMClientStatus.get()));
                params.put("retry", String.valueOf(mRetryTimes.get()));
                if (mAuthServerModel != null) {
                    params.put("step", "gw");
                    params.put("host", mAuthServerModel.host);
                    params.put("post", String.valueOf(mAuthServerModel.port));
                } else {
                    params.put("step", "auth");
                }
                reportLog(mContext, params);
            }
        }
        if (canDebug())
            Log.e(TAG, "IMClient Thread End");
    }

    /**
     * Clears the dead-link counters so a new socket does not inherit old silence. It then goes
     * straight to the gateway when an auth reply is already held, otherwise starts from auth, and
     * blocks until the chosen socket closes.
     */
    private void connect() {
        mMessageReceiveTimestamp.set(System.currentTimeMillis());
        mMessageDiffCount.set(0);
        if (mAuthServerModel != null) {
            startIMConnect(mAuthServerModel.host, mAuthServerModel.port);
        } else {
            mIMClientStatus.set(IMClientStatus.IM_CLIENT_STATUS_INIT);
            startAuthConnect();
        }
    }

    /**
     * Registers a one-shot handler for the reply whose message id equals cid. A second
     * registration for the same id replaces the first.
     */
    public void addCallback(IMServerCallback IMServerCallback, String cid) {
        if (canDebug())
            Log.d(TAG, "addCallback:" + cid + ":" + IMServerCallback);
        if (mCallbackMap == null)
            return;
        if (mCallbackMap.containsKey(cid)) {
            mCallbackMap.remove(cid);
        }
        mCallbackMap.put(cid, IMServerCallback);
    }

    /**
     * Removes the handler before calling it, so each reply is handled once; runs on the I/O
     * thread. Returns true only when a non-null handler was found, which tells messageReceived the
     * message is consumed.
     */
    private boolean callback(IMServerModel serverModel, String sendId) {
        if (canDebug())
            Log.d(TAG, "callback:" + sendId + ":" + mCallbackMap.get(sendId) + "======" + mCallbackMap.size());
        if (mCallbackMap != null) {
            if (mCallbackMap.containsKey(sendId)) {
                final IMServerCallback IMServerCallback = mCallbackMap.get(sendId);
                mCallbackMap.remove(sendId);
                if (IMServerCallback != null) {
                    IMServerCallback.callback(serverModel);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends one heartbeat (type 16) on the gateway session. It does nothing before a gateway
     * session exists, which covers auth-server messages that call startHeartBeat.
     */
    private Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIMIoSession == null)
                return;
            // Drops any other pending posts of this runnable, so scheduling from both case 17 and
            // startHeartBeat cannot pile up.
            mHandler.removeCallbacks(this);
            IMClientModel client = new IMClientModel();
            HeartBeatClientModel heartBeatClientModel = new HeartBeatClientModel().setAid(mAId).setAppId(mConfig.appId);
            client.setHeader(new IMHeader.Builder().flag(2).msgType(16).build());
            client.setContent(heartBeatClientModel);
            mIMIoSession.write(client);
        }
    };

    /**
     * Cancels the pending heartbeat and reschedules it after the current delay, so a heartbeat
     * follows only after a full delay with no other incoming message.
     */
    private void startHeartBeat() {
        mHandler.removeCallbacks(mHeartBeatRunnable);
        mHandler.postDelayed(mHeartBeatRunnable, mHeartBeatDelay);
    }

    /**
     * Static shutdown. The closed status is set first so the client thread's loops and sleeps stop
     * at their next check, and closing the sockets then releases the blocking waits. Conversations
     * are closed and pending callbacks are discarded without being called.
     */
    public static void close() {
        if (sIMClient == null)
            return;
        sIMClient.mHandler.removeCallbacks(sIMClient.mHeartBeatRunnable);
        sIMClient.mIMClientStatus.set(IMClientStatus.IM_CLIENT_STATUS_CLOSED);
        if (sIMClient.mIMConversationList != null && !sIMClient.mIMConversationList.isEmpty()) {
            for (IMConversation conversation : sIMClient.mIMConversationList) {
                conversation.close();
                if (sIMClient.canDebug())
                    Log.e(sIMClient.TAG, "close conversation " + conversation.getConversationId());

            }
        }
        try {
            sIMClient.closeSocket();
            sIMClient.mCallbackMap.clear();
            if (sIMClient.canDebug())
                Log.e(sIMClient.TAG, "closed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the instance lets getDefaultInstance build a new client. The old thread ends
        // once it sees the closed status.
        sIMClient = null;
    }

    /**
     * Disposes the active connectors and closes both sessions at once. Used by close and by the
     * dead-link check; the resulting close-future completion drives reconnects.
     */
    private void closeSocket() {
        if (mIMIoConnector != null && mIMIoConnector.isActive())
            mIMIoConnector.dispose();
        if (mAuthIoConnector != null && mAuthIoConnector.isActive())
            mAuthIoConnector.dispose();
        if (mIMIoSession != null) {
            try {
                mIMIoSession.closeNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mAuthIoSession != null) {
            try {
                mAuthIoSession.closeNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the client from dispatching to this conversation; it does not close the conversation.
     */
    public void removeConversation(IMConversation conversation) {
        if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
            mIMConversationList.remove(conversation);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public IMClientConfig getConfig() {
        return mConfig;
    }


    /**
     * True only between a login reply (type 15) and the next restart or close.
     */
    public boolean isReady() {
        return mIMClientStatus.get() == IMClientStatus.IM_CLIENT_STATUS_IM_CONNECTED;
    }

    public boolean isClosed() {
        return mIMClientStatus.get() == IMClientStatus.IM_CLIENT_STATUS_CLOSED;
    }

    /**
     * Builds the auth request (type 12) from the config and the current aid and writes it on the
     * auth session. Called only when the auth server asks with type 2.
     */
    private void auth() {
        AuthClientModel authClientModel = new AuthClientModel();
        authClientModel
                .setAppId(mConfig.appId)
                .setUid(mConfig.uid)
                .setUserAgent(mConfig.userAgent)
                .setUuid(mConfig.uuid)
                .setUid(mConfig.uid)
                .setAid(mAId);
        IMHeader header = new IMHeader.Builder().flag(2).msgType(12).build();
        IMClientModel client = new IMClientModel();
        client.setContent(authClientModel);
        client.setHeader(header);
        mAuthIoSession.write(client);
    }

    /**
     * Acknowledges a received message id (type 18) on the gateway session.
     */
    private void feedback(String msgId) {
        IMClientModel client = new IMClientModel();
        ReceiveClientModel receiveClientModel = new ReceiveClientModel().setAid(mAId).setMsgId(msgId);
        client.setHeader(new IMHeader.Builder().flag(2).msgType(18).build());
        client.setContent(receiveClientModel);
        mIMIoSession.write(client);
    }

    /**
     * Creates a conversation with the current aid, cid, debug flag, uuid as sid, version and type.
     * The gateway session passed in may still be null or closed; the live one arrives through
     * onResumed after login. Adding a conversation resets the retry counter, which shortens
     * back-off and ends the longer wait used while the list is empty.
     */
    @MainThread
    public IMConversation openConversation(IMSessionListener imSessionListener, int cid, int type) {
        IMConversationConfig config = new IMConversationConfig.Builder()
                .aid(mAId)
                .cid(cid)
                .debug(canDebug())
                .sid(mConfig.uuid)
                .version(mConfig.version)
                .type(type)
                .build();
        IMConversation conversation = new IMConversation(this, mIMIoSession, config, imSessionListener);
        mIMConversationList.add(conversation);
        mRetryTimes.set(0);
        return conversation;
    }

    /**
     * Builds failure details for conversation callbacks. The type codes used here are 0 for an
     * auth connect failure or break, 1 for an auth exception, 2 for a gateway connect failure and
     * 3 for a gateway exception.
     */
    private IMSessionListener.IMSessionFailedModel getFailedModel(String host, int port, int type, Exception e) {
        IMSessionListener.IMSessionFailedModel.Builder builder = new IMSessionListener.IMSessionFailedModel.Builder()
                .host(host)
                .port(port)
                .aID(mAId)
                .uuid(mConfig.uuid)
                .uid(mConfig.uid);
        if (e != null)
            builder = builder.exception(e);
        IMSessionListener.IMSessionFailedModel failedModel = builder
                .type(type)
                .build();
        return failedModel;
    }

    /**
     * The aid from the auth reply replaces the current one and is persisted before the gateway
     * connection starts.
     */
    private void loginImServer(String host, String aid, int port) {
        //存储网关返回的aID
        mAId = aid;
        Util.storeAId(mContext, aid);
        startIMConnect(host, port);
    }

    public boolean canDebug() {
        return mConfig != null ? mConfig.debug : false;
    }

    /**
     * Retry path, run on the client thread. Conversations are told on the main thread that the
     * session closed and are paused; the thread then waits for network, backs off and calls
     * connect again. Because connect can end in restart again, repeated failures nest inside one
     * another until a connection closes without a retry or close is called. Returns false when
     * closed.
     */
    private boolean restart() {
        if (isClosed())
            return false;
        if (canDebug())
            Log.e(TAG, "restart:" + mIMConversationList.size());
        if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
                        for (IMConversation conversation : mIMConversationList) {
                            conversation.onSessionClosed(IMClient.this);
                        }
                    }
                }
            });
        }
        // Same value as IM_CLIENT_STATUS_WAIT_FOR_RETRY.
        mIMClientStatus.set(7);
        if (!mIMConversationList.isEmpty()) {
            for (IMConversation conversation : mIMConversationList) {
                if (conversation != null)
                    conversation.onPaused();
            }
        }
        // Checks network availability once a second for as long as it is missing; a close during
        // the wait ends the retry.
        while (!Util.isNetworkAvailable(mContext)) {
            if (isClosed())
                return false;
            if (canDebug())
                Log.e(TAG, "restart wait for network");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (isClosed()) {
            return false;
        } else if (mIMConversationList.isEmpty()) {
            if (canDebug())
                Log.e(TAG, "restart sleep for empty conversation");
            //conversation 为空时多等待几秒再连接
            try {
                // Same back-off rules as the run loop: retry count plus five seconds while there
                // are no conversations, ending early when one opens, otherwise one second per
                // retry.
                int times = mRetryTimes.addAndGet(1) + 5;
                while (mIMConversationList.isEmpty() && times > 0) {
                    if (isClosed())
                        break;
                    Thread.sleep(1000);
                    times--;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                int times = mRetryTimes.addAndGet(1);
                while (times > 0) {
                    if (isClosed())
                        break;
                    Thread.sleep(1000);
                    times--;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (isClosed())
            return false;
        connect();
        return true;
    }

    /**
     * Auth step. Connects to the configured host and port, sends the protocol message (type 0) and
     * blocks until the auth socket closes. If the auth reply arrived first, gateway login runs on
     * this thread; otherwise conversations get an auth failure, the break is reported and restart
     * runs. Connector and session are released in finally, which runs only after any nested login
     * or retry has returned.
     */
    private void startAuthConnect() {
        IoConnector authIoConnector = null;
        ClientIoHandlerAdapter authClientIoHandlerAdapter = new ClientIoHandlerAdapter(0);
        IoSession authIoSession = null;
        String serviceAddress = null;
        String localAddress = null;
        String remoteAddress = null;
        try {
            // Serial numbers restart from 0 on every new connector.
            mAtomicInteger.set(0);
            if (mAuthIoConnector != null) {
                mAuthIoConnector.dispose();
            }
            authIoConnector = new NioSocketConnector();
            mAuthIoConnector = authIoConnector;
            mAuthIoConnector.setConnectTimeoutMillis(mConfig.timeout);
            // The codec filter converts written models to bytes and incoming bytes to
            // IMServerModel, taking serial numbers from mIMMessageEncoderSerialNo.
            mAuthIoConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new IMMessageCodecFactory(mIMMessageEncoderSerialNo, canDebug())));
            mAuthIoConnector.setHandler(authClientIoHandlerAdapter);

            //使用域名
            mAuthIoConnector.setDefaultRemoteAddress(new InetSocketAddress(mConfig.host, mConfig.port));
            ConnectFuture connectFuture = mAuthIoConnector.connect();
            // connect is asynchronous. This thread waits, ignoring interrupts, until it succeeds,
            // fails or hits the timeout from config.
            connectFuture.awaitUninterruptibly();

            authIoSession = connectFuture.getSession();
            mAuthIoSession = authIoSession;

            if (mAuthIoSession != null) {
                serviceAddress = mAuthIoSession.getServiceAddress() == null ? null : mAuthIoSession.getServiceAddress().toString();
                localAddress = mAuthIoSession.getLocalAddress() == null ? null : mAuthIoSession.getLocalAddress().toString();
                remoteAddress = mAuthIoSession.getServiceAddress() == null ? null : mAuthIoSession.getRemoteAddress().toString();
            }
            if (mAuthIoSession != null && mAuthIoSession.isConnected()) {
                mIMClientStatus.set(IMClientStatus.IM_CLIENT_STATUS_AUTH_CONNECTING);
                if (canDebug())
                    Log.i(TAG, "IM AUTH Connection Beginning:" + mIMClientStatus.get() + " " + mAuthIoSession.toString());
                IMClientModel client = new IMClientModel();
                ProtocolClientModel protocolClientModel = new ProtocolClientModel();
                protocolClientModel.setProtocolVersion(0);
                IMHeader header = new IMHeader.Builder().msgType(0).flag(2).build();
                client.setHeader(header);
                client.setContent(protocolClientModel);
                mAuthIoSession.write(client);
                // Blocks for the life of the auth socket while replies are handled on the I/O
                // thread. The wait ends when the server, an exception or closeSocket closes the
                // socket.
                mAuthIoSession.getCloseFuture().awaitUninterruptibly();
                if (canDebug())
                    Log.e(TAG, "IM AUTH Connection Broken:" + mIMClientStatus.get() + "   " + Thread.currentThread().getName());
                // Status 2 is set only by the auth result (type 13), which also stored
                // mAuthServerModel.
                if (mIMClientStatus.get() == IMClientStatus.IM_CLIENT_STATUS_AUTH_CONNECTED) {
                    //服务拿到
                    loginImServer(mAuthServerModel.host, mAuthServerModel.aid, mAuthServerModel.port);
                } else {
                    if (!isClosed() && mIMConversationList != null && !mIMConversationList.isEmpty()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
                                    for (IMConversation conversation : mIMConversationList) {
                                        conversation.onSessionConnectFailed(IMClient.this, getFailedModel(mConfig.host, mConfig.port, 0, null));
                                    }
                                }
                            }
                        });
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("status", String.valueOf(mIMClientStatus.get()));
                    params.put("retry", String.valueOf(mRetryTimes.get()));
                    params.put("step", "auth");
                    params.put("type", "break");
                    params.put("service", serviceAddress);
                    params.put("local", localAddress);
                    params.put("remote", remoteAddress);
                    reportLog(mContext, params);
                    restart();
                }
            } else {
                // No session was obtained. The status goes back to uninitialized, conversations
                // get failure type 0, and the attempt is retried.
                mIMClientStatus.set(IMClientStatus.IM_CLIENT_STATUS_NO_INIT);
                if (!isClosed() && mIMConversationList != null && !mIMConversationList.isEmpty()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
                                for (IMConversation conversation : mIMConversationList) {
                                    conversation.onSessionConnectFailed(IMClient.this, getFailedModel(mConfig.host, mConfig.port, 0, null));
                                }
                            }
                        }
                    });
                }
                Map<String, String> params = new HashMap<>();
                params.put("status", String.valueOf(mIMClientStatus.get()));
                params.put("retry", String.valueOf(mRetryTimes.get()));
                params.put("step", "auth");
                params.put("type", "connect_failed");
                params.put("service", serviceAddress);
                params.put("local", localAddress);
                params.put("remote", remoteAddress);
                reportLog(mContext, params);
                restart();
            }
        } catch (Exception e) {
            // Any exception in this step is reported as failure type 1 and retried.
            if (canDebug())
                e.printStackTrace();
            if (!isClosed() && mIMConversationList != null && !mIMConversationList.isEmpty()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClosed() && mIMConversationList != null && !mIMConversationList.isEmpty()) {
                            for (IMConversation conversation : mIMConversationList) {
                                conversation.onSessionConnectFailed(IMClient.this, getFailedModel(mConfig.host, mConfig.port, 1, e));
                            }
                        }
                    }
                });
            }
            Map<String, String> params = new HashMap<>();
            params.put("status", String.valueOf(mIMClientStatus.get()));
            params.put("retry", String.valueOf(mRetryTimes.get()));
            params.put("step", "auth");
            params.put("type", "exception");
            params.put("msg", e.getMessage());
            params.put("service", serviceAddress);
            params.put("local", localAddress);
            params.put("remote", remoteAddress);
            reportLog(mContext, params);
            restart();
        } finally {
            if (authIoSession != null) {
                try {
                    authIoSession.closeNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (authIoConnector != null) {
                try {
                    authIoConnector.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gateway step. Connects to the host and port from the auth reply, sends login (type 14) and
     * blocks until the socket closes, then reports a break and restarts unless closed. A failed
     * connect only notifies conversations with type 2 and returns to the caller. The local
     * connector and session are released in finally, after any nested retry.
     */
    private void startIMConnect(String host, int port) {
        NioSocketConnector imIoConnector = null;
        IoSession imIoSession = null;
        String serviceAddress = null;
        String localAddress = null;
        String remoteAddress = null;
        try {
            if (mIMIoConnector != null) {
                mIMIoConnector.dispose();
            }
            mAtomicInteger.set(0);
            imIoConnector = new NioSocketConnector();

            mIMIoConnector = imIoConnector;

            mIMIoConnector.setConnectTimeoutMillis(mConfig.timeout);
            mIMIoConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new IMMessageCodecFactory(mIMMessageEncoderSerialNo, canDebug())));

            mIMIoConnector.setHandler(new ClientIoHandlerAdapter(1));
            if (canDebug())
                Log.d(TAG, "startIMConnect:" + host + " " + port);
            mIMIoConnector.setDefaultRemoteAddress(new InetSocketAddress(host, port));
            ConnectFuture connectFuture = mIMIoConnector.connect();
            connectFuture.awaitUninterruptibly();

            imIoSession = connectFuture.getSession();
            mIMIoSession = imIoSession;

            if (mIMIoSession != null) {
                serviceAddress = mIMIoSession.getServiceAddress() == null ? null : mIMIoSession.getServiceAddress().toString();
                localAddress = mIMIoSession.getLocalAddress() == null ? null : mIMIoSession.getLocalAddress().toString();
                remoteAddress = mIMIoSession.getServiceAddress() == null ? null : mIMIoSession.getRemoteAddress().toString();
            }

            if (mIMIoSession != null && mIMIoSession.isConnected()) {
                // Starts the dead-link clocks at the moment of connection, so the login write is
                // not judged against time spent connecting.
                mMessageReceiveTimestamp.set(System.currentTimeMillis());
                mMessageDiffCount.set(0);//用于断链判定
                mIMClientStatus.set(IMClientStatus.IM_CLIENT_STATUS_IM_CONNECTING);
                if (canDebug()) {
                    Log.i(TAG, "IM Client Connection Beginning:" + mIMClientStatus.get() + " " + mIMIoSession.toString());
                }
                IMClientModel client = new IMClientModel();
                LoginClientModel loginClientModel = new LoginClientModel();
                loginClientModel.setAid(mAId);
                loginClientModel.setAppId(mConfig.appId);
                client.setHeader(new IMHeader.Builder().msgType(14).flag(2).build());
                client.setContent(loginClientModel);
                mIMIoSession.write(client);
                // Login success (type 15), heartbeats and delivered messages are handled on the
                // I/O thread during this wait.
                mIMIoSession.getCloseFuture().awaitUninterruptibly();

                if (canDebug())
                    Log.e(TAG, "IM Client Connection Broken:" + mIMClientStatus.get());
                if (!isClosed()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("status", String.valueOf(mIMClientStatus.get()));
                    params.put("retry", String.valueOf(mRetryTimes.get()));
                    params.put("step", "gw");
                    params.put("type", "break");
                    params.put("service", serviceAddress);
                    params.put("local", localAddress);
                    params.put("remote", remoteAddress);
                    reportLog(mContext, params);
                    restart();
                }
            } else {
                if (!isClosed() && mIMConversationList != null && !mIMConversationList.isEmpty()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
                                for (IMConversation conversation : mIMConversationList) {
                                    conversation.onSessionConnectFailed(IMClient.this, getFailedModel(host, port, 2, null));
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            if (canDebug())
                e.printStackTrace();
            // After an exception, restart runs here only when the connector is missing or already
            // disposing. In every case, conversations get failure type 3 if the client is still
            // open.
            if (mIMIoConnector == null || mIMIoConnector.isDisposing()) {
                Map<String, String> params = new HashMap<>();
                params.put("status", String.valueOf(mIMClientStatus.get()));
                params.put("retry", String.valueOf(mRetryTimes.get()));
                params.put("step", "gw");
                params.put("type", "exception");
                params.put("msg", e.getMessage());
                params.put("service", serviceAddress);
                params.put("local", localAddress);
                params.put("remote", remoteAddress);
                reportLog(mContext, params);
                restart();
            }
            if (!isClosed() && mIMConversationList != null && !mIMConversationList.isEmpty()) {
                // Copied into a final variable so the posted runnable reports this exception.
                final Exception failure = e;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIMConversationList != null && !mIMConversationList.isEmpty()) {
                            for (IMConversation conversation : mIMConversationList) {
                                conversation.onSessionConnectFailed(IMClient.this, getFailedModel(host, port, 3, failure));
                            }
                        }

                    }
                });
            }
        } finally {
            // Releases this attempt's own session and connector; the fields may already point to
            // objects from a nested retry.
            if (imIoSession != null) {
                try {
                    imIoSession.closeNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (imIoConnector != null) {
                try {
                    imIoConnector.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Values stored in mIMClientStatus. Only 4 counts as ready, and only 6 stops the loops.
     */
    public interface IMClientStatus {
        int IM_CLIENT_STATUS_NO_INIT = -1;
        int IM_CLIENT_STATUS_INIT = 0;
        int IM_CLIENT_STATUS_AUTH_CONNECTING = 1;
        int IM_CLIENT_STATUS_AUTH_CONNECTED = 2;
        int IM_CLIENT_STATUS_IM_CONNECTING = 3;
        int IM_CLIENT_STATUS_IM_CONNECTED = 4;
        int IM_CLIENT_STATUS_CLOSED = 6;
        int IM_CLIENT_STATUS_WAIT_FOR_RETRY = 7;
    }

    /**
     * Shared by every codec the client creates. The atomic increment hands out a distinct number
     * per call from any thread, starting at 0 after each reset in the connect methods.
     */
    private IMMessageEncoder.SerialNoProvider mIMMessageEncoderSerialNo = new IMMessageEncoder.SerialNoProvider() {
        @Override
        public int getSerialNo() {
            if (canDebug())
                Log.d("IMClient", "getSerialNo:" + mAtomicInteger.get() + "\nThread Name:" + Thread.currentThread().getName());
            return mAtomicInteger.getAndIncrement();
        }
    };

    /**
     * Sends each report twice: at once as an analytics event with keys prefixed af_im_client_, and
     * as an HTTP POST built on the report pool. Does nothing when the context is null.
     */
    private void reportLog(final Context context, final Map<String, String> params) {
        if (context == null)
            return;
        new SensorsTracker.SensorsEventBuilder().putAll(params, "af_im_client_").setEventName("af_im_client_trace").send(mContext);
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Params are also appended to the URL as a query string in map iteration order,
                // each followed by '&'.
                StringBuilder stringBuilder = new StringBuilder(ApiHosts.statHost + "analyse/im?");
                for (String key : params.keySet()) {
                    try {
                        String value = params.get(key);
                        // Empty values are appended unencoded, and a null value becomes the text
                        // null through StringBuilder.
                        if (TextUtils.isEmpty(value)) {
                            stringBuilder.append(key).append("=").append(value).append("&");
                        } else {
                            stringBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8")).append("&");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Map<String, String> header = CommonUtils.getRequestHeaders(context);
                header.put("Content-Type", "application/json; charset=utf-8");
                HttpRequester httpRequester = new HttpRequester(TAG);
                // The params map is also sent as the request body. The response is only logged
                // when debugging is on.
                httpRequester.httpPost(stringBuilder.toString(), header, params, String.class, new Http.ResponseCallback<String>() {
                    @Override
                    public void onResponse(String string) {
                        if (canDebug())
                            Log.d(TAG, "reportPushPoint onResponse:" + string);
                    }

                    @Override
                    public void onCache(String string) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (canDebug())
                            Log.d(TAG, "reportPushPoint onErrorResponse:" + volleyError);
                    }

                    @Override
                    public void onNotModify() {

                    }
                });
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(mExecutors))
                .subscribe();
    }
}
