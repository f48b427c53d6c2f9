package com.quaderel.news.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.news.fragment.BaseVideoFragment;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.stubserver.Store;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * From the app's start: the news tab (tab 0) builds its pages from the news menus (the built-in one when no config
 * was saved), names them in the tab strip and its first page lists the server's news; the video tab (tab 3) does
 * the same with the video menus and the server's videos. The news tab's first page carries the server's modules, a
 * closed one leaves the list at once and stays away after a refresh, and the list's end brings the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
// real text sizes: the day's matches and the module leave room for the first news rows
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTabsTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void newsTabListsTheServersNews() throws Exception {
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        AppStart.waitForText(root, "United sign a new goalkeeper");
        assertNotNull(AppStart.findText(root, main.getString(com.quaderel.news.R.string.utils_tab_latest)));
    }

    @Test
    public void videoTabListsTheServersVideos() throws Exception {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.thread).performClick();
        AppStart.waitForText(main.getWindow().getDecorView(), "Highlights: City 2-1 United");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentRoot) instanceof BaseVideoFragment);
    }

    @Test
    public void newsTabModuleClosedStaysAwayAndTheNextPageFollows() throws Exception {
        AppStart.server();
        Store store = StubServer.store();
        store.seed.add("news_modules", JsonParser.parseString("[{\"home_team_id\": \"101\", \"text\": \"City corner\","
                + " \"can_be_close\": \"1\", \"_tabs\": [\"1\"], \"_articles\": [\"3\"]}]"));
        JsonArray articles = store.seed.getAsJsonArray("articles");
        // past the first page of the tab's seed articles
        articles.add(JsonParser.parseString("{\"id\": 951, \"title\": \"Late news from the training ground\", \"type\": \"news\","
                + " \"cell_style\": \"normal\", \"_tabs\": [\"1\"]}"));
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        View module = AppStart.waitForText(root, "City corner");
        while (module.findViewById(R.id.close) == null) {
            module = (View) module.getParent();
        }
        module.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        AppStart.waitFor(() -> !store.markedBy("dislike:101").isEmpty());

        // a new story at the top of the server's list (in place of another tab's video)
        articles.set(0, JsonParser.parseString("{\"id\": 952, \"title\": \"Derby date set\", \"type\": \"news\", \"_tabs\": [\"1\"]}"));
        refresh(main);
        View list = AppStart.waitForText(root, "Derby date set");
        assertNull(AppStart.findText(root, "City corner"));
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // flung to its end, the list loads the next page
        RecyclerView news = (RecyclerView) list;
        AppStart.waitFor(() -> {
            news.smoothScrollToPosition(news.getAdapter().getItemCount() - 1);
            return AppStart.findText(news, "Late news from the training ground") != null;
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aClosedModuleLeavesTheListAtOnce() throws Exception {
        AppStart.server();
        Store store = StubServer.store();
        store.seed.add("news_modules", JsonParser.parseString("[{\"home_team_id\": \"101\", \"text\": \"City corner\","
                + " \"can_be_close\": \"1\", \"_tabs\": [\"1\"], \"_articles\": [\"953\"]}]"));
        JsonArray articles = store.seed.getAsJsonArray("articles");
        articles.add(JsonParser.parseString("{\"id\": 953, \"title\": \"Inside City's new stand\", \"type\": \"news\"}"));
        // the first story of the tab (in place of another tab's video)
        articles.set(0, JsonParser.parseString("{\"id\": 952, \"title\": \"Derby date set\", \"type\": \"news\", \"_tabs\": [\"1\"]}"));
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        View module = AppStart.waitForText(root, "City corner");
        AppStart.waitForText(root, "Inside City's new stand");
        View list = module;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        RecyclerView news = (RecyclerView) list;
        while (module.findViewById(R.id.close) == null) {
            module = (View) module.getParent();
        }
        module.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // no scroll, no refresh: once the list has laid out, the module's rows are gone and the story under them shows
        AppStart.waitFor(() -> !news.hasPendingAdapterUpdates() && !news.isAnimating());
        assertNull(AppStart.findText(root, "City corner"));
        assertNull(AppStart.findText(root, "Inside City's new stand"));
        assertNotNull(AppStart.findText(root, "Derby date set"));
        AppStartTest.save(root, new File("target/news/module-closed.png"));
    }

    /** Refreshes the news tab's lists (a pull to refresh). */
    static void refresh(MainActivity main) {
        for (Fragment fragment : AppStart.fragments(main.getSupportFragmentManager())) {
            if (fragment instanceof NewsLatestFragment && fragment.getView() != null) {
                ((NewsLatestFragment) fragment).onRefresh();
            }
        }
    }
}
