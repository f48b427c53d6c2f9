package com.quaderel.news.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hosts chosen in the settings survive a restart: what SettingActivity saves is what the
 * Application puts back in ApiHosts when it starts; hosts never saved keep their built-in value.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSettingsTest {

    @Test
    public void savedHostsAreReadBackAtStart() {
        Context context = RuntimeEnvironment.getApplication();
        String builtInSearch = ApiHosts.searchHost;
        // The user-defined line of SettingActivity: api, feed and stat.
        PreferenceUtil.saveApiUrl(context, "http://127.0.0.1:8765");
        PreferenceUtil.saveFeedUrl(context, "http://127.0.0.1:8766");
        PreferenceUtil.saveStatUrl(context, "http://127.0.0.1:8767/");
        PreferenceUtil.saveSportUrl(context, "http://127.0.0.1:8768");

        // What the Application does when the process starts again.
        BaseApplication.loadHosts(context);

        assertEquals("http://127.0.0.1:8765", ApiHosts.apiHost);
        assertEquals("http://127.0.0.1:8765", ApiHosts.API_HOST);
        assertEquals("http://127.0.0.1:8766", ApiHosts.feedHost);
        assertEquals("http://127.0.0.1:8766", ApiHosts.FEED_HOST);
        assertEquals("http://127.0.0.1:8767/", ApiHosts.statHost);
        assertEquals("http://127.0.0.1:8768", ApiHosts.SPORT_DATA_HOST);
        assertEquals(builtInSearch, ApiHosts.searchHost);
        assertEquals("http://127.0.0.1:8765/v2/offline/android/archives", AppGlobals.offlineArchivesUrl);
    }
}
