/*
 * Paces delivery of queued messages. Each pass sleeps for the current delay, then blocks on take
 * and hands one message to the listener, so the delay is a minimum gap between deliveries. The
 * delay can be changed from other threads through updateMessageQueueDelay. close stops the loop by
 * clearing the flag and offering an empty message to release a blocked take.
 */
package com.ralvador.library.im.sdk.conversation;

import android.util.Log;

import com.ralvador.library.im.sdk.IMMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IMMessageConsumerThread extends Thread {

    private final String TAG = "IMMessageConsumerThread";

    private BlockingQueue<IMMessage> mBlockingQueue;
    private AtomicBoolean mIsRunning = new AtomicBoolean(true);
    private ConsumerListener mConsumerListener;

    /**
     * Milliseconds passed to Thread.sleep; values of 0 or below fall back to 1000, e.g. 300 sleeps
     * 300 while -5 sleeps 1000.
     */
    private AtomicInteger mMessageDelay = new AtomicInteger(1000);

    private boolean mDebug;

    public IMMessageConsumerThread(BlockingQueue<IMMessage> blockingQueue, ConsumerListener consumerListener) {
        this(blockingQueue, consumerListener, false);
    }

    public IMMessageConsumerThread(BlockingQueue<IMMessage> blockingQueue, ConsumerListener consumerListener, boolean debug) {
        // Tags the thread name with its creation time in milliseconds.
        super("IMMessageConsumer:" + System.currentTimeMillis());

        mBlockingQueue = blockingQueue;
        mConsumerListener = consumerListener;
        this.mDebug = debug;
    }

    @Override
    public void run() {
        while (mIsRunning.get()) {
            IMMessage message;
            try {
                if (mDebug) {
                    Log.d(TAG, "Message Delay:" + mMessageDelay.get() + "   Queue Size" + mBlockingQueue.size());
                }
                if (mMessageDelay.get() > 0) {
                    Thread.sleep(mMessageDelay.get());
                } else {
                    Thread.sleep(1000);
                }
                message = mBlockingQueue.take();
                if (message != null) {
                    if (mDebug) {
                        Log.d(TAG, "Message Content:" + message.content);
                    }
                    if (mConsumerListener != null) {
                        mConsumerListener.onMessageReceived(message);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during sleep or take only skips that pass; the loop ends only when
                // the running flag is false.
                e.printStackTrace();
            }
        }
        if (mDebug) {
            Log.e(TAG, "IMMessageConsumerThread Thread finished");
        }
    }

    public void updateMessageQueueDelay(int delayMsec) {
        mMessageDelay.set(delayMsec);
    }

    public void close() {
        // The listener is cleared before the wake-up message is offered, and the loop delivers a
        // message only when a listener is present.
        mConsumerListener = null;
        mIsRunning.set(false);
        if (mBlockingQueue != null) {
            mBlockingQueue.offer(new IMMessage());
        }
    }

    public interface ConsumerListener {
        void onMessageReceived(IMMessage message);
    }
}
