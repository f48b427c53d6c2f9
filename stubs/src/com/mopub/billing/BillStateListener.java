// Stand-in for the billing helper library (com.mopub.billing) classes that the app does not hold;
// purchases go through the Play Billing stand-in, which never reports one.
package com.mopub.billing;

import com.android.billingclient.api.Purchase;

public interface BillStateListener {
    /** An acknowledged remove-ads purchase was found. */
    void onPurchase(Purchase purchase);

    /** No remove-ads purchase was found. */
    void onPurchaseFailed();
}
