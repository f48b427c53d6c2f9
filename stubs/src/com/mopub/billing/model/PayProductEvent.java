// Stand-in for the billing helper library (com.mopub.billing) classes that the app does not hold;
// purchases go through the Play Billing stand-in, which never reports one.
package com.mopub.billing.model;

/** Posted when a paid product was consumed, for the server to be told. */
public class PayProductEvent {
    public ProductModel p;

    public PayProductEvent(ProductModel p) {
        this.p = p;
    }
}
