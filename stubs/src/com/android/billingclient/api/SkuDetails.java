// Stand-in for Play Billing (com.android.billingclient.api), which cannot be had here. It always
// answers "not purchased": no purchase is ever returned and every purchase step fails.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mPrice;
    private final String mOriginalPrice;

    SkuDetails(String price, String originalPrice) {
        mPrice = price;
        mOriginalPrice = originalPrice;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }
}
