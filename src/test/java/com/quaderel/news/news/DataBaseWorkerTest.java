/*
 * Checks that DataBaseWorker's static helpers store data in the background rather than during the
 * call. Each test starts the work manager through Background, calls one or more helpers, then
 * polls a singleton database from getInstance(context) through its DAO with AppStart.waitFor until
 * the expected row or field shows up. The tests share no fields; each builds its own models and
 * reads them back by the keys it set.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alnodor.news.core.model.OnePageModel;
import androidx.lifecycle.LiveData;

import com.quaderel.news.AppStart;
import com.quaderel.news.news.dao.RealTimeMatchDao;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.news.model.RealTimeMatchModel;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.service.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The worker's helpers queue the worker itself, which writes what they were given: a live score
 * lands in real_time_match_1, a like reaches the stored tweet in one_page_1.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseWorkerTest {

    @Test
    public void queuedWritesReachTheDatabases() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Called before any helper, because the helpers queue work and the waits below depend on
        // that work running.
        Background.startWorkManager(context);
        RealTimeMatchModel score = new RealTimeMatchModel();
        score.id = 77;
        score.ver = 3;
        score.status = "Playing";
        score.fs_A = "2";
        score.fs_B = "1";
        // The write happens later, so the row is not read back at once but polled by id 77 on the
        // next lines.
        DataBaseWorker.insertAllRealTimeMessages(context, new ArrayList<>(Collections.singletonList(score)));
        RealTimeMatchDao scores = RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao();
        // waitFor only proves that the row exists; it is then read again so that its fields can be
        // compared with what was queued (fs_A "2", ver 3).
        AppStart.waitFor(() -> scores.queryById(77) != null);
        RealTimeMatchModel stored = scores.queryById(77);
        assertEquals("2", stored.fs_A);
        assertEquals(3, stored.ver);

        OnePageModel tweet = new OnePageModel();
        tweet.tab_id = 1;
        tweet.id = 5;
        tweet.type = "tweet";
        // Inserted directly through the DAO so that updateOnePage has a stored row to change; the
        // same object is then set to favorited true and favorite_count 12 before it is passed in.
        OnepageDatabase.getInstance(context).getOnePageDao().insert(tweet);
        tweet.favorited = true;
        tweet.favorite_count = 12;
        // type 0: the favourite
        DataBaseWorker.updateOnePage(context, tweet, 0);
        // Rows are looked up by type, tab and id ("tweet", 1, 5); the wait ends when favorited
        // reads true, and the count of 12 is checked afterwards.
        AppStart.waitFor(() -> OnepageDatabase.getInstance(context).getOnePageDao().query("tweet", 1, 5).favorited);
        OnePageModel liked = OnepageDatabase.getInstance(context).getOnePageDao().query("tweet", 1, 5);
        assertEquals(12, liked.favorite_count);
    }

    /** A follow from a tweet reaches the card that recommends the same author (a row of another type). */
    @Test
    public void followFromATweetReachesTheRecommendCard() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Background.startWorkManager(context);
        OnePageModel.AuthorModel recommended = new OnePageModel.AuthorModel();
        recommended.id = 7;
        recommended.follow_status = "follow";
        OnePageModel card = new OnePageModel();
        card.tab_id = 1;
        card.id = 6;
        card.type = "recommend";
        card.authors = new ArrayList<>(Collections.singletonList(recommended));
        OnepageDatabase.getInstance(context).getOnePageDao().insert(card);

        OnePageModel.AuthorModel author = new OnePageModel.AuthorModel();
        author.id = 7;
        author.follow_status = "following";
        OnePageModel tweet = new OnePageModel();
        tweet.tab_id = 1;
        tweet.id = 5;
        tweet.type = "tweet";
        // Only the recommend card is stored, not this tweet, so the wait below passes only if the
        // update reaches a row of another type through the shared author id 7.
        tweet.author_id = 7;
        tweet.author = author;
        // type 1: the author's follow status
        DataBaseWorker.updateOnePage(context, tweet, 1);
        // Passes once the card's first author changes from "follow" to "following".
        AppStart.waitFor(() -> "following".equals(OnepageDatabase.getInstance(context).getOnePageDao().query("recommend", 1, 6).authors.get(0).follow_status));
    }

    /** Two chat messages that arrive one after the other, before the first write runs, are both stored. */
    @Test
    public void chatMessagesInARowAreAllStored() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Background.startWorkManager(context);
        // Builds two messages in chat 9 (ids 11 and 12, pos 0 and 1, contents "message 11" and
        // "message 12"), each queued by its own call straight after the other.
        for (int pos = 0; pos < 2; pos++) {
            CommentChatModel message = new CommentChatModel();
            message.chat_id = 9;
            message.id = 11 + pos;
            message.pos = pos;
            message.content = "message " + message.id;
            DataBaseWorker.insertCommentChatModel(context, message);
        }
        // the chat's first page, from the start
        LiveData<List<CommentChatModel>> stored = ChatMessageDatabase.getInstance(context).getChatMessageDao().findMessagesBefore(9, 0, 20);
        // The empty observer keeps the LiveData active so that its value is loaded and kept up to
        // date; the wait then polls until the page holds both messages.
        stored.observeForever(page -> { });
        AppStart.waitFor(() -> stored.getValue() != null && stored.getValue().size() == 2);
        // Index 0 holds the message with pos 0, id 11.
        assertEquals("message 11", stored.getValue().get(0).content);
    }
}
