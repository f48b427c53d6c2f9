/*
 * Wraps one BillingClient to sell in-app products. registerGoogleBilling builds and connects the
 * client, and after a successful setup it checks which purchases the user already owns. showAndPay
 * looks up SKU details and starts the purchase flow, either behind a RemoveAdsDialog for the fixed
 * remove-ads SKU or directly for a ProductModel's productId. Purchase results are routed by their
 * first SKU: the remove-ads SKU is acknowledged and saved through AdsStorage, and any other SKU is
 * consumed and reported with a PayProductEvent. The singleton keeps the activity, client and
 * listeners, so registerGoogleBilling must run before any other call.
 */
package com.mopub.billing

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.ralvador.ads.sdk.AdsStorage
import com.ralvador.ads.sdk.event.AdsEvent
import com.ralvador.ads.sdk.ui.RemoveAdsDialog
import com.mopub.billing.model.PayProductEvent
import com.mopub.billing.model.ProductModel

import de.greenrobot.event.EventBus

import java.util.ArrayList

/**
 * The constructor is private, so the only instance is the one reached through the companion's
 * instance property.
 */
class BillingUtils private constructor () {

    /**
     * This holder is initialised on first access, so the singleton is created only when instance
     * is first read.
     */
    private object InstanceHolder {
        var instance = BillingUtils()
    }

    /**
     * This is the only SKU kept as a non-consumable entitlement. Purchases of every other SKU go
     * through consumePurchase.
     */
    private val removeAdsSku = "quaderel.removeads.19.99"
    /**
     * Serves as the context for Toasts, the dialog, AdsStorage and launching billing flows. While
     * it is null, both showAndPay overloads return before querying anything.
     */
    private var activity: Activity? = null
    private var billingClient: BillingClient? = null
    /**
     * Replaced on each showAndPay call. Results from the update listener, from acknowledging and
     * from consuming all go to whichever listener was passed last.
     */
    private var billListener: BillListener? = null
    private var purchasesUpdatedListener: PurchasesUpdatedListener? = null
    private var removeAdsDialog: RemoveAdsDialog? = null
    /**
     * Set only by registerGoogleBilling. queryPurchasesAsync reports nothing while it is null.
     */
    private var billStateListener: BillStateListener? = null

    companion object {
        @JvmStatic
        val instance: BillingUtils
            get() = InstanceHolder.instance
    }

    fun registerActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Clears only the activity. The client and the listeners stay set.
     */
    fun unRegisterActivity() {
        activity = null
    }

