/*
 * Shows the detail lines of one order, fetched by its id. Launcher.start passes the id as an
 * intent extra. onCreate checks the id, connects the list to the adapter and its empty view, then
 * calls loadOrderInfo. That call shows the loading dialog and fills the adapter on success. On a
 * failure code or a stream error it puts the empty view into an error state whose tap repeats the
 * request.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.data.OrderInfoAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity : BaseActivity() {

    companion object Launcher {
        /**
         * If activity is null, nothing is started; a null or empty orderId is still sent and then
         * rejected in onCreate.
         */
        fun start(activity: BaseActivity?, orderId: String?) {
            Intent(activity, OrderDetailsActivity::class.java).apply {
                putExtra("EXTRA_ORDER_ID", orderId)
            }.run {
                activity?.startActivity(this)
            }
        }
    }

    // Assigned in onCreate only after the extra is found non-empty, so loadOrderInfo must not run
    // before that check.
    private lateinit var orderId: String

    private val orderInfoAdapter = OrderInfoAdapter()

    private lateinit var emptyView: EmptyView

    private fun loadOrderInfo() {
        loadingDialog.show()
        addDisposable(RetrofitManager.getTransactionDetailsInfo(applicationContext, orderId)
                .subscribeBy(onNext = { response ->
                    if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        emptyView.visibility = View.VISIBLE
                        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        emptyView.setOnClickListener { loadOrderInfo() }
                    } else {
                        // A successful response with null content or a null list changes nothing
                        // in the adapter.
                        response.content?.list?.let {
                            orderInfoAdapter.setNewData(it)
                        }
                    }
                }, onError = {
                    it.printStackTrace()
                    emptyView.visibility = View.VISIBLE
                    emptyView.setError(it)
                    emptyView.setOnClickListener { loadOrderInfo() }
                    loadingDialog.dismiss()
                }, onComplete = {
                    loadingDialog.dismiss()
                }))
    }

    // Returns true, so BaseActivity treats this screen as needing a logged-in user.
    override fun requiresLogin(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)

        com.jaeger.library.StatusBarUtil.setLightMode(this)

        val orderId = intent.getStringExtra("EXTRA_ORDER_ID")
        // A missing or empty id closes the screen before any views are wired, so no request is
        // made.
        if (orderId.isNullOrEmpty()) {
            Log.e("OrderDetailsActivity", "mOrderId 不能为空")
            finishAfterTransition()
            return
        }
        this.orderId = orderId

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }

        recycler_view?.setHasFixedSize(true)
        recycler_view?.layoutManager = LinearLayoutManager(applicationContext)
        recycler_view?.adapter = orderInfoAdapter
        // Starts in the no-data state and goes to the adapter as its empty view; loadOrderInfo
        // later switches its status and click handler.
        emptyView = EmptyView(applicationContext)
        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        orderInfoAdapter.emptyView = emptyView

        loadOrderInfo() //加载订单详情
    }
}
