package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alnodor.news.core.scheme.CommentChatAllSchemer;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.news.activity.AllDiscussionsActivity;
import com.quaderel.news.news.db.ChatMessageDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * Job 5: af://all_discussions opens AllDiscussionsActivity, which lists the stored discussion
 * summaries (summary_comment, type 1) with their unread counts from the read states (chat_state).
 */
@RunWith(RobolectricTestRunner.class)
public class AllDiscussionsTest {

    @Test
    public void storedSummariesListWithUnreadCounts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ChatMessageDatabase db = ChatMessageDatabase.getInstance(context);
        SummaryCommentModel read = summary(7, "Derby day", 10);
        SummaryCommentModel other = summary(8, "Transfer talk", 4);
        SummaryCommentModel latestTab = summary(9, "Not in this list", 2);
        latestTab.type = 0;
        ChatStateModel state = new ChatStateModel();
        state.chat_id = 7;
        state.read_pos = 6;
        Thread writer = new Thread(() -> {
            db.getSummaryCommentDao().insertAll(Arrays.asList(read, other, latestTab));
            db.getChatStateDao().insert(state);
        });
        writer.start();
        writer.join();
        AppGlobals.chatStates = Collections.singletonList(state);

        Intent link = new CommentChatAllSchemer().toIntent(context);
        assertNotNull(link);
        AllDiscussionsActivity activity = Robolectric.buildActivity(AllDiscussionsActivity.class, link).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> findText(root, "Transfer talk") != null && findText(root, "Derby day") != null);
        androidx.recyclerview.widget.RecyclerView rv = activity.findViewById(R.id.recycler_view);
        assertNotNull(findText(root, "Derby day"));
        assertNull(findText(root, "Not in this list"));
        // 10 messages, read up to pos 6: 3 unread; no read state: all 4 unread
        assertEquals(View.VISIBLE, findText(row(rv, findText(root, "Derby day")), "3").getVisibility());
        assertEquals(View.VISIBLE, findText(row(rv, findText(root, "Transfer talk")), "4").getVisibility());
    }

    private static View row(androidx.recyclerview.widget.RecyclerView list, View v) {
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static SummaryCommentModel summary(int chatId, String title, int count) {
        SummaryCommentModel m = new SummaryCommentModel();
        m.chat_id = chatId;
        m.type = 1;
        m.chat_title = title;
        m.cnt = count;
        m.id = String.valueOf(chatId);
        m.content = "latest message";
        m.query_timestamp = System.currentTimeMillis();
        m.mCalendar = Calendar.getInstance();
        return m;
    }
}
