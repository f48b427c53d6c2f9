/*
 * Checks how LocaleUtil picks a locale and layout direction from a location code that
 * PreferenceUtil saves. Without a saved code the system locale applies. A saved code replaces it
 * and is also applied to a context wrapped through ContextWrapperUtil.
 */
package com.quaderel.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Until a language is chosen the system's is used; a chosen code switches locale and direction. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void chosenLocationCodeSwitchesLocale() {
        // The en-rUS qualifier sets the system locale, read back as "en_US" while nothing is
        // saved.
        assertEquals("en_US", LocaleUtil.getCurrentLocationCode(context));
        assertFalse(LocaleUtil.isRtl(context));

        PreferenceUtil.saveLocationCode(context, "ar");
        // A code without an underscore becomes a language-only locale, and Arabic makes the layout
        // right-to-left.
        assertEquals(new Locale("ar"), LocaleUtil.getLocale(context));
        assertTrue(LocaleUtil.isRtl(context));
        assertEquals("ar", LocaleUtil.getLanguage(context));

        // "zh_CN" is split at the underscore into language "zh" and country "CN".
        PreferenceUtil.saveLocationCode(context, "zh_CN");
        assertEquals(new Locale("zh", "CN"), LocaleUtil.getLocale(context));
        assertFalse(LocaleUtil.isRtl(context));
    }

    /** The wrapped context (attachBaseContext) resolves resources in the chosen locale. */
    @Test
    public void wrappedContextUsesChosenLocale() {
        PreferenceUtil.saveLocationCode(context, "ar");
        // Wrapping applies the chosen locale to a new configuration, and the checks read that
        // configuration, not the original context.
        Context wrapped = ContextWrapperUtil.wrap(context, LocaleUtil.getLocale(context));
        assertEquals(new Locale("ar"), wrapped.getResources().getConfiguration().getLocales().get(0));
        assertEquals(android.view.View.LAYOUT_DIRECTION_RTL, wrapped.getResources().getConfiguration().getLayoutDirection());
    }
}
