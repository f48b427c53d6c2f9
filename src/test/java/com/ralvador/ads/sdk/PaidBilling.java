/*
 * Replaces Play Billing's purchase query and Purchase's getters inside Robolectric, so that any
 * purchase query answers OK with one purchased, acknowledged remove-ads product. Client builds the
 * answer, and Owned supplies the fields a real Purchase would parse from its JSON.
 */
package com.ralvador.ads.sdk;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tests only: Play Billing answering that the remove-ads product was bought (the stand-in itself always answers
 * unpaid). Used with @Config(shadows = {PaidBilling.Client.class, PaidBilling.Owned.class},
 * instrumentedPackages = "com.android.billingclient.api").
 */
public final class PaidBilling {
    private PaidBilling() {
    }

    @Implements(className = "com.android.billingclient.api.BillingClient")
    public static class Client {
        @Implementation
        protected void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            // The purchase's JSON is "{}", so every field the app reads has to come from the Owned
            // shadow.
            Purchase owned = ReflectionHelpers.callConstructor(Purchase.class,
                    ClassParameter.from(String.class, "{}"), ClassParameter.from(String.class, ""));
            // Response code 0 is BillingResponseCode.OK, paired with an empty debug message.
            BillingResult ok = ReflectionHelpers.callConstructor(BillingResult.class,
                    ClassParameter.from(int.class, 0), ClassParameter.from(String.class, ""));
            // The answer is posted to the main looper, so the listener runs only when a test idles
            // that looper, as OwnAdsTest.waitFor does.
            new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(ok, Collections.singletonList(owned)));
        }
    }

    @Implements(className = "com.android.billingclient.api.Purchase")
    public static class Owned {
        @Implementation
        protected ArrayList<String> getSkus() {
            // Returns a fresh one-element list on each call, so a caller that changes it cannot
            // change later answers.
            return new ArrayList<>(Collections.singletonList("quaderel.removeads.19.99"));
        }

        @Implementation
        protected boolean isAcknowledged() {
            return true;
        }

        @Implementation
        protected int getPurchaseState() {
            return Purchase.PurchaseState.PURCHASED;
        }
    }
}
