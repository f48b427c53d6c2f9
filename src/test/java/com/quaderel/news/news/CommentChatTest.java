package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnodor.news.core.scheme.CommentChatSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.news.activity.SubCommentChatActivity;
import com.quaderel.news.news.adapter.CommentChatBaseAdapter;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.stubserver.StubServer;
import com.quaderel.stubserver.chat.ChatServer;
import com.ralvador.library.im.sdk.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

/**
 * Job 4: from the app's start, af://comment_chat/ID opens SubCommentChatActivity on a comment's chat: its replies
 * come over the chat socket into ChatMessageDatabase and list; a text sent in reply to one of them is posted quoting
 * it and comes back through the chat; a message is reported from its menu. The user's typing is told to the server
 * and another's shows under the title; a picture from the album goes up with a text; who has posted follows the
 * chat, so coming back to it its polls bring the mute button, which mutes it. A message being sent sits under its
 * own day's date line.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentChatTest {
    private ActivityController<SubCommentChatActivity> mController;
    private SubCommentChatActivity mChat;
    private CommentChatBaseAdapter mAdapter;

    @Before
    public void setUp() throws Exception {
        AppStart.home();
        startChat();
        CreateCommentTest.signIn();
    }

    /** The chat of a comment, through its link, after leaving the one open (the app's chat store outlives a test). */
    private void openChat(int commentId) {
        leaveChat();
        mController = Robolectric.buildActivity(SubCommentChatActivity.class,
                new CommentChatSchemer.Builder().setCommentId(commentId).build().toIntent(RuntimeEnvironment.getApplication())).setup();
        mChat = mController.get();
        mAdapter = (CommentChatBaseAdapter) ((RecyclerView) mChat.findViewById(R.id.recycler_view)).getAdapter();
    }

    private void leaveChat() {
        if (mController != null) {
            mController.pause().stop().destroy();
            mController = null;
        }
    }

    @After
    public void tearDown() {
        leaveChat();
        stopChat();
        AppStart.stop();
    }

    /** The stand-in chat socket up and the app's chat setting pointed at it (a client of an earlier server closed). */
    public static void startChat() throws Exception {
        IMClient.close();
        ChatServer.start(0);
        ImClientProvider.saveServer(RuntimeEnvironment.getApplication(), "127.0.0.1", ChatServer.getPort());
    }

    public static void stopChat() {
        IMClient.close();
        ChatServer.stop();
    }

    @Test
    public void aReplyComesBackThroughTheChatAndAMessageIsReported() throws Exception {
        // the chat of the seed's comment 501, which 502 answers
        openChat(501);
        waitFor(() -> find("Agreed, best game this season") != null);
        // a reply to 502: its row's reply button quotes it above the editor
        row(find("Agreed, best game this season")).findViewById(R.id.receive_reply).performClick();
        assertEquals("@carol", ((TextView) mChat.findViewById(R.id.reply_name)).getText().toString());
        ((EditText) mChat.findViewById(R.id.edit)).setText("Come on you Blues");
        mChat.findViewById(R.id.send).performClick();
        // it comes back as the chat's next message (pos 1) from the chat socket
        waitFor(() -> find("Come on you Blues") != null && find("Come on you Blues").pos == 1);
        JSONObject posted = latestComment("articles/comments/1");
        assertEquals("Come on you Blues", posted.getString("content"));
        assertEquals(502, posted.getJSONObject("quote").getIntValue("id"));

        // report: a tap on the message opens its menu
        row(find("Agreed, best game this season")).findViewById(R.id.root).performClick();
        findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                mChat.getString(R.string.report)).performClick();
        waitFor(() -> mChat.getString(R.string.reported).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void typingAPictureAndMute() throws Exception {
        // the chat of the seed's comment 801 (article 7), nobody has answered yet
        openChat(801);
        // its title once the chat's info has come (the article a message is posted under comes with it)
        waitFor(() -> findText(mChat.findViewById(android.R.id.content), "Good gloves") != null);
        assertEquals(View.GONE, mChat.findViewById(R.id.notify).getVisibility());
        // typing is told to the server; another's typing comes with the polls
        ((EditText) mChat.findViewById(R.id.edit)).setText("Look at this");
        waitFor(() -> StubServer.store().hasMark("u1", "typing:801"));
        StubServer.store().mark("u2", "typing:801", true);
        TextView subtitle = mChat.findViewById(R.id.sub_title);
        waitFor(() -> mChat.getString(R.string.is_tpying, "bob").contentEquals(subtitle.getText()));

        // the picture button opens the album, whose done hands the picked picture over
        CreateCommentTest.pickPicture(mChat);
        assertEquals(1, mChat.getPictureHorizontalView().getDataSize());
        // sent: uploaded (/v2/up_image), then posted with it, and back through the chat
        mChat.findViewById(R.id.send).performClick();
        waitFor(() -> find("Look at this") != null && find("Look at this").id != 0);
        assertEquals(1, latestComment("articles/comments/7").getJSONArray("attachments").size());
        assertEquals(1, find("Look at this").attachments.size());

        // who posted follows the chat: back in it, its polls bring the mute button
        openChat(801);
        TextView mute = mChat.findViewById(R.id.notify);
        waitFor(() -> mute.getVisibility() == View.VISIBLE);
        assertEquals(mChat.getString(R.string.mute), mute.getText().toString());
        mute.performClick();
        assertEquals(mChat.getString(R.string.muted), mute.getText().toString());
        waitFor(() -> StubServer.store().hasMark("u1", "mute:801"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMessageBeingSentShowsTodaysDate() throws Exception {
        openChat(801);
        waitFor(() -> findText(mChat.findViewById(android.R.id.content), "Good gloves") != null);
        ((EditText) mChat.findViewById(R.id.edit)).setText("On my way");
        mChat.findViewById(R.id.send).performClick();
        // laid out before the server answers: the message being sent, under today's date line
        View screen = mChat.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        assertEquals(2, find("On my way").mStatus);
        assertEquals(TimeUtils.formatDate(mChat, System.currentTimeMillis()),
                ((TextView) row(find("On my way")).findViewById(R.id.date)).getText().toString());
        AppStartTest.save(screen, new File("target/chat/sending.png"));
    }

    private CommentChatModel find(String text) {
        for (CommentChatModel item : mAdapter.mItems) {
            if (item != null && text.equals(item.getContent())) {
                return item;
            }
        }
        return null;
    }

    private View row(CommentChatModel item) {
        RecyclerView list = mChat.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(mAdapter.indexOfItem(item)).itemView;
    }

    private static JSONObject latestComment(String thread) throws Exception {
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + "/afcomment/" + thread).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("comments").getJSONObject(0);
        }
    }
}
