/*
 * Logs in-app purchases when the billing library is present. startIapLogging finds the Purchase
 * class, gets the shared billing wrapper and, if its service is connected, queries either the
 * purchase history or the current purchases. Both query callbacks end in logPurchase. logPurchase
 * hands the wrapper's purchase and sku maps to InAppPurchaseLoggerManager and then clears the
 * purchase map. Each function first asks CrashShieldHandler whether it is shielded and passes any
 * throwable to it, so failures do not reach the caller.
 */
package com.facebook.appevents.iap

import android.content.Context
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object InAppPurchaseAutoLogger {
    @JvmStatic
    fun startIapLogging(context: Context) {
        // Returns at once when CrashShieldHandler.isObjectCrashing reports this class; throwables are
        // passed to its handleThrowable instead of propagating.
        if (com.facebook.internal.instrument.crashshield.CrashShieldHandler.isObjectCrashing(InAppPurchaseAutoLogger::class.java)) return
        try {
            val cls = "com.android.billingclient.api.Purchase"
            // Returns without logging when InAppPurchaseUtils.getClass cannot find the Purchase
            // class, or when no wrapper instance can be made.
            InAppPurchaseUtils.getClass(cls) ?: return
            val billingClient = InAppPurchaseBillingClientWrapper.getOrCreateInstance(context) ?: return
            // If the service is not connected yet, this call makes no query and does not try
            // again.
            if (InAppPurchaseBillingClientWrapper.isServiceConnected.get()) {
                // Queries only one-time in-app products, not subscriptions.
                val skuType = "inapp"
                if (InAppPurchaseLoggerManager.eligibleQueryPurchaseHistory()) {
                    // Both branches end in logPurchase(); eligibleQueryPurchaseHistory() only picks
                    // which call on billingClient is used.
                    billingClient.queryPurchaseHistory(skuType) { onPurchaseHistoryQueried() }
                } else {
                    billingClient.queryPurchase(skuType) { onPurchasesQueried() }
                }
            }
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.CrashShieldHandler.handleThrowable(t, InAppPurchaseAutoLogger::class.java)
        }
    }

    @JvmStatic
    private fun onPurchaseHistoryQueried() {
        if (com.facebook.internal.instrument.crashshield.CrashShieldHandler.isObjectCrashing(InAppPurchaseAutoLogger::class.java)) return
        try {
            logPurchase()
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.CrashShieldHandler.handleThrowable(t, InAppPurchaseAutoLogger::class.java)
        }
    }

    @JvmStatic
    private fun onPurchasesQueried() {
        if (com.facebook.internal.instrument.crashshield.CrashShieldHandler.isObjectCrashing(InAppPurchaseAutoLogger::class.java)) return
        try {
            logPurchase()
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.CrashShieldHandler.handleThrowable(t, InAppPurchaseAutoLogger::class.java)
        }
    }

    private fun logPurchase() {
        // Here the object itself is the shield key, while the callbacks above pass the class.
        if (com.facebook.internal.instrument.crashshield.CrashShieldHandler.isObjectCrashing(this)) return
        try {
            InAppPurchaseLoggerManager.filterPurchaseLogging(InAppPurchaseBillingClientWrapper.purchaseDetailsMap, InAppPurchaseBillingClientWrapper.skuDetailsMap)
            // Cleared only after filterPurchaseLogging returns; if it throws, purchaseDetailsMap keeps
            // its contents.
            InAppPurchaseBillingClientWrapper.purchaseDetailsMap.clear()
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.CrashShieldHandler.handleThrowable(t, this)
        }
    }
}
