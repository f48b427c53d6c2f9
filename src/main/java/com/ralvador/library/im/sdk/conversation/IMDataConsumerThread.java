/*
 * Worker thread that drains server models from a caller-supplied blocking queue and turns each
 * received command into listener calls. For a type-4 command it reports the online count and
 * typing data, drops batches whose mid was already handled, converts the batch into IMMessage
 * objects, maps error codes, and finally asks the listener to poll again with a delay and the last
 * message id. close may be called from any thread and stops the loop through the atomic flag plus
 * a wake-up item.
 */
package com.ralvador.library.im.sdk.conversation;

import android.util.Log;

import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.model.DataModel;
import com.ralvador.library.im.sdk.model.IMServerModel;
import com.ralvador.library.im.sdk.model.MessageBodyModel;
import com.ralvador.library.im.sdk.model.server.ReceiveServerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMDataConsumerThread extends Thread {

    private final String TAG = "IMDataConsumerThread";
    private BlockingQueue<IMServerModel> mBlockingQueue;
    /**
     * Atomic so that close on another thread is seen by the loop, which checks it only between
     * items.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(true);
    private ConsumerListener mConsumerListener;
    /**
     * Holds mid values of command batches that yielded at least one message; a later command with
     * a listed mid is dropped.
     */
    private List<Long> mRequestMsgIds = new ArrayList<Long>();

    private boolean mDebug;
    /**
     * Copied onto every built IMMessage as its conversation id.
     */
    private int cid;

    public IMDataConsumerThread(BlockingQueue<IMServerModel> blockingQueue, ConsumerListener consumerListener, int cid) {
        this(blockingQueue, consumerListener, cid, false);
    }

    public IMDataConsumerThread(BlockingQueue<IMServerModel> blockingQueue, ConsumerListener consumerListener, int cid, boolean debug) {
        super("IMDataConsumer");

        mBlockingQueue = blockingQueue;
        mConsumerListener = consumerListener;
        this.cid = cid;
        this.mDebug = debug;
    }

    @Override
    public void run() {
        while (mIsRunning.get()) {
            IMServerModel serverModel;
            try {
                if (mDebug) {
                    Log.d(TAG, "Message Delay:Queue Size " + mBlockingQueue.size());
                }
                // With no listener the loop never takes from the queue and just sleeps one second
                // per pass until close clears the flag; the listener is set only in the
                // constructor.
                if (mConsumerListener == null) {
                    Thread.sleep(1000);
                } else {
                    serverModel = mBlockingQueue.take();
                    parseServerModel(serverModel);
                }
            } catch (InterruptedException e) {
                // An interrupt does not end the thread; the loop goes on while the running flag is
                // still true.
                e.printStackTrace();
            }
        }
        if (mDebug) {
            Log.e(TAG, "IMDataConsumerThread Thread Finished");
        }
    }

    private void parseServerModel(IMServerModel serverModel) {
        // Also filters out the empty wake-up model from close, whose content is null.
        if (serverModel == null || serverModel.content == null || !(serverModel.content instanceof ReceiveServerModel)) {
            return;
        }
        ReceiveServerModel content = (ReceiveServerModel) serverModel.content;
        List<IMMessage> messages = new ArrayList<>();
        int delayTime = 0;
        int errorCode = 0;
        long lastMsgId = 0;
        MessageBodyModel msgData = content.msgData;
        if (msgData == null) {
            return;
        }
        if (mDebug) {
            Log.v(TAG, "parseServerModel msgId:" + msgData.sn);
        }
        // Only command type 4 with command data produces messages; any other model reaches the
        // listener as an empty list with delay 0 and error 0.
        if (msgData.dt != null && msgData.dt.cty == 4 && msgData.dt.cdt != null) {
            MessageBodyModel.DataModel.CommendDataModel commendDataModel = msgData.dt.cdt;
            if (mConsumerListener != null) {
                mConsumerListener.onUserCountUpdate(commendDataModel.oln);
                if (commendDataModel.dt != null) {
                    mConsumerListener.onTyping(commendDataModel.dt.typing, commendDataModel.v1);
                }
            }
            lastMsgId = commendDataModel.mid;
            // A duplicate mid returns here after the count and typing callbacks have already
            // fired, so neither onMessageReceived nor pollMessage is called for it.
            if (mRequestMsgIds.contains(lastMsgId)) {
                if (mDebug) {
                    Log.e(TAG, "parseServerModel request Message Id:" + lastMsgId + " break");
                }
                return;
            }
            int delayMsg = commendDataModel.netm;
            // netm is raised to at least 500, e.g. 200 becomes 500 while 1200 stays 1200; mr == 1
            // then overrides either value with 0.
            delayTime = delayMsg < 500 ? 500 : delayMsg;
            delayTime = commendDataModel.mr == 1 ? 0 : delayTime;
            errorCode = commendDataModel.erno;
            if (commendDataModel.dt != null && commendDataModel.dt.msgs != null && !commendDataModel.dt.msgs.isEmpty()) {
                for (DataModel.MessageModel messageModel : commendDataModel.dt.msgs) {
                    IMMessage message = new IMMessage();
                    message.setMsgId(messageModel.id);
                    message.setTimestamp(messageModel.tm);
                    message.setPriority(commendDataModel.pri);
                    message.setMsgType(msgData.type);
                    message.setConversationId(cid);
                    message.setContent(messageModel.data);
                    messages.add(message);
                    if (mDebug) {
                        Log.e(TAG, "msgId:" + messageModel.id);
                    }
                }
            }
        }
        if (!messages.isEmpty()) {
            // Records the command's mid, not a message id; lastMsgId is reassigned below before
            // polling.
            mRequestMsgIds.add(lastMsgId);
        }
        if (mConsumerListener == null) {
            return;
        }
        mConsumerListener.onMessageReceived(messages);
        // Only erno 1 and 2 map to listener errors, reported after the message list; other values
        // are ignored.
        if (errorCode == 1) {
            this.mConsumerListener.onServerError(IMConversationListener.ErrorType.ERROR_TYPE_CONVERSION_NOT_READY);
        } else if (errorCode == 2) {
            this.mConsumerListener.onServerError(IMConversationListener.ErrorType.ERROR_TYPE_CONVERSION_NOT_EXIST);
        }
        if (!messages.isEmpty()) {
            // The next poll resumes from the msgId of the batch's final message, or 0 when the
            // batch was empty.
            IMMessage muliMessage = messages.get(messages.size() - 1);
            lastMsgId = muliMessage.msgId;
            if (mDebug) {
                Log.e(TAG, "lastMsgId:" + lastMsgId);
            }
        } else {
            lastMsgId = 0;
        }
        mConsumerListener.pollMessage(delayTime, lastMsgId);
    }

    /**
     * Clears the running flag, then offers the empty wake-up model. If the queue is full, a
     * pending item already lets take() return.
     */
    public void close() {
        mIsRunning.set(false);
        if (mBlockingQueue != null) {
            mBlockingQueue.offer(new IMServerModel());
        }
    }

    /**
     * Callbacks run on this consumer thread, in the order count, typing, messages, error, poll.
     */
    public interface ConsumerListener {
        void onMessageReceived(List<IMMessage> messages);

        void pollMessage(int delayMillisecond, long lastMsgId);

        void onUserCountUpdate(int userCount);

        void onServerError(int errorCode);

        void onTyping(List<String> data, long time);
    }
}
