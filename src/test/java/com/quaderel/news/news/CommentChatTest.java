package com.quaderel.news.news;

import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnodor.news.core.scheme.ChatSchemeRouter;
import com.quaderel.news.news.activity.SubCommentChatActivity;
import com.quaderel.news.news.adapter.CommentChatBaseAdapter;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImClientProvider;
import com.quaderel.stubserver.StubHosts;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

/**
 * Job 4: af://comment_chat/ID opens SubCommentChatActivity on a comment's chat: its replies come
 * over the chat socket into ChatMessageDatabase and list; a text sent there in reply to one of
 * them is posted quoting it and comes back through the chat; a message can be reported.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentChatTest {
    private ActivityController<SubCommentChatActivity> mController;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IMClient.close();
        StubHosts.pointAppAt(context, StubServer.start(0));
        CommonUtils.prepareOnStart(context);
        ChatServer.start(0);
        ImClientProvider.saveServer(context, "127.0.0.1", ChatServer.getPort());
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        IMClient.close();
        ChatServer.stop();
        StubServer.stop();
    }

    @Test
    public void repliesListAndASentTextComesBackThroughTheChat() throws Exception {
        CreateCommentTest.signIn();
        // the chat of the seed's comment 501, which 502 answers
        Intent link = new ChatSchemeRouter.Builder().setCommentId(501).build().toIntent(RuntimeEnvironment.getApplication());
        assertNotNull(link);
        mController = Robolectric.buildActivity(SubCommentChatActivity.class, link).setup();
        SubCommentChatActivity activity = mController.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CommentChatBaseAdapter adapter = (CommentChatBaseAdapter) list.getAdapter();
        waitFor(() -> find(adapter, "Agreed, best game this season") != null);
        assertNotNull(find(adapter, "Agreed, best game this season"));

        // a reply to 502: its row's reply button quotes it above the editor
        list.findViewHolderForAdapterPosition(adapter.indexOfItem(find(adapter, "Agreed, best game this season")))
                .itemView.findViewById(R.id.receive_reply).performClick();
        assertEquals("@carol", ((TextView) activity.findViewById(R.id.reply_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit)).setText("Come on you Blues");
        activity.findViewById(R.id.send).performClick();
        // it comes back as the chat's next message (pos 1) from the chat socket, polled on the main looper's clock
        for (int i = 0; i < 100 && (find(adapter, "Come on you Blues") == null || find(adapter, "Come on you Blues").pos != 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, find(adapter, "Come on you Blues").pos);
        JSONObject posted = JSON.parseObject(get("/afcomment/articles/comments/1")).getJSONArray("comments").getJSONObject(0);
        assertEquals("Come on you Blues", posted.getString("content"));
        assertEquals(502, posted.getJSONObject("quote").getIntValue("id"));

        activity.getMvpPresenter().reportComment(502);
        waitFor(() -> activity.getString(R.string.reported).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.reported), ShadowToast.getTextOfLatestToast());
    }

    private static CommentChatModel find(CommentChatBaseAdapter adapter, String text) {
        for (CommentChatModel item : adapter.mItems) {
            if (item != null && text.equals(item.getContent())) {
                return item;
            }
        }
        return null;
    }

    private static String get(String path) throws Exception {
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
