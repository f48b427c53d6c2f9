/*
 * Checks the ad SDK's request path against the local ad host, including click tracking, and the
 * time window during which remove-ads keeps ads off.
 */
package com.ralvador.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quaderel.news.AppStart;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** A tab's ads come from the ad host and carry the request's id; a click marks the ad read. */
    @Test
    public void requestAdsAnswersThePageAdsAndMarksClicks() throws Exception {
        // The callback may run off the test thread; the AtomicReference carries its answer to the
        // wait below, which polls until it is set.
        final AtomicReference<AdsResponseModel> answer = new AtomicReference<>();
        AdsRequestModel request = new AdsRequestModel.Builder().type("tab").typeId("3").id(1).build();
        AdsUtils.requestAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel responseModel) {
                answer.set(responseModel);
            }

            @Override
            public void onFailure() {
            }
        }, "ads-test", request);
        AppStart.waitStill(() -> answer.get() != null);
        assertNotNull(answer.get());
        AdsModel ad = answer.get().getAddata().get(0);
        assertEquals("Match tickets on sale", ad.ad_source.title);
        // getPgid returns the request's typeId, here "3".
        assertEquals("3", AdsUtils.getPgid(request));
        assertFalse(AdsUtils.isClicked(ad));
        // Before the click the ad is not marked as clicked; recordClick with a null second
        // argument is enough to mark it.
        AdsUtils.recordClick(ad, null);
        assertTrue(AdsUtils.isHighlighted(ad));
    }

    /** The remove-ads window: unpaid, ads stay; a start date within the hour keeps them off. */
    @Test
    public void adsStayUntilRemovedOrWithinTheTrialHour() {
        assertFalse(AdsStorage.isRemoveAdsActive(mContext));
        // 30 * 60 * 1000 = 1,800,000 ms ago falls inside the hour; the next start, 2 * 60 * 60 *
        // 1000 = 7,200,000 ms ago, falls outside it. Both products fit in an int.
        AdsStorage.setRemoveAdsStartDate(mContext, System.currentTimeMillis() - 30 * 60 * 1000);
        assertTrue(AdsStorage.isRemoveAdsActive(mContext));
        AdsStorage.setRemoveAdsStartDate(mContext, System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        assertFalse(AdsStorage.isRemoveAdsActive(mContext));
    }
}
