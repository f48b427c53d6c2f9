package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;

import com.quaderel.news.managers.AppSchemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A quaderel:// link is read after its 11-character prefix, also in the quaderel:/// form that the
 * news list's close dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QuaderelLinkTest {

    @Test
    public void linkIsReadAfterItsPrefix() {
        assertEquals("news", AppSchemeHelper.getSchemeTarget("quaderel://news/123"));
        AppSchemeHelper.SchemeUri uri = new AppSchemeHelper.SchemeUri("quaderel:///main/feed");
        assertEquals("main", uri.host);
        assertEquals("feed", uri.getPathSegment(0));
    }
}
