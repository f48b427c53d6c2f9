package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings' language row opens the language list from the server; picking one and confirming
 * saves it, restarts the app and hands SettingActivity the flagLightMode result.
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

        SwitchLanguageActivity language = Robolectric.buildActivity(SwitchLanguageActivity.class, open).setup().get();
        RecyclerView list = language.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(language::isFinishing);

        assertEquals("de", PreferenceUtil.getSavedLocationCode(mContext));
        assertEquals(AppGlobals.flagLightMode, shadowOf(language).getResultCode());
        assertTrue(shadowOf(language).getNextStartedActivity() != null);
    }
}
