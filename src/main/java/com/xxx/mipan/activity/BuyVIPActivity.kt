/*
 * Lets a logged-in user pick a VIP plan from a server list, see each plan's price converted at a
 * fetched rate, and pay for it with a chosen method. onCreate wires up the list, the pay button
 * and the payment dialog, then loads the plans. Only after the plan request completes does the
 * rate request run and fill in each plan's approximate price. Pressing pay opens the payment
 * dialog once a plan is selected, and picking a method creates a VIP order; success returns to the
 * main screen.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.data.VIPAdapter
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.enums.PayTypeEnum
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.StringUtil
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.PaymentDialog
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.PayTypeSwitchInfo
import com.xxx.networklibrary.response.VIPInfo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_buy_vip.*

class BuyVIPActivity : BasePaymentActivity(), BaseQuickAdapter.OnItemClickListener,
    View.OnClickListener, PaymentDialog.OnPaymentSelectedListener {

    private lateinit var mVIPAdapter: VIPAdapter
    // The plan sent to createOrder; stays null until the list loads with at least one plan or a
    // row is tapped.
    private var selectedVip: VIPInfo? = null
    private lateinit var mPaymentDialog: PaymentDialog
    // Set only when a payment method is picked; shouldPollOrder reads its pay_type.
    private var payTypeInfo: PayTypeSwitchInfo? = null

    override fun requiresLogin(): Boolean = true

    // Elvis binds tighter than &&, so a null or empty orderId gives false; otherwise polling
    // happens only for the four listed pay type codes.
    override fun shouldPollOrder(): Boolean = orderId?.isNotEmpty() ?: false &&
            (payTypeInfo?.pay_type == PayTypeEnum.OTHER.code ||
                    payTypeInfo?.pay_type == PayTypeEnum.BALANCE.code ||
                    payTypeInfo?.pay_type == PayTypeEnum.WE_CHAT_OTHER.code ||
                    payTypeInfo?.pay_type == PayTypeEnum.PAY_PAL.code)

    // Opens the main screen and closes this one, so back navigation does not return to the
    // purchase page.
    override fun onPaymentSuccess() {
        MainActivity.startActivity(this)
        finish()
    }

    companion object Starter {
        /**
         * Starts this screen for a result under the caller's request code.
         */
        fun start(activity: BaseActivity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    BuyVIPActivity::class.java
                ), requestCode
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_vip)
        StatusBarUtil.setLightMode(this)
        ib_toolbar_left_icon.setOnClickListener {
            finish()
        }
        btn_payment.setOnClickListener(this)
        recycler_view?.setHasFixedSize(true)
        recycler_view?.layoutManager = LinearLayoutManager(applicationContext)

        mVIPAdapter = VIPAdapter(this)
        recycler_view?.adapter = mVIPAdapter
        mVIPAdapter.onItemClickListener = this

        mPaymentDialog = PaymentDialog(this)
        mPaymentDialog.setOnPaymentSelectedListener(this)
        getMemberList()
    }

    private fun getMemberList() {
        // Shown here and dismissed in both the error and completion callbacks.
        loadingDialog.show()
        val request = RetrofitManager.getMemberList(applicationContext)
        addDisposable(request.subscribeBy({ error ->
            error.printStackTrace()
            loadingDialog.dismiss()
        }, {
            loadingDialog.dismiss()
            // The rate is fetched only after the plan list completes, so the adapter already holds
            // the plans to convert; after a list error no rate is requested.
            getRate()
        }, { response ->
            if (response.code == NetworkConfig.NET_CODE_SUCCESS) {
                response.content?.let {
                    if (it.isNotEmpty()) {
                        // The first plan is preselected so pay works without a tap.
                        val first = it.first()
                        selectedVip = first
                        first.isChoice = true
                    }
                    // Runs for an empty list too, clearing the rows.
                    mVIPAdapter.setNewData(it)
                }
            }
        }))
    }

    private fun getRate() {
        val rateRequest = RetrofitManager.getRate(applicationContext)
        val disposable = rateRequest.subscribeBy({
        }, {
            // Rows are refreshed on completion so the new aboutPrice values appear; the empty
            // error callback leaves plans without an approximate price.
            mVIPAdapter.notifyDataSetChanged()
        }, {
            if (it.code == NetworkConfig.NET_CODE_SUCCESS) {
                // 设置换算后的约合价格
                it.content?.price?.let { rateAmount ->
                    mVIPAdapter.data.forEach { info ->
                        val amount = AmountUtil.multiply(info.price, rateAmount)
                        info.aboutPrice = String.format(
                            "%s %s%s",
                            StringUtil.almostEqual(),
                            it.content!!.symbol,
                            AmountUtil.formatAmount2(amount)
                        )
                    }
                }
            }
        })
        addDisposable(disposable)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Remembers the tapped plan, then sets isChoice true only on that row so exactly one is
        // marked.
        selectedVip = (adapter?.getItem(position) as VIPInfo)
        for (i in 0 until adapter.data.size) {
            (adapter.getItem(i) as VIPInfo).isChoice = position == i
        }
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_payment -> {
                // Without a selected plan a tip dialog is shown instead of the payment dialog.
                if (selectedVip == null) {
                    val builder = BasicDialog.BasicDialogBuilder(this)
                    builder.setTitle(getString(R.string.mine_buy_vip_page_chose_vip_type_tip))
                    builder.create().show()
                } else {
                    mPaymentDialog.show()
                }
            }
        }
    }

    override fun onPaymentSelected(payTypeSwitchInfo: PayTypeSwitchInfo) {
        // Stored before createOrder so shouldPollOrder can check the chosen pay type afterwards.
        this.payTypeInfo = payTypeSwitchInfo
        mPaymentDialog.dismiss()
        createOrder(selectedVip?.id, OrderType.VIP, payTypeSwitchInfo.pay_type)
    }
}