    /**
     * Each call builds a new client and replaces the update listener and the state listener.
     */
    fun registerGoogleBilling(activity: Activity, listener: BillStateListener) {
        this.activity = activity
        this.billStateListener = listener
        // A result of OK with a non-null list routes each purchase. Any other outcome, for example
        // a user cancel or OK with a null list, calls onBillingFailed.
        purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                if (purchases.size > 0) {
                    for (i in 0 .. purchases.size - 1) {
                        val purchase = purchases[i]
                        if (purchase.isAcknowledged) {
                            return@PurchasesUpdatedListener
                        }
                        // Only the first SKU of a purchase decides its route. Purchases with no
                        // SKUs are skipped.
                        if (purchase.skus.size > 0) {
                            if (removeAdsSku.equals(purchase.skus[0])) {
                                handlePurchase(purchase)
                            } else {
                                consumePurchase(purchase)
                            }
                        }
                    }
                }
            } else {
                billListener?.onBillingFailed()
            }
        }

        // The library requires enablePendingPurchases before build(). Without it, PENDING
        // purchases would not be delivered.
        billingClient = BillingClient.newBuilder(activity.applicationContext)
                .setListener(purchasesUpdatedListener!!)
                .enablePendingPurchases()
                .build()

        val billClient = billingClient!!
        (billClient.startConnection(object : BillingClientStateListener {

            override fun onBillingServiceDisconnected() {
            }

            // Owned purchases are queried only after setup returns OK and a state listener is
            // present. A disconnect is ignored and no reconnect is attempted.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && this@BillingUtils.billStateListener != null) {
                    queryPurchasesAsync()
                }
            }
        }))

    }

    /**
     * Remove-ads path. If the activity or the client is missing, it returns without calling the
     * listener, unlike the other overload.
     */
    fun showAndPay(
            billListener: BillListener?) {
        if (activity == null) {
            return
        }
        this.billListener = billListener

        if (billingClient == null) {
            return
        }

        val skuList = ArrayList<String>()
        skuList.add(this.removeAdsSku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        // Leverage querySkuDetailsAsync to obtain a list of SkuDetails objects.

        billingClient!!.querySkuDetailsAsync(params.build()) {billingResult, skuList ->
            // Process the result.

            if (null == skuList || skuList.size == 0 || activity == null) {
                Toast.makeText(activity, billingResult.debugMessage, Toast.LENGTH_SHORT).show()
                return@querySkuDetailsAsync
            }

            // The dialog is built and shown on the UI thread and offers only the first returned
            // SKU detail. Continue launches the flow unless the activity is destroyed, and both
            // buttons dismiss the dialog. The purchase result arrives later in
            // purchasesUpdatedListener.
            activity?.runOnUiThread {
                removeAdsDialog = RemoveAdsDialog(activity, skuList.get(0), object :
                        RemoveAdsDialog.RemoveAdsListener {
                    override fun onCancel(v: View) {
                        removeAdsDialog!!.dismiss()
                    }

                    override fun onContinue(v: View) {
                        if (!activity!!.isDestroyed) {
                            val flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuList.get(0))
                                    .build()
                            billingClient!!.launchBillingFlow(activity!!, flowParams)
                        }
                        removeAdsDialog!!.dismiss()
                    }
                })
                removeAdsDialog!!.show()
            }
        }
    }

    /**
     * Generic product path. Every early exit, including an empty productId or no SKU details,
     * calls onBillingFailed.
     */
    fun showAndPay(
        listener: BillListener,
        model: ProductModel
    ) {
        if (activity == null) {
            listener.onBillingFailed()
            return
        }
        this.billListener = listener

        if (billingClient == null) {
            listener.onBillingFailed()
            return
        }

        if (TextUtils.isEmpty(model.productId)) {
            Toast.makeText(activity, "can't reslove this productId", Toast.LENGTH_SHORT).show()
            listener.onBillingFailed()
            return
        }

        val skuList = ArrayList<String>()
        skuList.add(model.productId!!)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        // Leverage querySkuDetailsAsync to obtain a list of SkuDetails objects.

        billingClient!!.querySkuDetailsAsync(params.build()) {billingResult, skuList ->
            // Process the result.
            Log.d("BillingUtils", billingResult.responseCode.toString() + "==" + billingResult.debugMessage)
            if (null == skuList || skuList.size == 0 || activity == null) {
                if (!TextUtils.isEmpty(billingResult.debugMessage)){
                    Toast.makeText(activity, billingResult.debugMessage, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "none product", Toast.LENGTH_SHORT).show()
                }
                listener.onBillingFailed()
                return@querySkuDetailsAsync
            }

            // If the activity is destroyed, no flow is launched and no failure callback is made.
            // After a launch, the model is saved so that consumePurchase can attach the purchase
            // JSON and signature to it. The model is saved whatever response code the launch
            // returned.
            activity?.let {
                if (it.isDestroyed) {
                    return@let
                }
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuList.get(0))
                    .build()
                billingClient!!.launchBillingFlow(it, flowParams)
                    .responseCode
                AdsStorage.setPayProduct(activity, model)
            }
        }
    }

    /**
     * Acts only on purchases that are PURCHASED and not yet acknowledged. PENDING purchases are
     * left untouched here. Acknowledging confirms the entitlement with the billing service.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                // Grant entitlement to the user.
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) {billingResult ->
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        billListener?.onBillingFailed()
                        return@acknowledgePurchase
                    }
                    // The remove-ads flag is stored before onBillingSuccess runs, so the listener
                    // already sees ads as removed. An AdsEvent is then posted on the UI thread so
                    // that subscribers can react.
                    activity?.let {
                        AdsStorage.setRemoveAds(it, true)
                    }
                    billListener?.onBillingSuccess(purchase)
                    activity?.let {
                        if (!it.isDestroyed) {
                            it.runOnUiThread {
                                EventBus.getDefault().post(AdsEvent())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Consuming lets the same product be bought again. If no billListener is set, the purchase is
     * still consumed but nothing is reported.
     */
    fun consumePurchase(purchase: Purchase) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient!!.consumeAsync(params) { result, s ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // OK
                if (billListener != null) {
                    // PURCHASED leads to onBillingConsume. PENDING leads to onBillingFailed. Any
                    // other state gives no callback.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Relies on the ProductModel saved by showAndPay(listener, model). After
                        // posting the event, the stored product is cleared so that it is not
                        // reused.
                        val productModel = AdsStorage.getPayProduct(activity)!!
                        productModel.json = purchase.originalJson
                        productModel.sign = purchase.signature
                        EventBus.getDefault().post(PayProductEvent(productModel))
                        AdsStorage.setPayProduct(activity, null)
                        billListener!!.onBillingConsume(purchase)
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        billListener!!.onBillingFailed()
                    }
                }
            } else {
                billListener?.onBillingFailed()
            }
        }
    }

    /**
     * Restores state from owned purchases. An acknowledged remove-ads purchase gives onPurchase,
     * an unacknowledged one gives onPurchaseFailed, and any other SKU is consumed. For example, an
     * acknowledged remove-ads purchase plus one other product gives one onPurchase and one
     * consume.
     */
    fun queryPurchasesAsync() {
        billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result: BillingResult, purchases: List<Purchase> ->
            if (this@BillingUtils.billStateListener == null) {
                return@queryPurchasesAsync
            }

            if (purchases.size != 0) {
                for (purchase in purchases) {
                    if (purchase.skus.size > 0) {
                        if (removeAdsSku.equals(purchase.skus[0])) {
                            if (purchase.isAcknowledged) {
                                this@BillingUtils.billStateListener!!.onPurchase(purchase)
                            } else {
                                this@BillingUtils.billStateListener!!.onPurchaseFailed()
                            }
                        } else {
                            this@BillingUtils.consumePurchase(purchase);
                        }
                    }
                }
            } else {
                // An empty purchase list reports onPurchaseFailed once, meaning nothing is owned.
                this@BillingUtils.billStateListener!!.onPurchaseFailed()
            }
        }
    }
}
