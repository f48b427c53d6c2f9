/*
 * Registers in Robolectric's package manager one activity for each link host, each with an intent
 * filter for the OPEN action and the af scheme; then each test builds a link with a schemer's
 * builder and parses it back. setUp has to run first, because resolveActivity finds a screen only
 * through those filters. Numbers given to the builders mostly come back as strings, so the asserts
 * compare them with strings.
 */
package com.alnodor.news.core.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import com.alnodor.news.core.model.MatchModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

/**
 * Each af:// link is built by its scheme, resolves to the screen that takes its host and reads
 * back to the same id.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinksTest {
    private Context context;

    @Before
    public void setUp() {
        // The application context the links are built with and resolved against.
        context = RuntimeEnvironment.getApplication();
        // Each row pairs a link host with the activity class that should open it.
        String[][] screens = {
                {"news", "com.quaderel.news.news.activity.NewsDetailActivity"},
                {"account_news", "com.quaderel.news.news.activity.AcountNewsDetailActivity"},
                {"news_comment", "com.quaderel.news.news.activity.BaseCommentActivity"},
                {"news_comment_reply", "com.quaderel.news.news.activity.CommentReplyActivity"},
                {"create_comment", "com.quaderel.news.news.activity.CreateCommentActivity"},
                {"comment_chat", "com.quaderel.news.news.activity.SubCommentChatActivity"},
                {"team", "com.quaderel.news.stats.activity.TeamInfoActivity"},
                {"player", "com.quaderel.news.stats.activity.PlayerInfoActivity"},
                {"coach", "com.quaderel.news.stats.activity.CoachInfoActivity"},
                {"web", "com.quaderel.news.news.activity.WebActivity"},
                {"browser", "com.quaderel.news.news.activity.WebBrowserActivity"},
                {"online_video", "com.quaderel.news.common.activity.PlayerOnLineVideoActivity"},
                {"show_pic", "com.quaderel.news.common.activity.ShowPicActivity"},
                {"share", "com.quaderel.news.common.activity.ShareActivity"},
                {"home", "com.quaderel.news.MainActivity"},
                {"match", "com.quaderel.news.match.activity.TournamentDetailActivity"},
                {"notify", "com.quaderel.news.user.activity.NotifyActivity"},
        };
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        for (String[] screen : screens) {
            ComponentName component = new ComponentName(context.getPackageName(), screen[1]);
            // The shadow package manager attaches a filter only to an activity it already knows,
            // so the activity is added first.
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter("android.intent.action.af.pro.OPEN");
            // Intent.resolveActivity matches only filters in the default category, so without this
            // line no link would resolve.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("af");
            // The authority is the host alone, with no port, so a link reaches an activity only
            // through its own host.
            filter.addDataAuthority(screen[0], null);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    private static void assertOpens(String activity, Intent intent) {
        assertNotNull(intent);
        assertEquals("android.intent.action.af.pro.OPEN", intent.getAction());
        // The link's own text is the failure message, so a failing run shows the address that was
        // built.
        assertTrue(intent.getData().toString(), intent.getData().toString().startsWith("af://"));
        // getShortClassName drops the package prefix of the component, so the expected names start
        // with a dot.
        assertEquals(activity, intent.resolveActivity(
                RuntimeEnvironment.getApplication().getPackageManager()).getShortClassName());
    }

    @Test
    public void articleAndCommentLinks() {
        // The id is passed as a long and the address has a query with two parameters, which has to
        // survive the trip.
        Intent news = new NewsSchemer.Builder().setId(123L).setUrl("http://127.0.0.1/a?b=1&c=2")
                .setQuickView(true).build().toIntent(context);
        assertOpens(".news.activity.NewsDetailActivity", news);
        assertTrue(NewsSchemer.isNewsIntent(context, news));
        // A fresh builder's object is used for parsing, so every value it holds comes from the
        // intent.
        NewsSchemer article = new NewsSchemer.Builder().build().parse(news);
        assertEquals("123", article.articleId);
        assertEquals("http://127.0.0.1/a?b=1&c=2", article.url);
        assertTrue(article.quickView);
        // Quick view was set and no-comment was not, so only quickView reads back true.
        assertFalse(article.noComment);

        AccountNewsSchemer post = new AccountNewsSchemer.NewsSchemerBuilder().build().fromIntent(
                new AccountNewsSchemer.NewsSchemerBuilder().setNewsId("77").build().toIntent(context));
        assertEquals("77", post.newsId);

        Intent comments = new NewsCommentSchemer.Builder().setNewsId("123").setCommentId(9).build().toIntent(context);
        assertOpens(".news.activity.BaseCommentActivity", comments);
        NewsCommentSchemer list = new NewsCommentSchemer.Builder().build().fromIntent(comments);
        assertEquals("123", list.newsId);
        assertEquals("9", list.commentId);

        // parseIntent returns a wider type, hence the cast; the article id 5 comes back as
        // sourceId.
        NewsCommentReplySchemer replies = (NewsCommentReplySchemer) new NewsCommentReplySchemer.Builder().build()
                .parseIntent(new NewsCommentReplySchemer.Builder().setArticleId(5L).setCommentId(42).build().toIntent(context));
        assertEquals("42", replies.commentId);
        assertEquals("5", replies.sourceId);

        // A reply name that contains a space has to come back unchanged.
        CommentScheme create = new CommentScheme.CommentSchemeBuilder().withDefaults().parse(
                new CommentScheme.Builder().setArticleId("123").setReplyId("8").setReplyName("ann b").setType(1)
                        .build().toIntent(context));
        assertEquals("123", create.newsId);
        assertEquals("8", create.quoteId);
        assertEquals("ann b", create.atUserName);
        assertEquals(1, create.toolType);

        CommentChatSchemer chat = new CommentChatSchemer.Builder().build().parse(
                new CommentChatSchemer.Builder().setCommentId(31).build().toIntent(context));
        // Unlike the other ids here, the chat id comes back as a number.
        assertEquals(31, chat.chatId);
        // A link without an id opens nothing.
        assertNull(new NewsSchemer.Builder().build().toIntent(context));
    }

    @Test
    public void statsAndMediaLinks() {
        // The test expects tab 4 to be read back as "bet" and the match model to travel inside the
        // intent.
        Intent match = new MatchSchemer.Builder().setMatch(new MatchModel()).setMatchId(88L).setTab(4).build().toIntent(context);
        assertOpens(".match.activity.TournamentDetailActivity", match);
        MatchSchemer game = new MatchSchemer.Builder().build().parse(match);
        assertEquals("88", game.matchId);
        assertEquals("bet", game.tab);
        assertNotNull(game.matchModel);

        // The router builder is generic; the type argument makes parse return a TeamSchemer.
        TeamSchemer team = new TeamSchemer.SchemeRouterBuilder<TeamSchemer>().build().parse(
                new TeamSchemer.SchemeRouterBuilder().setTeamId(15L).build().toIntent(context));
        assertEquals("15", team.teamId);
        Intent player = new PersonIntentBuilder.Builder().setId(7).build().toIntent(context);
        assertOpens(".stats.activity.PlayerInfoActivity", player);
        // The explicit type argument on parse picks the class the parsed link is returned as.
        assertEquals("7", new PersonIntentBuilder.Builder().create().<PersonIntentBuilder>parse(player).personId);
        assertEquals("3", new CoachSchemer.SchemeParserBuilder().build().<CoachSchemer>parse(
                new CoachSchemer.SchemeParserBuilder().setCoachId("3").build().toIntent(context)).coachId);

        Intent web = new WebSchemer.Builder().setUrl("http://127.0.0.1/p").setTitle("T").build().toIntent(context);
        assertOpens(".news.activity.WebActivity", web);
        WebSchemer page = new WebSchemer.Builder().build().parse(web);
        assertEquals("http://127.0.0.1/p", page.url);
        assertEquals("T", page.title);
        // The page type set on the browser link must come back from parseIntent.
        assertEquals("fake_news", ((BrowserSchemer) new BrowserSchemer.VideoPlaySchemeBuilder().build().parseIntent(
                new BrowserSchemer.VideoPlaySchemeBuilder().setUrl("http://127.0.0.1").setPageType("fake_news")
                        .build().toIntent(context))).pageType);
        // The link is built by VideoSchemer and read by VideoScheme, so the two have to agree on
        // how the video address is written.
        VideoScheme video = new VideoScheme.VideoSchemeBuilder().build().parse(
                new VideoSchemer.Builder().setVideoUrl("http://127.0.0.1/v.mp4").setTitle("V").build().toIntent(context));
        assertEquals("http://127.0.0.1/v.mp4", video.url);

        // The image addresses go in as an array and come back as a list, in the same order.
        Intent pics = new ShowPicSchemer.Builder().setUrls(new String[]{"a", "b"}).setIndex(1).build().toIntent(context);
        assertOpens(".common.activity.ShowPicActivity", pics);
        ShowPicSchemer viewer = new ShowPicSchemer.Builder().build().parse(pics);
        assertEquals(Arrays.asList("a", "b"), viewer.imageUrls);
        // The index 1 reads back as currentIndex.
        assertEquals(1, viewer.currentIndex);

        // The description comes back as content, and imageLoading is false when nothing sets it.
        ShareScheme share = new ShareScheme.Builder().build().fromIntent(new ShareScheme.Builder().setId(5L)
                .setType("tweet").setUrl("http://127.0.0.1/s").setDescription("d").build().toIntent(context));
        assertEquals("5", share.id);
        assertEquals("tweet", share.type);
        assertEquals("d", share.content);
        assertFalse(share.imageLoading);

        // MainSchemer reads the page back as pageId.
        assertEquals("main_match", new MainSchemer.Builder().build().<MainSchemer>parse(
                new MainSchemer.Builder().setPage("main_match").build().toIntent(context)).pageId);
        // NotifySchemer is read through parseUri rather than parse.
        assertEquals("reply", new NotifySchemer.Builder().build().<NotifySchemer>parseUri(
                new NotifySchemer.Builder().setTab("reply").build().toIntent(context)).tab);
    }

    @Test
    public void aPageUrlKeepsItsOwnEscapes() {
        // The plus sign and the %2F escape have to come back as written, neither decoded nor
        // encoded a second time.
        String url = "http://127.0.0.1/p?q=a+b%2Fc";
        WebSchemer page = new WebSchemer.Builder().build().parse(
                new WebSchemer.Builder().setUrl(url).build().toIntent(context));
        assertEquals(url, page.url);
    }

    @Test
    public void serverLinksReadInBothSchemes() {
        // A link in the other scheme gives the same fields, with %20 in the title decoded to a
        // space.
        NewsSchemer a = (NewsSchemer) new NewsSchemer.Builder().build().parseString("quaderel://news/555?title=Hi%20there");
        assertEquals("555", a.articleId);
        assertEquals("Hi there", a.title);
        NewsSchemer b = (NewsSchemer) new NewsSchemer.Builder().build().parseString("af://news/556");
        assertEquals("556", b.articleId);
        // A plain http address is not a link, so parsing gives null.
        assertNull(new NewsSchemer.Builder().build().parseString("http://news/557"));
        // A team link with no id in its path gives null.
        assertNull(new TeamSchemer.SchemeRouterBuilder().build().parseString("af://team"));
    }
}
