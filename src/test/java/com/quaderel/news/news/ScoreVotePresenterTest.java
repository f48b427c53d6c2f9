/*
 * Sends a poll vote through ScoreVotePresenter and reads article 4's poll card back through the
 * app's HttpRequester, to check the server counted the vote once. readVote issues a GET and polls
 * until a callback fills a one-element holder. waitForCount repeats that read until the
 * participation count has risen by the wanted amount. A second vote from the same device must
 * leave the participation count and option b's count as they were.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.quaderel.news.AppStart;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.news.presenter.ScoreVotePresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * A poll vote goes to the stand-in server's /poll/commit, and the card read back from the server
 * carries it; a second vote on the same poll is not counted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreVotePresenterTest {

    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void pollVoteIsCountedOnceByTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject before = readVote();
        ScoreVotePresenter presenter = new ScoreVotePresenter("vote");
        presenter.commitPoll(context, "5", Collections.singletonList("a"));
        JSONObject after = waitForCount(before, 1);
        // Option 0 ("a") gains exactly one, for example 3 becomes 4, while option 1 keeps its
        // count.
        assertEquals(before.getJSONArray("option_info").getJSONObject(0).getIntValue("count") + 1,
                after.getJSONArray("option_info").getJSONObject(0).getIntValue("count"));
        assertEquals(before.getJSONArray("option_info").getJSONObject(1).getIntValue("count"),
                after.getJSONArray("option_info").getJSONObject(1).getIntValue("count"));

        // the same device voting again changes nothing
        presenter.commitPoll(context, "5", Arrays.asList("b"));
        // A fixed pause is used because the expected result is no change, so there is no new state
        // to wait for.
        Thread.sleep(500);
        JSONObject again = readVote();
        assertEquals(after.getJSONObject("participation_info").getIntValue("count"),
                again.getJSONObject("participation_info").getIntValue("count"));
        assertEquals(after.getJSONArray("option_info").getJSONObject(1).getIntValue("count"),
                again.getJSONArray("option_info").getJSONObject(1).getIntValue("count"));
    }

    private JSONObject waitForCount(JSONObject before, int added) throws Exception {
        // The target is the earlier participation count plus the added votes, for example 10 + 1 =
        // 11.
        int want = before.getJSONObject("participation_info").getIntValue("count") + added;
        // the card that showed the count is kept: a later read may come from the request cache
        final JSONObject[] vote = new JSONObject[1];
        // The assignment inside the condition keeps the card from the read that matched. The array
        // lets the lambda write it.
        AppStart.waitStill(() -> (vote[0] = readVote()).getJSONObject("participation_info").getIntValue("count") == want);
        return vote[0];
    }

    /** The poll card of article 4, read through the app's own requester. */
    private JSONObject readVote() throws Exception {
        // A null entry means no reply yet. The anonymous callback can only write through the
        // array, not to a local variable.
        final String[] body = new String[1];
        new HttpRequester("read").httpGetStr(ApiHosts.API_HOST + "/articles/info/4", null, false, new Http.HttpCallback() {
            // A not-modified reply and a cached copy both leave the body null, so the wait below
            // goes on until a real response or an error arrives.
            @Override
            public void onNotModify() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error sets an empty body, so the wait below still ends instead of running
                // out.
                body[0] = "";
            }

            @Override
            public void onResponse(String response) {
                body[0] = response;
            }

            @Override
            public void onCache(String cache) {
            }
        });
        AppStart.waitStill(() -> body[0] != null);
        assertNotNull(body[0]);
        JSONObject article = JSON.parseObject(body[0]);
        // The reply may wrap the article in a "data" object. It is unwrapped only when that field
        // is an object; otherwise vote_info is read from the top level.
        if (article.containsKey("data") && article.get("data") instanceof JSONObject) {
            article = article.getJSONObject("data");
        }
        return article.getJSONObject("vote_info");
    }
}
