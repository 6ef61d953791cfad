/*
 * Lets a logged-in user top up their account. onCreate loads the balance and then the list of
 * amounts into a three-column grid. The adapter reports each choice through onCheckedChanged,
 * which shows the price and then asynchronously appends a converted price. Confirm opens
 * PaymentDialog, and picking a method calls createOrder from BasePaymentActivity with the chosen
 * amount's id. On payment success the balance and list are reloaded, and shouldPollOrder tells the
 * base class which pay types need order polling.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.mipan.hgshequ.R
import com.xxx.common.util.ChannelResolver
import com.xxx.mipan.adapter.data.RechargeAmountAdapter
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.enums.PayTypeEnum
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.StringUtil
import com.xxx.mipan.view.PaymentDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.AmountInfo
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.PayTypeSwitchInfo
import com.xxx.networklibrary.response.RechargeAmountListInfo
import io.reactivex.MaybeSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_account_recharge.*

class AccountRechargeActivity : BasePaymentActivity(), RechargeAmountAdapter.OnCheckedChangedListener,
    View.OnClickListener,
    PaymentDialog.OnPaymentSelectedListener {

    companion object Launcher {
        fun launch(originActivity : BaseActivity?) {
            originActivity?.let {
                originActivity.startActivity(Intent(originActivity, AccountRechargeActivity::class.java))
            }
        }
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    // Stays null until the amount list loads; onClick then treats the screen as having no
    // selection.
    private var adapter: RechargeAmountAdapter? = null
    private lateinit var mPaymentDialog: PaymentDialog
    // Holds the last item the adapter reported, which may be null; its id is passed to
    // createOrder.
    private var selectedAmount: RechargeAmountListInfo.RechargeAmountInfo? = null
    // Set when a payment method is picked and read later by shouldPollOrder.
    private var payTypeInfo: PayTypeSwitchInfo? = null
    // Tracks only the exchange-rate request, apart from the base class's disposables, so clearing
    // it per selection leaves the list load untouched.
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_recharge)

        com.jaeger.library.StatusBarUtil.setLightMode(this)

        mPaymentDialog = PaymentDialog(this)
        // Balance is removed from the offered methods on this screen.
        mPaymentDialog.addExcludedPayType(PayTypeEnum.BALANCE)
        mPaymentDialog.setOnPaymentSelectedListener(this)

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }

        btn_confirm.setOnClickListener(this)

        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = GridLayoutManager(this, 3)

        getRechargeAmountInfo()

        if (ChannelResolver.isDomesticChannel(applicationContext)) {
            tv_tip.text = getString(R.string.mine_account_recharge_page_tip2)

        } else {
            // The format placeholder in the tip string receives the contact text.
            tv_tip.text = String.format(getString(R.string.mine_account_recharge_page_tip), "contact@app.example")
        }
    }

    override fun onPaymentSuccess() {
        ToastUtil.showToast(applicationContext, getString(R.string.toast_pay_success))

        // Reloads so the balance label shows the post-payment value.
        getRechargeAmountInfo()
    }

    override fun shouldPollOrder(): Boolean {
        // This is true only with a non-empty orderId and one of four pay-type codes; with
        // payTypeInfo still null every comparison fails, so it returns false.
        return !orderId.isNullOrEmpty() && (payTypeInfo?.pay_type == PayTypeEnum.OTHER.code ||
                payTypeInfo?.pay_type == PayTypeEnum.BALANCE.code ||
                payTypeInfo?.pay_type == PayTypeEnum.WE_CHAT_OTHER.code ||
                payTypeInfo?.pay_type == PayTypeEnum.PAY_PAL.code
                )
    }

    override fun onPaymentSelected(payTypeSwitchInfo: PayTypeSwitchInfo) {
        this.payTypeInfo = payTypeSwitchInfo
        mPaymentDialog.dismiss()

        // The order type marks this as a recharge; the amount id may be null if nothing was
        // reported.
        createOrder(selectedAmount?.id, OrderType.ACCOUNT_RECHARGE, payTypeSwitchInfo.pay_type)
    }

    override fun onCheckedChanged(item: RechargeAmountListInfo.RechargeAmountInfo?, mark: String?) {
        selectedAmount = item

        tv_chose_price.text = String.format(getString(R.string.mine_account_recharge_pay_amount), item?.price, mark)

        // Disposes any pending rate request, so a slow reply for an earlier choice cannot append
        // to the new price text.
        compositeDisposable.clear()

        // Append the price converted with the current exchange rate
        val disposable = RetrofitManager.getRate(applicationContext).firstElement()
            .subscribeBy(
                onError = {
                },
                onComplete = {
                },
                onSuccess = { response ->
                    if (response.code == NetworkConfig.NET_CODE_SUCCESS) {
                        val rate = response.content?.price

                        rate?.let {
                            // The selected price is multiplied by the rate; for example, a price
                            // of 10 at rate 6.5 gives 65. The result is appended after the current
                            // text, an almost-equal mark and the currency symbol.
                            val cnyPrice = AmountUtil.multiply(item?.price, rate)
                            tv_chose_price.text?.toString()?.let { currentText ->
                                tv_chose_price.text = String.format(
                                    "%s %s %s%s", currentText, StringUtil.almostEqual(),
                                    response.content!!.symbol, AmountUtil.formatAmount2(cnyPrice)
                                )
                            }
                        }

                    }
                })
        disposable.addTo(compositeDisposable)
    }

    override fun onDestroy() {
        // Drops an in-flight rate request before the views go away.
        compositeDisposable.clear()

        super.onDestroy()
    }

    override fun onClick(view: View?) {
        when (view) {
            btn_confirm -> {
                // The check uses the adapter's own checked item, not selectedAmount, so no dialog
                // opens before the list has loaded.
                if (adapter?.getCheckedItem() == null) {
                    Snackbar.make(recycler_view, getString(R.string.toast_please_chose_recharge_amount), BaseTransientBottomBar.LENGTH_SHORT).show()
                } else {
                    mPaymentDialog.show()
                }
            }
        }
    }

    // Refreshes the balance, then loads the selectable recharge amounts
    private fun getRechargeAmountInfo() {
        // The loading dialog is closed on each terminal path below: error, empty completion or
        // success.
        loadingDialog.show()

        val disposable = RetrofitManager
            .getAmountInfo(applicationContext).firstElement()
            .doOnSuccess(Consumer {
                // The balance updates only on a success code, but the chain still goes on to the
                // amount list whatever the code.
                if (it.code == NetworkConfig.NET_CODE_SUCCESS) {
                    it.content?.let {
                        tv_balance.text = AmountUtil.formatAmount2(it.balance)
                    }
                }
            })
            .flatMap(Function<BaseResponse<AmountInfo>, MaybeSource<BaseResponse<RechargeAmountListInfo>>> {
                // This request starts only after the balance request emits; if that Maybe is
                // empty, onComplete fires instead.
                RetrofitManager.getRechargeAmountInfo(applicationContext).firstElement()
            })
            .subscribeBy(
                onError = {
                    it.printStackTrace()

                    loadingDialog.dismiss()
                },
                onComplete = {
                    loadingDialog.dismiss()
                },
                onSuccess = { result ->
                    // A Maybe ends with onSuccess alone, so the dialog is closed here as well.
                    loadingDialog.dismiss()
                    if (result.code == NetworkConfig.NET_CODE_SUCCESS) {
                        result.content?.let {
                            // A fresh adapter is built on every load, so a reload after payment
                            // clears the visible selection.
                            adapter = RechargeAmountAdapter(applicationContext, it.currency)
                            recycler_view.adapter = adapter

                            adapter?.setOnCheckedChangedListener(this)
                            adapter?.setNewData(it.list)
                        }

                    } else {
                        // The retry Snackbar stays until it is tapped, and tapping it reruns the
                        // whole balance and list chain.
                        Snackbar.make(recycler_view, getString(R.string.toast_request_fail), BaseTransientBottomBar.LENGTH_INDEFINITE).setAction(getString(R.string.public_confirm), View.OnClickListener {
                            getRechargeAmountInfo()
                        }).show()
                    }
                })
        // This request is registered through the base class, not compositeDisposable, so
        // onCheckedChanged clearing does not cancel it.
        addDisposable(disposable)
    }

}
