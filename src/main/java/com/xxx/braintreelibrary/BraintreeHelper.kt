/*
 * Starts a PayPal one-time payment through a Braintree fragment and passes its outcome to one
 * PaymentCallback. startPayment stores the callback and order values in this singleton. It then
 * attaches three nested listener objects and sends the request. When Braintree reports a nonce, a
 * cancel or an error, those listeners read the stored fields. onDestroy detaches the listeners and
 * clears every field, so a late callback finds a null listener and does nothing. A second
 * startPayment overwrites the stored callback and order values, so only the latest payment is
 * tracked.
 */
package com.xxx.braintreelibrary

import app.util.logging.Logger
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.exceptions.InvalidArgumentException
import com.braintreepayments.api.PayPal
import com.braintreepayments.api.interfaces.BraintreeCancelListener
import com.braintreepayments.api.interfaces.BraintreeErrorListener
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.PayPalRequest
import com.braintreepayments.api.models.PaymentMethodNonce

object BraintreeHelper : LifecycleObserver {

    private var braintreeClient: BraintreeFragment? = null

    private var listener: PaymentCallback? = null

    private var orderNumber: String? = null

    private var orderId: String? = null

    private val nonceListener: PaymentMethodNonceCreatedListener = NonceListener

    private val cancelListener: BraintreeCancelListener = CancelListener

    private val errorListener: BraintreeErrorListener = ErrorListener

    fun startPayment(
        activity: AppCompatActivity,
        price: String?,
        currency: String?,
        clientToken: String?,
        orderNumber: String?,
        orderId: String?,
        listener: PaymentCallback
    ): BraintreeHelper {
        Logger.d("BraintreeListener  price = ${price}  currency = ${currency}  number = ${orderNumber}  orderId = ${orderId}  ")
        this.orderNumber = orderNumber
        this.orderId = orderId

        // This is set before the try because the catch calls errorListener directly, and that
        // listener reads this field.
        this.listener = listener
        // If InvalidArgumentException is thrown, the caller gets it through onError and no
        // payment is started.
        try {
            braintreeClient = BraintreeFragment.newInstance(activity, clientToken)
            // The same three listener objects are added on every call, and onDestroy removes the
            // same three.
            braintreeClient?.addListener(nonceListener)

            braintreeClient?.addListener(cancelListener)

            braintreeClient?.addListener(errorListener)
        } catch (e: InvalidArgumentException) {
            // Routing the exception through ErrorListener gives the caller the same onPaymentStart
            // then onError pair as an error reported by Braintree.
            errorListener.onError(e)
            return this
        }
        // Price and currency go into the request as the caller's strings, with no checking here.
        val request = PayPalRequest(price)
        request.currencyCode(currency)
        request.intent("sale")
        PayPal.requestOneTimePayment(braintreeClient, request)
        // The call returns the helper itself, so the caller can chain on it.
        return this
    }

    /**
     * This runs when a lifecycle this object observes reaches ON_DESTROY. It drops the fragment
     * and callback references held since startPayment.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        braintreeClient?.removeListener(nonceListener)
        braintreeClient?.removeListener(cancelListener)
        braintreeClient?.removeListener(errorListener)
        braintreeClient = null
        listener = null
        orderNumber = null
        orderId = null
    }

    /**
     * Every Braintree callback calls onPaymentStart before its outcome method (onFinish, onSuccess
     * or onError), so PaymentCallback sees that pair for each result.
     */
    private object CancelListener : BraintreeCancelListener {
        /**
         * A cancel is reported as onFinish, with no nonce and no error, and requestCode is not
         * used.
         */
        override fun onCancel(requestCode: Int) {
            Logger.d("BraintreeListener 用户取消")
            listener?.onPaymentStart()
            listener?.onFinish()
        }
    }

    private object NonceListener : PaymentMethodNonceCreatedListener {
        override fun onPaymentMethodNonceCreated(paymentMethodNonce: PaymentMethodNonce) {
            Logger.d("BraintreeListener paymentMethodNonce = ${paymentMethodNonce.toString()}   nonce = ${paymentMethodNonce.nonce}")
            listener?.onPaymentStart()

            // The order values are the ones stored by the most recent startPayment.
            listener?.onSuccess(paymentMethodNonce.nonce, orderNumber, orderId)
        }
    }

    private object ErrorListener : BraintreeErrorListener {
        override fun onError(error: Exception) {

            error.printStackTrace()
            listener?.onPaymentStart()
            listener?.onError(error)

        }
    }

}
