/*
 * Drives the IM client end to end against the local ChatServer under Robolectric. Each test opens
 * Room objects, which log in and poll, or register, once their session connects. The test then
 * steps the main looper in waitFor until messages, history, errors or the close flag show up.
 * setUp starts ChatServer and a StubServer for the stat host and saves the chat address. tearDown
 * closes the default client and any second client made through reflection, then stops both
 * servers. Results land in copy-on-write lists and volatile fields because waitFor reads them
 * while the client's work goes on.
 */
package com.ralvador.library.im.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.stubserver.StubServer;
import com.quaderel.stubserver.chat.ChatServer;
import com.ralvador.library.im.sdk.config.IMClientConfig;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM client against the stand-in chat server, as the chat screens use it: open a
 * conversation, log in to the room once the session is up, poll its history, send and receive.
 */
@RunWith(RobolectricTestRunner.class)
public class IMClientTest {

    private Application mApp;
    private IMClient mOther;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // start(0) followed by getPort() uses whatever port the server ended up on, so runs do not
        // clash over a fixed port.
        ChatServer.start(0);
        // The tests rely on ImClientProvider.getClient reaching this saved address.
        ImClientProvider.saveServer(mApp, "127.0.0.1", ChatServer.getPort());
        // the client reports link breaks to the stat host
        ApiHosts.statHost = StubServer.start(0) + "/";
    }

    @After
    public void tearDown() throws Exception {
        // This closes the default instance; mOther is set only when a test called secondClient.
        IMClient.close();
        if (mOther != null) {
            // close() acts on the default instance; make the second client that one to close it
            Field field = IMClient.class.getDeclaredField("sIMClient");
            field.setAccessible(true);
            // Overwriting the static field drops the reference to the first client, which was
            // already closed just above.
            field.set(null, mOther);
            IMClient.close();
        }
        ChatServer.stop();
        StubServer.stop();
    }

    @Test
    public void twoClientsInOneRoomSeeEachOthersTextsGetHistoryInOrderAndLeave() throws Exception {
        // Both rooms use cid 7 and type 0, one on each client, so each one sees what the other
        // sends.
        Room a = new Room(ImClientProvider.getClient(mApp), 7, 0);
        Room b = new Room(secondClient(), 7, 0);
        // history becomes non-null only after the session connected, the room logged in and the
        // first poll answered.
        waitFor(() -> a.history != null && b.history != null);

        // The send callbacks of both clients record "ok id" or "failed id" in this one list.
        List<String> sent = new CopyOnWriteArrayList<>();
        a.conversation.send(callback(sent), "{\"text\":\"hi from a\"}");
        waitFor(() -> b.contents().contains("{\"text\":\"hi from a\"}"));
        b.conversation.send(callback(sent), "{\"text\":\"hi from b\"}");
        waitFor(() -> a.contents().contains("{\"text\":\"hi from b\"}"));
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).startsWith("ok "));

        // This is sent without a callback; the following wait confirms delivery through b.
        a.conversation.send("{\"text\":\"third\"}");
        List<List<IMMessage>> older = new CopyOnWriteArrayList<>();
        // up to 20 messages before message 3, oldest first
        waitFor(() -> b.contents().contains("{\"text\":\"third\"}"));
        // The three texts got ids 1, 2 and 3; the summary below shows message 2 is "hi from b". So
        // the messages before 3 are exactly the first two.
        a.conversation.query(messagesCallback(older), 20, 3, 1);
        waitFor(() -> !older.isEmpty());
        List<IMMessage> messages = older.get(0);
        assertEquals(2, messages.size());
        assertEquals("{\"text\":\"hi from a\"}", messages.get(0).content);
        assertEquals("{\"text\":\"hi from b\"}", messages.get(1).content);
        // msgId compares numerically; ascending ids confirm the oldest-first order.
        assertTrue(messages.get(0).msgId < messages.get(1).msgId);

        // the comment chats' summary query: room 7 from message 2 on
        List<List<IMMessage>> summaries = new CopyOnWriteArrayList<>();
        a.conversation.query(messagesCallback(summaries), "7:0:2:20,");
        waitFor(() -> !summaries.isEmpty());
        // The summary answer is a message whose content is a JSON object holding chat_id and a
        // list of raw message contents.
        JSONObject summary = JSON.parseObject(summaries.get(0).get(0).content);
        assertEquals(7, summary.getIntValue("chat_id"));
        // From message 2 on, the list holds messages 2 and 3 in order.
        assertEquals(Arrays.asList("{\"text\":\"hi from b\"}", "{\"text\":\"third\"}"), summary.getJSONArray("list"));

        // leaving: the runnable runs once the server answers
        List<String> left = new CopyOnWriteArrayList<>();
        b.conversation.close(() -> left.add("left"));
        waitFor(() -> !left.isEmpty());
    }

    @Test
    public void aTypeTwoConversationGetsPushedLiveData() throws Exception {
        // Type 2 rooms do not poll. Room sets history to an empty list right after register, so
        // this wait only shows the session connected.
        Room live = new Room(ImClientProvider.getClient(mApp), 1, 2);
        waitFor(() -> live.history != null);
        // the join and register are written; give the server a moment to take them
        Thread.sleep(300);
        // The pushed payload must reach onMessageReceived as the exact same string.
        ChatServer.push(1, "{\"id\":100,\"ver\":2,\"detail\":\"{}\"}");
        waitFor(() -> live.contents().contains("{\"id\":100,\"ver\":2,\"detail\":\"{}\"}"));
    }

    @Test
    public void roomErrorsReachTheListener() throws Exception {
        // Room 9 answers with error 2 and room 11 with error 1; the assertions below expect the
        // not-exist and closed types for them.
        ChatServer.setRoomError(9, 2);
        ChatServer.setRoomError(11, 1);
        // Both rooms share one client, so one session carries both errors.
        IMClient client = ImClientProvider.getClient(mApp);
        Room gone = new Room(client, 9, 0);
        Room notReady = new Room(client, 11, 0);
        waitFor(() -> !gone.errors.isEmpty() && !notReady.errors.isEmpty());
        assertEquals(IMConversationListener.ErrorType.ERROR_TYPE_CONVERSION_NOT_EXIST, (int) gone.errors.get(0));
        assertEquals(IMConversationListener.ErrorType.ERROR_TYPE_CONVERSION_CLOSED, (int) notReady.errors.get(0));
        // The room that errored still completes its poll, and no message is received for it.
        waitFor(() -> gone.history != null);
        assertTrue(gone.contents().isEmpty());
    }

    @Test
    public void aLinkThatStopsAnsweringIsDroppedAndAnAnsweringOneIsKept() throws Exception {
        Room room = new Room(ImClientProvider.getClient(mApp), 5, 0);
        waitFor(() -> room.history != null);
        // a minute of heartbeats and polls, all answered
        for (int i = 0; i < 600; i++) {
            step(100);
        }
        // With every heartbeat answered, the session stays open and the room stays logged in.
        assertFalse(room.closed);
        assertTrue(room.conversation.getIsLogin());

        // A muted server stops answering. The loop advances up to 300 s of looper time and stops
        // early once onSessionClosed sets the flag.
        ChatServer.setMute(true);
        for (int i = 0; i < 300 && !room.closed; i++) {
            step(1000);
        }
        assertTrue(room.closed);
        assertFalse(room.conversation.getIsLogin());
    }

    /**
     * Calls the private (Context, IMClientConfig) constructor directly to get a second client with
     * uuid "second" on the same server. mOther keeps it so tearDown can close it.
     */
    private IMClient secondClient() throws Exception {
        IMClientConfig config = new IMClientConfig.Builder().host("127.0.0.1").port(ChatServer.getPort())
                .uuid("second").appId(1).builder();
        Constructor<IMClient> constructor = IMClient.class.getDeclaredConstructor(Context.class, IMClientConfig.class);
        constructor.setAccessible(true);
        mOther = constructor.newInstance(mApp, config);
        return mOther;
    }

    /**
     * Records each send outcome as text so a test can check both the count and the result.
     */
    private static IMSendMessageCallback callback(List<String> results) {
        return new IMSendMessageCallback() {
            @Override
            public void onSuccess(String msgId) {
                results.add("ok " + msgId);
            }

            @Override
            public void onFailed(String msgId) {
                results.add("failed " + msgId);
            }
        };
    }

    /**
     * Collects each successful query result. A failure adds nothing, so a failed query shows up as
     * a waitFor timeout.
     */
    private static IMMessagesCallback messagesCallback(List<List<IMMessage>> results) {
        return new IMMessagesCallback() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                results.add(messages);
            }

            @Override
            public void onFailed() {
            }
        };
    }

    /** Runs the main looper's due tasks over ms of its clock, and lets the sockets work. */
    private static void step(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(5);
    }

    /**
     * Each pass advances the looper 20 ms and sleeps 5 + 15 ms of real time. The deadline,
     * 20_000_000_000 ns = 20 s, is wall time from nanoTime, not the looper clock.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            step(20);
            Thread.sleep(15);
        }
    }

    /**
     * A chat screen's use of one room: once connected, log in and poll the last 20 messages; a
     * type 2 (live data) conversation logs in and registers its match ids instead.
     */
    private static class Room implements IMSessionListener, IMConversationListener {
        final IMConversation conversation;
        final int type;
        final List<IMMessage> received = new CopyOnWriteArrayList<>();
        final List<Integer> errors = new CopyOnWriteArrayList<>();
        /**
         * history stays null until the first poll answer, or for type 2 until registering. It is
         * volatile so waitFor sees a value set on another thread.
         */
        volatile List<IMMessage> history;
        /**
         * Set by onSessionClosed and read by the link test's loop.
         */
        volatile boolean closed;

        Room(IMClient client, int cid, int type) {
            this.type = type;
            // Room is passed as the listener; login happens later, in onSessionConnectSuccess.
            conversation = client.openConversation(this, cid, type);
        }

        /**
         * Copies the contents into a new list, so a caller checks a snapshot of what was received.
         */
        List<String> contents() {
            List<String> contents = new CopyOnWriteArrayList<>();
            for (IMMessage message : received) {
                contents.add(message.content);
            }
            return contents;
        }

        @Override
        public void onSessionConnectSuccess(IMClient client) {
            if (type == 2) {
                // Live-data rooms register instead of polling. history is set to an empty list
                // here so that waits on it still finish.
                conversation.login(this).register(null, "100,101");
                history = new CopyOnWriteArrayList<>();
                return;
            }
            // login returns the conversation, so polling for the last 20 messages starts right
            // after it. A null answer counts as empty history.
            conversation.login(this).startPolling(new IMMessagesCallback() {
                @Override
                public void onSuccess(List<IMMessage> messages) {
                    history = messages == null ? new CopyOnWriteArrayList<>() : messages;
                }

                @Override
                public void onFailed() {
                }
            }, 20);
        }

        @Override
        public void onSessionConnectFailed(IMClient client, IMSessionFailedModel failedModel) {
        }

        @Override
        public void onSessionResume(IMClient client) {
        }

        @Override
        public void onSessionPaused(IMClient client) {
        }

        @Override
        public void onSessionClosed(IMClient client) {
            closed = true;
        }

        @Override
        public void onUserCountUpdate(int counts) {
        }

        @Override
        public void onMessageReceived(IMMessage message) {
            received.add(message);
        }

        @Override
        public void onMessageReceived(List<IMMessage> messages) {
            // Messages that arrive as a batch are added in their given order.
            received.addAll(messages);
        }

        @Override
        public void onError(int errorType) {
            errors.add(errorType);
        }
    }
}
