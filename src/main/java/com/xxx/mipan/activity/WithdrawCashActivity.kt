/*
 * Shows a withdrawal screen that loads the user's withdrawable balance, lets them type an amount
 * or fill in the whole balance, and submits a withdrawal request. onCreate wires the toolbar,
 * record list, Alipay and submit clicks, registers the activity as the amount field's TextWatcher,
 * then calls loadAmountInfo. loadAmountInfo stores the formatted balance in the balance field,
 * which the "use total" click and submitWithdraw read later. Each network call shows the loading
 * dialog, dismisses it on error or completion, and hands its subscription to addDisposable.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageButton
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.CNYEditText
import com.xxx.mipan.view.MyItemView
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.rxkotlin.subscribeBy

class WithdrawCashActivity : BaseActivity(), TextWatcher {
    companion object {
        fun start(context: BaseActivity?) {
            context?.startActivity(Intent(context, WithdrawCashActivity::class.java))
        }
    }

    /**
     * Starts as "0", so if loading never succeeds, every positive amount is rejected as out of
     * range in submitWithdraw.
     */
    private var balance = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_cash)

        StatusBarUtil.setLightMode(this)

        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener {
            finishAfterTransition()
        }
        findViewById<TextView>(R.id.tv_toolbar_right_text).setOnClickListener {
            WithdrawCashRecordsActivity.start(this)
        }
        findViewById<MyItemView>(R.id.item_view_alipay).setOnClickListener {
            AlipayActivity.start(this@WithdrawCashActivity)
        }
        findViewById<TextView>(R.id.tv_withdraw_cash).setOnClickListener {
            submitWithdraw()
        }

        // From here on, afterTextChanged runs on every edit and toggles the submit button;
        // onDestroy removes this same listener.
        findViewById<CNYEditText>(R.id.et_price).addTextChangedListener(this)

        findViewById<TextView>(R.id.tv_balance_symbol).text = String.format(
            "%s(%s)",
            getString(R.string.mine_withdraw_cash_page_account_balance),
            SymbolUtil.getCurrentSymbol(applicationContext)
        )

        loadAmountInfo()
    }

    override fun onDestroy() {
        super.onDestroy()

        findViewById<CNYEditText>(R.id.et_price).removeTextChangedListener(this)
    }

    override fun requiresLogin() = true

    private fun loadAmountInfo() {
        loadingDialog.show()

        val request = RetrofitManager.getAmountInfo(applicationContext)
        addDisposable(
            request.subscribeBy(
                { t -> // onError
                    t.printStackTrace()
                    loadingDialog.dismiss()
                }, { loadingDialog.dismiss() }, { t ->
                    if (t.code == NetworkConfig.NET_CODE_SUCCESS) {
                        t.content?.let { amountInfo ->

                            // Balance.
                            findViewById<TextView>(R.id.tv_balance).text =
                                AmountUtil.formatAmount2(amountInfo.is_reflect())
                            // The shown text and the stored value come from the same formatting,
                            // so the text "use total" puts in the field matches what the user
                            // sees.
                            balance = AmountUtil.formatAmount2(amountInfo.is_reflect())

                            // Price.
                            findViewById<CNYEditText>(R.id.et_price).hint =
                                String.format(
                                    getString(R.string.mine_withdraw_cash_page_usable_amount_tip),
                                    balance, SymbolUtil.getCurrentSymbol(applicationContext)
                                )

                            // Remark.
                            findViewById<TextView>(R.id.tv_tip1).text = amountInfo.document

                            // Total.
                            findViewById<TextView>(R.id.tv_item_use_total).apply {
                                // The "use total" view is enabled only once a balance has loaded.
                                isEnabled = true

                                this@WithdrawCashActivity.findViewById<TextView>(R.id.tv_item_use_total).setOnClickListener {
                                    // Setting the text fires afterTextChanged, which enables
                                    // submit when the balance is above zero.
                                    this@WithdrawCashActivity.findViewById<CNYEditText>(R.id.et_price).setText(balance)
                                    // Puts the cursor after the inserted text, e.g. at index 5 for
                                    // "12.50".
                                    this@WithdrawCashActivity.findViewById<CNYEditText>(R.id.et_price).setSelection(balance.length)
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val price = findViewById<CNYEditText>(R.id.et_price).getPrice()
        findViewById<TextView>(R.id.tv_withdraw_cash).let {
            // A price of zero keeps the submit button disabled.
            it.isEnabled = price > 0
        }
    }

    private fun submitWithdraw() {
        val price = findViewById<CNYEditText>(R.id.et_price).getPrice()
        // An empty or zero field stops here with a toast before any balance check or request.
        if (price == 0.0) {
            ToastUtil.showToast(
                applicationContext,
                getString(R.string.mine_withdraw_cash_page_invalid_amount)
            )
            return
        }

        var availableBalance = 0.0
        // If balance does not parse as a double, the exception is ignored and availableBalance
        // stays 0.0, so the next check rejects any positive price.
        try {
            availableBalance = balance.toDouble()
        } catch (e: Exception) {
        }

        // For example, with balance "12.50", a price of 13.0 shows the out-of-range toast and
        // sends no request.
        if (price > availableBalance) {
            ToastUtil.showToast(
                applicationContext,
                getString(R.string.mine_withdraw_cash_page_amount_out_of_range)
            )
            return
        }

        loadingDialog.show()

        // The amount is sent as Double.toString, so 12.5 goes out as "12.5".
        val request = RetrofitManager.withdrawCash(applicationContext, price.toString())
        addDisposable(
            request.subscribeBy(
                { t -> // onError
                    t.printStackTrace()
                    loadingDialog.dismiss()
                }, { loadingDialog.dismiss() }, { t ->
                    when (t.code) {
                        // On code 0 the screen only shows a toast; the balance is not reloaded, so
                        // the old value stays on screen.
                        0 -> { // Succeed.
                            ToastUtil.showToast(
                                applicationContext,
                                getString(R.string.mine_withdraw_cash_page_submitted)
                            )
                        }

                        114 -> { // Invalid Alipay info.

                            // The dialog's right button opens AlipayActivity so the user can
                            // correct the account details.
                            BasicDialog.BasicDialogBuilder(this@WithdrawCashActivity).apply {
                                setTitle(getString(R.string.mine_withdraw_cash_page_invalid_alipay_info))
                                setRightButton { dialog, which ->
                                    AlipayActivity.start(this@WithdrawCashActivity)
                                }
                                create().show()
                            }
                        }

                        else -> {
                            // Any other code shows the message from the server reply.
                            ToastUtil.showToast(applicationContext, t.message)
                        }
                    }
                }
            )
        )
    }
}
