/*
 * The BillingClient reports purchase updates back to this object, because it is built with this
 * object as its listener. launchPurchaseFlow connects and, once setup reports OK, opens the
 * billing screen for one product; a failure at either step goes straight to the listener. The
 * outcome of the billing screen arrives later in onPurchasesUpdated.
 */
package com.xxx.googleplaybilling

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Buys one Google Play product for the server order [orderId] and reports the outcome to
 * [listener]. The purchase is only a claim: the server checks it before anything unlocks.
 */
class GooglePayHelper(
    context: Context,
    private val listener: GooglePayListener,
    private val orderId: String?
) : LifecycleObserver, PurchasesUpdatedListener {

    private val billingClient = BillingClient.newBuilder(context).setListener(this).build()

    fun launchPurchaseFlow(activity: Activity, productId: String) {
        // Every launch opens a new connection, and the flow starts only inside the setup callback,
        // once the client is ready.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                if (responseCode != BillingClient.BillingResponse.OK) {
                    listener.onInitializationFailed(responseCode)
                    return
                }
                val params = BillingFlowParams.newBuilder().setSku(productId).build()
                when (val code = billingClient.launchBillingFlow(activity, params)) {
                    // OK here only means the billing screen opened; the purchase result comes
                    // through onPurchasesUpdated.
                    BillingClient.BillingResponse.OK -> Unit
                    BillingClient.BillingResponse.SERVICE_DISCONNECTED -> listener.onConnectionFailed()
                    else -> listener.onOtherErrorCode(code)
                }
            }
        })
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // Loading is hidden on every result, cancels and errors included, before the specific
        // callback runs.
        listener.onHideLoading()
        when (responseCode) {
            BillingClient.BillingResponse.OK ->
                if (purchases.isNullOrEmpty()) listener.onPaymentFailed()
                else purchases.forEach { listener.onGooglePurchase(it, orderId) }
            BillingClient.BillingResponse.USER_CANCELED -> listener.onPaymentCancelled()
            else -> listener.onOtherErrorCode(responseCode)
        }
    }
}
