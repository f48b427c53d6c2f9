// Stand-in for the billing helper library (com.mopub.billing) classes that the app does not hold;
// purchases go through the Play Billing stand-in, which never reports one.
package com.mopub.billing;

import com.android.billingclient.api.Purchase;

public interface BillListener {
    void onBillingSuccess(Purchase purchase);

    void onBillingFailed();

    void onBillingConsume(Purchase purchase);
}
