package com.quaderel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaderel.news.view.NewsMenuView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as a user makes it (AppStart): the launcher hands over to MainActivity, whose home screen shows
 * its tabs and the news tab's first page from the stand-in server. The screen is saved to target/start/home.png
 * (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen: the day's matches stand above the first news rows
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void launcherOpensTheHomeScreenWithItsTabs() throws Exception {
        MainActivity main = AppStart.home();
        View root = main.getWindow().getDecorView();
        AppStart.waitForText(root, "City win the derby in the last minute");
        // the day's matches stand above the news rows
        assertNotNull(AppStart.findText(AppStart.find(root, NewsMenuView.class), "United"));
        // one row under another: the first two matches' row, then the third's
        ViewGroup matches = main.findViewById(R.id.match_list);
        assertTrue(matches.getChildCount() >= 2 && matches.getChildAt(1).getTop() >= matches.getChildAt(0).getBottom());
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer).getVisibility());
        assertEquals(main.getString(R.string.main_news), ((TextView) main.findViewById(R.id.news)).getText().toString());
        save(root, new File("target/start/home.png"));
    }

    public static void save(View view, File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
