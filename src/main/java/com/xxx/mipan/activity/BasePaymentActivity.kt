/*
 * Creates a server order and then drives the payment path that the chosen pay type selects: a
 * WeChat SDK call, a WeChat QR screen, an outside URL, a Google Play purchase, a Braintree
 * checkout, a web link, or an immediate success for balance. createOrder stores the server's order
 * id, and onRestart later polls that order's status when the subclass asks for it. Results come
 * back through Braintree callbacks, Google Play callbacks and WX_PAY broadcasts, and each
 * confirmed success ends in the subclass's onPaymentSuccess. The shared loading dialog is shown
 * and dismissed across these callbacks rather than in one place.
 */
package com.xxx.mipan.activity

import app.util.logging.Logger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.android.billingclient.api.Purchase
import com.mipan.hgshequ.R
import com.xxx.braintreelibrary.BraintreeHelper
import com.xxx.braintreelibrary.PaymentCallback
import com.xxx.googleplaybilling.GooglePayHelper
import com.xxx.googleplaybilling.GooglePayListener
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.enums.PayTypeEnum
import com.xxx.mipan.utils.WXUtil
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.mipan.web.WebLinkOpener
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.OrderInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class BasePaymentActivity : BaseActivity(), GooglePayListener, PaymentCallback {
    /**
     * Server order id from the last code-0 create answer that had content. It is set to null when
     * creating fails, and onRestart polls with whatever value it holds.
     */
    protected var orderId: String? = null
    /**
     * Built anew for each Google Play order and also registered as a lifecycle observer, so it
     * receives this activity's lifecycle events.
     */
    private var googlePayHelper: GooglePayHelper? = null
    /**
     * Checked on every onRestart; true starts the order poll.
     */
    abstract fun shouldPollOrder(): Boolean
    /**
     * Called by every confirmed success path: balance pay, a code-0 answer from the Braintree or
     * Google Play server check, a code-0 poll answer and the WX_PAY success broadcast.
     */
    abstract fun onPaymentSuccess()
    private val paymentReceiver = PaymentResultReceiver()
    /**
     * Holds only the onRestart poll subscription, so clearing it stops polling without touching
     * other requests.
     */
    private val disposables = CompositeDisposable()
    /**
     * Creates the order, then starts the flow for payType. The loading dialog is shown here. After
     * code 0 with the Braintree pay type it stays up until onPaymentStart closes it; every other
     * answer or error of the create call dismisses it.
     */
    protected fun createOrder(productId: String?, orderType: OrderType, payType: String?) {
        loadingDialog.show()
        RetrofitManager.createOrder(applicationContext, productId, payType, orderType.code)
            .subscribeBy(
                onNext = {
                    when (it.code) {
                        0 -> {
                            val info = it.content
                            // A code-0 answer without content starts no flow and leaves the
                            // previous orderId in place.
                            if (info != null) {
                                orderId = info.order_id
                                // A payType that matches none of these codes starts nothing, and
                                // the dialog is still dismissed below. BALANCE needs no further
                                // step, so success is reported at once.
                                when (payType) {
                                    PayTypeEnum.ALIPAY.code -> onAlipayOrder(info)
                                    PayTypeEnum.WE_CHAT.code -> payWithWeChat(info)
                                    PayTypeEnum.WE_CHAT_OTHER.code -> startWeChatQrFlow(info)
                                    PayTypeEnum.PAY_PAL.code -> openPayUrl(info)
                                    PayTypeEnum.GOOGLE_PAY.code -> startGooglePayFlow(info)
                                    PayTypeEnum.OTHER.code -> WebLinkOpener(this).openLink(info.pay_url)
                                    PayTypeEnum.BRAINTREE.code -> startBraintreeFlow(info)
                                    PayTypeEnum.BALANCE.code -> finishWithSuccess()
                                }
                            }
                            if (payType != PayTypeEnum.BRAINTREE.code) {
                                loadingDialog.dismiss()
                            }
                        }
                        // Answer code 109 drops the order and shows a dialog whose button opens
                        // the recharge screen instead of a payment flow.
                        109 -> {
                            loadingDialog.dismiss()
                            orderId = null
                            val builder = BasicDialog.BasicDialogBuilder(this)
                            builder.setTitle(getString(R.string.dialog_title_balance_is_not_enough))
                            builder.setRightButton(getString(R.string.dialog_button_to_recharge)) { _, _ ->
                                AccountRechargeActivity.launch(this)
                            }
                            builder.create().show()
                        }
                        else -> {
                            loadingDialog.dismiss()
                            ToastUtil.showToast(applicationContext, it.message)
                            orderId = null
                        }
                    }
                },
                onError = {
                    it.printStackTrace()
                    ToastUtil.showToast(applicationContext, getString(R.string.toast_create_order_fail))
                    loadingDialog.dismiss()
                    orderId = null
                }
            )
    }

    private fun finishWithSuccess() {
        onPaymentSuccess()
    }

    private fun onAlipayOrder(info: OrderInfo) {
    }

    /**
     * Passes the order's price, currency, client token, order number and id to BraintreeHelper,
     * with this activity as PaymentCallback. Outcomes then arrive at onSuccess, onPaymentStart and
     * the error callbacks below.
     */
    private fun startBraintreeFlow(info: OrderInfo) {
        BraintreeHelper.startPayment(
            this,
            info.price,
            info.currency,
            info.client_token,
            info.order_number,
            info.order_id,
            this
        )
        lifecycle.addObserver(BraintreeHelper)
    }

    /**
     * Runs the WeChat pay call for the server-made pay string on an io thread and only logs its
     * return value. The receiver registered in onCreate handles the WX_PAY result broadcasts. A
     * null buy_String starts nothing.
     */
    private fun payWithWeChat(info: OrderInfo) {
        val payString = info.buy_String
        if (payString != null) {
            Observable.just(payString)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                    onNext = {
                        Logger.log("payString = $it  this = ${WXUtil(applicationContext).pay(it)}")
                    }
                )
        }
    }

    private fun startGooglePayFlow(info: OrderInfo) {
        googlePayHelper = GooglePayHelper(applicationContext, this, info.order_id)
            .also { lifecycle.addObserver(it) }
        val productId = info.product_id
        // With a null product_id, the helper is created and observed but no purchase flow starts.
        if (productId != null) {
            googlePayHelper?.launchPurchaseFlow(this, productId)
        }
    }

    /**
     * Opens the pay URL in whatever app handles ACTION_VIEW. A null URL does nothing. An empty
     * URL, or a failure to parse or start (for example when no app can open it), shows the
     * payment-failed toast.
     */
    private fun openPayUrl(info: OrderInfo) {
        val payUrl = info.pay_url
        if (payUrl != null) {
            if (payUrl.isEmpty()) {
                ToastUtil.showToast(applicationContext, getString(R.string.toast_payment_fail))
                return
            }
            try {
                val uri = Uri.parse(payUrl)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast(applicationContext, getString(R.string.toast_payment_fail))
            }
        }
    }

    /**
     * The QR screen receives the whole order; this method does not wait for a result from it.
     */
    private fun startWeChatQrFlow(info: OrderInfo) {
        Logger.log("buy_String = ${info.buy_String}  pay_type = ${info.pay_type}")
        WeChatQRCodePaymentActivity.start(this, info)
    }

    /**
     * The Braintree client step succeeded, and the nonce, number and order id are sent to the
     * server for checking. Only a code-0 answer counts as success; any other code just closes the
     * dialog with no message.
     */
    override fun onSuccess(nonce: String?, number: String?, orderId: String?) {
        Logger.log("onBraintreePaymentSuccess  nonce = $nonce  number = $number  orderId = $orderId")
        // runOnUiThread lets the dialog be shown whatever thread this callback arrives on.
        runOnUiThread {
            loadingDialog.show()
        }
        RetrofitManager.checkBraintreePay(applicationContext, number, nonce, orderId)
            .subscribeBy(
                onNext = {
                    if (it.code == 0) {
                        onPaymentSuccess()
                    }
                },
                onComplete = {
                    loadingDialog.dismiss()
                },
                onError = {
                    it.printStackTrace()
                    loadingDialog.dismiss()
                }
            )
    }

    override fun onHideLoading() {
        runOnUiThread {
            loadingDialog.dismiss()
        }
    }

    // Braintree calls this before each outcome; the loading dialog kept up for it closes here.
    override fun onPaymentStart() = onHideLoading()

    /**
     * String.format puts errorCode into the placeholder of the initialization-failed string.
     */
    override fun onInitializationFailed(errorCode: Int) {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                String.format(getString(R.string.toast_payment_initialization_failed), errorCode),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onConnectionFailed() {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_payment_connection_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onOtherErrorCode(code: Int) {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                String.format(getString(R.string.toast_payment_other_error_code), code),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Google Play reported a purchase, and its signature and original JSON are sent with
     * purchaseOrderId for server verification. Code 0 reports success; any other code, or an
     * error, only closes the dialog.
     */
    override fun onGooglePurchase(purchase: Purchase, purchaseOrderId: String?) {
        Logger.log("purchase.originalJson = ${purchase.originalJson}")
        Logger.log("purchase.signature = ${purchase.signature}")
        Logger.log("BuildConfig.APPLICATION_ID = com.mipan.hgshequ" +
                "  purchase.sku = ${purchase.sku}  purchase.purchaseToken = ${purchase.purchaseToken}" +
                "  purchase.orderId = ${purchase.orderId}  orderId = $purchaseOrderId"
        )
        loadingDialog.show()
        RetrofitManager.checkGooglePay(
            applicationContext,
            purchase.signature,
            purchase.originalJson,
            purchaseOrderId
        ).subscribeBy(
            onNext = {
                if (it.code == 0) {
                    onPaymentSuccess()
                }
            },
            onComplete = {
                loadingDialog.dismiss()
            },
            onError = {
                it.printStackTrace()
                loadingDialog.dismiss()
            }
        )
    }

    override fun onPaymentFailed() {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_payment_fail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onPaymentCancelled() {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_payment_cancel),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onError(exception: Exception) {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_payment_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Posts an empty Runnable, so this cancel shows nothing, unlike onPaymentCancelled and
     * onFinish, which both show a toast.
     */
    override fun onCancel() {
        runOnUiThread(NoOpRunnable)
    }

    override fun onInvalidItem() {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_payment_invalid_item),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the same cancel toast as onPaymentCancelled.
     */
    override fun onFinish() {
        runOnUiThread {
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_payment_cancel),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        // The default result is RESULT_CANCELED with an empty intent, so a caller sees cancel
        // unless a later setResult replaces it.
        setResult(RESULT_CANCELED, Intent())
        // These are the four WX_PAY actions that PaymentResultReceiver handles. Registering as not
        // exported keeps broadcasts from other apps with these actions from being delivered.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.mipan.hgshequ.WX_PAY.SUCCESS")
        intentFilter.addAction("com.mipan.hgshequ.WX_PAY.CANCEL")
        intentFilter.addAction("com.mipan.hgshequ.WX_PAY.AUTH_DENIED")
        intentFilter.addAction("com.mipan.hgshequ.WX_PAY.ERROR")
        ContextCompat.registerReceiver(
            this,
            paymentReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Stops any running poll and unregisters the receiver from onCreate. This call must stay
     * paired with that registration, because unregistering a receiver that is not registered
     * throws.
     */
    override fun onDestroy() {
        disposables.clear()
        unregisterReceiver(paymentReceiver)
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        if(shouldPollOrder()) {
            // Clearing first stops a poll left from an earlier restart, so two polls never run at
            // once.
            disposables.clear()
            loadingDialog.show()
            // Ticks at 1 s through 5 s and sends one checkOrder request per tick. take(5) caps
            // this at five checks, and flatMap lets a slow answer overlap the next tick. Without a
            // code-0 answer, onComplete closes the dialog once all five answers have arrived.
            Observable.interval(1, TimeUnit.SECONDS)
                .take(5)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    RetrofitManager.checkOrder(applicationContext, orderId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {
                        @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
                        when (it?.code) {
                            0 -> {
                                // The first code-0 answer disposes the poll, so the remaining
                                // ticks send no more requests and onPaymentSuccess runs only once.
                                disposables.clear()
                                onPaymentSuccess()
                            }
                        }
                    },
                    onComplete = {
                        loadingDialog.dismiss()
                    },
                    onError = {
                        it.printStackTrace()
                        loadingDialog.dismiss()
                    }
                ).addTo(disposables)
        }
    }

    /**
     * Empty Runnable posted by onCancel.
     */
    private object NoOpRunnable : Runnable {
        override fun run() {
            // NoOp
        }
    }

    /**
     * Being an inner class lets it call this activity's onPaymentSuccess and resources. Only
     * SUCCESS ends in success; the other three actions show a toast, and any other action is
     * ignored.
     */
    inner class PaymentResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.mipan.hgshequ.WX_PAY.SUCCESS" -> {
                    onPaymentSuccess()
                }
                "com.mipan.hgshequ.WX_PAY.ERROR" -> {
                    ToastUtil.showToast(
                        applicationContext,
                        getString(R.string.toast_payment_fail)
                    )
                }
                "com.mipan.hgshequ.WX_PAY.AUTH_DENIED" -> {
                    ToastUtil.showToast(
                        applicationContext,
                        getString(R.string.toast_authorization_fail)
                    )
                }
                "com.mipan.hgshequ.WX_PAY.CANCEL" -> {
                    ToastUtil.showToast(
                        applicationContext,
                        getString(R.string.toast_payment_cancel)
                    )
                }
            }
        }
    }
}
