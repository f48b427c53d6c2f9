package com.quaderel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start as a user makes it: the stand-in server up, the hosts setting pointed at it, the launcher
 * (EmptySplashActivity) opened with no extras; it hands over to MainActivity, whose home screen shows its tabs.
 * The screen is saved to target/start/home.png (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void launcherOpensTheHomeScreenWithItsTabs() throws Exception {
        StubHosts.pointAppAt(RuntimeEnvironment.getApplication(), StubServer.start(0));
        Activity splash = Robolectric.buildActivity(EmptySplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("af://home", home.getDataString());
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer).getVisibility());
        assertEquals(main.getString(R.string.main_news), ((TextView) main.findViewById(R.id.news)).getText().toString());
        save(main.getWindow().getDecorView(), new File("target/start/home.png"));
    }

    private static void save(View view, File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
