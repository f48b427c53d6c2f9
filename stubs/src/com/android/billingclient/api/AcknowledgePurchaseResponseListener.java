// Stand-in for Play Billing (com.android.billingclient.api), which cannot be had here. It always
// answers "not purchased": no purchase is ever returned and every purchase step fails.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
