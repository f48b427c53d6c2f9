package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alnodor.news.core.model.OnePageModel;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.model.RealTimeMatchModel;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.service.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The worker's helpers queue the worker itself, which writes what they were given: a live score
 * lands in real_time_match_1, a like reaches the stored tweet in one_page_1.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseWorkerTest {

    @Test
    public void queuedWritesReachTheDatabases() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Background.startWorkManager(context);
        RealTimeMatchModel score = new RealTimeMatchModel();
        score.id = 77;
        score.ver = 3;
        score.status = "Playing";
        score.fs_A = "2";
        score.fs_B = "1";
        DataBaseWorker.insertAllRealTimeMessages(context, new ArrayList<>(Collections.singletonList(score)));
        RealTimeMatchModel stored = waitFor(new Callable<RealTimeMatchModel>() {
            @Override
            public RealTimeMatchModel call() {
                return RealTimeMatchDatabase.getInstance(context).getRealTimeMatchDao().queryById(77);
            }
        });
        assertNotNull(stored);
        assertEquals("2", stored.fs_A);
        assertEquals(3, stored.ver);

        OnePageModel tweet = new OnePageModel();
        tweet.tab_id = 1;
        tweet.id = 5;
        tweet.type = "tweet";
        OnepageDatabase.getInstance(context).getOnePageDao().insert(tweet);
        tweet.favorited = true;
        tweet.favorite_count = 12;
        // type 0: the favourite
        DataBaseWorker.updateOnePage(context, tweet, 0);
        OnePageModel liked = waitFor(new Callable<OnePageModel>() {
            @Override
            public OnePageModel call() {
                OnePageModel m = OnepageDatabase.getInstance(context).getOnePageDao().query("tweet", 1, 5);
                return m != null && m.favorited ? m : null;
            }
        });
        assertNotNull(liked);
        assertEquals(12, liked.favorite_count);
        assertTrue(liked.favorited);
    }

    private static <T> T waitFor(Callable<T> read) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value = read.call();
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            value = read.call();
        }
        return value;
    }
}
