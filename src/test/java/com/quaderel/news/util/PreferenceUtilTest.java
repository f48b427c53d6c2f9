/*
 * Checks that PreferenceUtil's host URLs and favourites round-trip through storage. The first test
 * saves six hosts and reads each back through its own getter. The second checks that
 * StringListChecker, which takes no context, sees each favourite change straight away.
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

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Each host that SettingActivity saves reads back through its own getter; unset ones are "". */
    @Test
    public void hostUrlsReadBackAfterSave() {
        // A fresh application has no saved host, and the getter returns an empty string rather
        // than null.
        assertEquals("", PreferenceUtil.getApiUrl(context));
        // The six save calls run before any read, so each getter is checked with every host saved.
        PreferenceUtil.saveApiUrl(context, "http://127.0.0.1:1/api");
        PreferenceUtil.saveFeedUrl(context, "http://127.0.0.1:1/feed");
        PreferenceUtil.saveMatchUrl(context, "http://127.0.0.1:1/match");
        PreferenceUtil.saveStatUrl(context, "http://127.0.0.1:1/stat");
        PreferenceUtil.saveSearchUrl(context, "http://127.0.0.1:1/search");
        PreferenceUtil.savePayUrl(context, "http://127.0.0.1:1/pay");
        assertEquals("http://127.0.0.1:1/api", PreferenceUtil.getApiUrl(context));
        assertEquals("http://127.0.0.1:1/feed", PreferenceUtil.getFeedUrl(context));
        assertEquals("http://127.0.0.1:1/match", PreferenceUtil.getMatchUrl(context));
        assertEquals("http://127.0.0.1:1/stat", PreferenceUtil.getStatUrl(context));
        assertEquals("http://127.0.0.1:1/search", PreferenceUtil.getSearchUrl(context));
        assertEquals("http://127.0.0.1:1/pay", PreferenceUtil.getPayUrl(context));
        // The sport host is never saved here, so it still reads "".
        assertEquals("", PreferenceUtil.getSportUrl(context));
    }

    /** A followed match shows as followed through StringListChecker's cache at once, and stops after unfollowing. */
    @Test
    public void favouritesSeenByStringListChecker() {
        // isInList reads a cache, so adding and removing must update that cache, not only storage.
        assertFalse(StringListChecker.isInList("77"));
        PreferenceUtil.addFavourite(context, "77");
        assertTrue(StringListChecker.isInList("77"));
        PreferenceUtil.removeFavourite(context, "77");
        assertFalse(StringListChecker.isInList("77"));
    }
}
