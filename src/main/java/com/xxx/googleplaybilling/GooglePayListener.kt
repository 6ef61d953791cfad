/*
 * The callbacks a purchase flow reports through; setup and launch errors arrive without
 * onHideLoading, while every billing result comes after it.
 */
package com.xxx.googleplaybilling

import com.android.billingclient.api.Purchase

/**
 * Results of a Google Play purchase started by [GooglePayHelper].
 */
interface GooglePayListener {
    fun onHideLoading()

    fun onInitializationFailed(errorCode: Int)

    fun onConnectionFailed()

    fun onOtherErrorCode(code: Int)

    /**
     * A purchase went through; [orderId] is the server order it pays for.
     */
    fun onGooglePurchase(purchase: Purchase, orderId: String?)

    fun onPaymentFailed()

    fun onPaymentCancelled()

    fun onInvalidItem()
}
