/*
 * Covers three settings flows. Turning push off must store a notification setting with notice
 * false once the server answers, and must disable the mute control. With debug mode on, choosing
 * user-defined hosts in the line popup must update ApiHosts at once, and loadHosts must read the
 * same hosts back from storage. Through the home screen's drawer, choosing small and then large
 * must store 75 and then 150, show large checked when the screen is reopened, and make the next
 * article load with _font=l. The debug flag is static, so the after hook resets it after every
 * test.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.news.activity.NewsDetailActivity;
import com.quaderel.news.news.activity.VideoGalleryActivityTest;
import com.quaderel.news.user.activity.SettingActivity;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Settings: push goes to the server and is kept; the debug line switch saves the user-defined hosts, read back at
 * start; the chosen font size is kept, shown checked and given to the next article.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        BaseApplication.setDebugMode(false);
    }

    @Test
    public void pushSwitchIsKeptAfterTheServerTakesIt() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox push = setting.findViewById(R.id.system_push);
        // Push starts checked, so the single click turns it off.
        assertTrue(push.isChecked());
        push.performClick();
        // The stored setting stays null until the server's reply is saved, so the wait ends only
        // after the round trip.
        waitFor(() -> PreferenceUtil.getUserNotification(mContext) != null);
        assertFalse(PreferenceUtil.getUserNotification(mContext).isNotice());
        assertFalse(setting.findViewById(R.id.mute).isEnabled());
    }

    @Test
    public void userDefinedLineIsSavedAndReadBackAtStart() throws Exception {
        // Debug mode is turned on before the activity is built because the line switch's
        // visibility is asserted straight after setup.
        BaseApplication.setDebugMode(true);
        String base = StubServer.baseUrl();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.chang_line).getVisibility());
        setting.findViewById(R.id.chang_line).performClick();
        // The popup is taken from the private field popupWindows by reflection, so renaming that
        // field breaks this test.
        java.lang.reflect.Field field = SettingActivity.class.getDeclaredField("popupWindows");
        field.setAccessible(true);
        PopupWindow window = (PopupWindow) field.get(setting);
        assertTrue(window.isShowing());
        View popup = window.getContentView();
        ((RadioGroup) popup.findViewById(R.id.radio_group)).check(R.id.user_defined);
        ((EditText) popup.findViewById(R.id.user_line_api)).setText(base + "/line");
        ((EditText) popup.findViewById(R.id.user_line_feed)).setText(base + "/feed-line");
        ((EditText) popup.findViewById(R.id.user_line_stat)).setText(base + "/stat-line/");
        popup.findViewById(R.id.comfirm).performClick();
        // The host changes as soon as confirm is clicked, with no restart needed.
        assertEquals(base + "/line", ApiHosts.apiHost);

        // The in-memory host is overwritten first, so the next assertions pass only if loadHosts
        // reads the saved values.
        ApiHosts.apiHost = "http://api.newsportal.example";
        BaseApplication.loadHosts(mContext);
        assertEquals(base + "/line", ApiHosts.apiHost);
        assertEquals(base + "/feed-line", ApiHosts.feedHost);
        // The stat host keeps its trailing slash, so each value is kept exactly as typed.
        assertEquals(base + "/stat-line/", ApiHosts.statHost);
    }
    /**
     * From the app's start: Settings from the drawer keeps Small, then Large; opened again it shows Large checked,
     * and the article opened next asks its page in the large size.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontSizeIsKeptShownAndGivenToTheNextArticle() throws Exception {
        MainActivity main = AppStart.home();
        AppStart.drawer(main, R.id.ll_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        RadioGroup sizes = AppStart.open(SettingActivity.class, open).get().findViewById(R.id.radio_group);
        // Children 0 and 2 of the group are the small and large choices, which store 75 and 150.
        sizes.getChildAt(0).performClick();
        assertEquals(75, PreferenceUtil.getFontSize(mContext));
        sizes.getChildAt(2).performClick();
        assertEquals(150, PreferenceUtil.getFontSize(mContext));

        // The same intent opens a fresh activity, which must read the stored size to check child
        // 2.
        SettingActivity again = AppStart.open(SettingActivity.class, open).get();
        assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.radio_group)).getChildAt(2)).isChecked());
        // Saves a picture of the reopened settings screen to target/settings/settings.png, drawn
        // under the native graphics mode set on this test.
        AppStartTest.save(again.getWindow().getDecorView(), new File("target/settings/settings.png"));

        // The article row is found by its title in the home screen's views, which stay in place
        // while the other screens are opened.
        VideoGalleryActivityTest.rowWithText(main.getWindow().getDecorView(), "United sign a new goalkeeper").performClick();
        NewsDetailActivity page = AppStart.open(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).get();
        String url = shadowOf(AppStart.find(page.getWindow().getDecorView(), BridgeWebView.class)).getLastLoadedUrl();
        // The size reaches the article as _font=l in the URL the web view loaded last; the URL
        // itself is the failure message.
        assertTrue(url, url.contains("_font=l"));
    }
}
