package com.quaderel.news.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alnodor.news.core.scheme.MatchSchemer;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.alnodor.news.core.scheme.TeamSchemer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Server and push links (quaderel://type/target) become the af:// link of the screen they name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSchemeHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        String[] hosts = {"news", "news_comment", "match", "team", "web"};
        for (String host : hosts) {
            ComponentName component = new ComponentName(context.getPackageName(), "screen." + host);
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter("android.intent.action.af.pro.OPEN");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("af");
            filter.addDataAuthority(host, null);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void serverLinksOpenTheScreensTheyName() {
        // The .html suffix is dropped: 123.html gives article id 123.
        Intent news = AppSchemeHelper.createIntentFromScheme(context, "quaderel://news/123.html");
        assertEquals("123", new NewsSchemer.Builder().build().<NewsSchemer>parse(news).articleId);

        // pushcomment carries two segments: 123 becomes the news id and 45 the relocate id.
        Intent comment = AppSchemeHelper.createIntentFromScheme(context, "quaderel://pushcomment/123/45");
        NewsCommentSchemer comments = new NewsCommentSchemer.Builder().build().parse(comment);
        assertEquals("123", comments.newsId);
        assertEquals("45", comments.relocateId);

        // The middle segment, football, is passed over; the last, 88, is the match id.
        Intent match = AppSchemeHelper.createIntentFromScheme(context, "quaderel://match/football/88");
        assertEquals("88", new MatchSchemer.Builder().build().<MatchSchemer>parse(match).matchId);

        // The title argument ends up in the msg_title extra beside the parsed team id 15.
        Intent team = AppSchemeHelper.createIntentWithTitle(context, "quaderel://team/15", "t", false);
        assertEquals("15", new TeamSchemer.Builder().build().<TeamSchemer>parse(team).teamId);
        assertEquals("t", team.getStringExtra("msg_title"));

        // An http link with the same host and path gives null.
        assertNull(AppSchemeHelper.createIntentFromScheme(context, "http://news/123"));
    }
}
