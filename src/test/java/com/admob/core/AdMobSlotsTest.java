package com.admob.core;

import static com.ralvador.ads.sdk.OwnAdsTest.newsPage;
import static com.ralvador.ads.sdk.OwnAdsTest.scrollToAd;
import static com.ralvador.ads.sdk.OwnAdsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.admob.core.positioning.AdPositioning;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quaderel.news.AppStart;
import com.quaderel.news.MainActivity;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.util.ActivityHelper;
import com.ralvador.ads.sdk.AdsStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * AdMob native slots: from the app's start the news tab's answer names an AdMob slot, the list places its slots
 * and asks AdMob, whose stand-in fills none, so the list keeps its own rows (with the own ad); and the slot
 * rules of AdPositionTable (fixed rows, the interval, rows that take no ad, rows shifting round a placed ad).
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobSlotsTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void newsTabSlotsStayEmptyWhenAdMobFillsNone() throws Exception {
        AppGlobals.mainTabs = null;
        AppGlobals.subTabs = null;
        ActivityHelper.getInstance().showOnLaunch = false;
        MainActivity main = AppStart.home();
        waitFor(100, () -> AdsStorage.getAdsResponse(main, "news_1") != null && newsPage(main) != null);
        NewsLatestFragment tab = newsPage(main);
        tab.onRefresh();
        View ad = scrollToAd(main);
        assertNotNull(ad);
        RecyclerView list = (RecyclerView) ad.getParent();
        AdMobRecyclerAdapter adapter = (AdMobRecyclerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertFalse(adapter.isAdPosition(i));
        }
        assertFalse(hasNativeAd(list));
    }

    @Test
    public void positionsFollowFixedRowsIntervalAndRowsWithoutAds() {
        AdPositionTable table = AdPositionTable.Companion.createPositions(
                new AdPositioning.AdMobConfig(Arrays.asList(1, 4), 4), Collections.singletonList(6));
        // fixed [1, 4] are 1 and 3 among the content rows; then every 3 rows, 6 taking no ad
        assertEquals(1, table.findKey(-1));
        assertEquals(3, table.findKey(1));
        assertEquals(7, table.findKey(3));
        assertEquals(10, table.findKey(7));

        table.insertAd(3, () -> { });
        assertTrue(table.containsPosition(3));
        assertArrayEquals(new int[]{3}, table.getPositions());
        assertEquals(-1, table.countBefore(3));
        assertEquals(4, table.countBefore(5));
        assertEquals(4, table.toPosition(3));
        assertEquals(2, table.toPosition(2));
        // the slots below the placed ad move one row down
        assertEquals(8, table.findKey(3));
    }

    private static boolean hasNativeAd(View view) {
        if (view instanceof NativeAdView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasNativeAd(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
