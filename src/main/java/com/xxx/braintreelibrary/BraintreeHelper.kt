package com.xxx.braintreelibrary

import a.b.a.f
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.braintreepayments.api.a_2
import com.braintreepayments.api.exceptions.InvalidArgumentException
import com.braintreepayments.api.g
import com.braintreepayments.api.l.b_2
import com.braintreepayments.api.l.c_2
import com.braintreepayments.api.l.l
import com.braintreepayments.api.models.w
import com.braintreepayments.api.models.y

/**
 * Holds one payment at a time in process-wide state; each startPayment call replaces the listener
 * and order fields left by any earlier call.
 */
object BraintreeHelper : LifecycleObserver {

    private var braintreeClient: a_2? = null

    private var listener: PaymentCallback? = null

    private var orderNumber: String? = null

    private var orderId: String? = null

    /**
     * The listeners are fixed singleton objects, so onDestroy removes the very instances that
     * startPayment registered.
     */
    private val nonceListener: l = NonceListener

    private val cancelListener: b_2 = CancelListener

    private val errorListener: c_2 = ErrorListener

    fun startPayment(
        activity: AppCompatActivity,
        price: String?,
        currency: String?,
        clientToken: String?,
        orderNumber: String?,
        orderId: String?,
        listener: PaymentCallback
    ): BraintreeHelper {
        f.a("BraintreeListener  price = ${price}  currency = ${currency}  number = ${orderNumber}  orderId = ${orderId}  ")
        this.orderNumber = orderNumber
        this.orderId = orderId

        this.listener = listener
        // If InvalidArgumentException is thrown, braintreeClient keeps its previous value,
        // possibly null, and that value still reaches g.a below.
        try {
            braintreeClient = a_2.a(activity, clientToken)
            braintreeClient?.a(nonceListener)

            braintreeClient?.a(cancelListener)

            braintreeClient?.a(errorListener)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
        }
        this.listener?.onCancel()
        val v = w(price)
        v.a(currency)
        v.b("sale")
        g.a(braintreeClient, v)
        return this
    }

    /**
     * Runs only if this object has been added as an observer of a lifecycle; startPayment does not
     * add it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        braintreeClient?.b(nonceListener)
        braintreeClient?.b(cancelListener)
        braintreeClient?.b(errorListener)
        braintreeClient = null
        listener = null
        orderNumber = null
        orderId = null
    }

    /**
     * Every callback calls onStart before its outcome method, so PaymentCallback sees that pair
     * for each result.
     */
    private object CancelListener : b_2 {
        override fun a(requestCode: Int) {
            f.a("BraintreeListener 用户取消")
            listener?.onStart()
            listener?.onFinish()
        }
    }

    private object NonceListener : l {
        override fun a(paymentMethodNonce: y) {
            f.a("BraintreeListener paymentMethodNonce = ${paymentMethodNonce.toString()}   nonce = ${paymentMethodNonce.a()}")
            listener?.onStart()

            // orderNumber and orderId come from the latest startPayment call and are null after
            // onDestroy.
            listener?.onSuccess(paymentMethodNonce.a(), orderNumber, orderId)
        }
    }

    private object ErrorListener : c_2 {
        override fun a(error: Exception) {

            error.printStackTrace()
            listener?.onStart()
            listener?.onError(error)

        }
    }

}
