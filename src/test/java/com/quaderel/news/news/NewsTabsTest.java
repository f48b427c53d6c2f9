package com.quaderel.news.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.news.fragment.BaseVideoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the app's start: the news tab (tab 0) builds its pages from the news menus (the built-in one when no config
 * was saved), names them in the tab strip and its first page lists the server's news; the video tab (tab 3) does
 * the same with the video menus and the server's videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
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
}
