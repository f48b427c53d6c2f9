package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.SwitchLanguageActivity;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.user.activity.SettingActivity;
import com.quaderel.news.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The settings' language row opens the language list from the server; picking one and confirming
 * saves it, restarts the app and hands SettingActivity the flagLightMode result; from the drawer the
 * result reaches the home screen, which is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchLanguageTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server().withWorkManager();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void pickedLanguageIsSavedAndAppRestarts() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_language).performClick();
        Intent open = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(SwitchLanguageActivity.class.getName(), open.getComponent().getClassName());

        SwitchLanguageActivity language = pickGerman(open);
        assertEquals("de", PreferenceUtil.getSavedLocationCode(mContext));
        assertEquals(AppGlobals.flagLightMode, shadowOf(language).getResultCode());
        assertTrue(shadowOf(language).getNextStartedActivity() != null);
    }

    /**
     * From the app's start: the drawer's language row opens the list for a result, which reaches the home screen;
     * the home is made again and its drawer shows the picked language.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void languageFromTheDrawerRemakesTheHome() throws Exception {
        MainActivity main = AppStart.home();
        AppStart.waitForText(AppStart.drawer(main, R.id.switch_language), "English");
        main.findViewById(R.id.switch_language).performClick();
        // only a start for a result (a request code of 0 or more) gets the list's result back
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(open.requestCode >= 0);

        SwitchLanguageActivity language = pickGerman(open.intent);
        shadowOf(main).receiveResult(open.intent, shadowOf(language).getResultCode(), null);
        AppStart.waitFor(main::isDestroyed);
        MainActivity home = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(MainActivity.class::isInstance).findFirst().get();
        AppStart.waitForText(home.findViewById(R.id.switch_language), "Deutsch");
        AppStart.waitForText(home.getWindow().getDecorView(), "City win the derby in the last minute");
        AppStartTest.save(home.getWindow().getDecorView(), new File("target/language/home.png"));
    }

    /** Picks Deutsch in the language list opened by the intent and confirms it; returns the list once it finished. */
    private SwitchLanguageActivity pickGerman(Intent open) throws Exception {
        SwitchLanguageActivity language = Robolectric.buildActivity(SwitchLanguageActivity.class, open).setup().get();
        RecyclerView list = language.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(language::isFinishing);
        return language;
    }
}
