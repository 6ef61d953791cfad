/*
 * Shows the detail rows of one transaction. start() puts a TransactionInfo into the intent, and
 * onCreate reads it back, closing at once if order_no is null or empty. onCreate then sets up the
 * list and its EmptyView before loadTransactionDetails fetches rows by order number. Rows go into
 * the adapter, while errors or a non-success code show the EmptyView, which retries on tap.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.data.OrderInfoAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.XRecyclerView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.TransactionInfo
import io.reactivex.rxkotlin.subscribeBy

class TransactionDetailsActivity : BaseActivity() {

    companion object {
        private val TAG = TransactionDetailsActivity::class.java.simpleName
        fun start(activity: BaseActivity?, transactionInfo: TransactionInfo?) {
            val intent = Intent(activity, TransactionDetailsActivity::class.java)
            // The key must match the one read back in onCreate.
            intent.putExtra("EXTRA_TRANSACTION_INFO", transactionInfo)
            activity?.startActivity(intent)
        }
    }

    private var transactionInfo: TransactionInfo? = null
    private lateinit var emptyView: EmptyView
    private val adapter = OrderInfoAdapter()

    private fun loadTransactionDetails() {
        loadingDialog.show()
        // Shows the loading dialog, which is dismissed on both error and completion, and registers
        // the subscription through addDisposable.
        addDisposable(RetrofitManager.getTransactionDetailsInfo(applicationContext, transactionInfo?.order_no).subscribeBy(
                onError = {
                    it.printStackTrace()
                    emptyView.visibility = View.VISIBLE
                    emptyView.setError(it)
                    emptyView.setOnClickListener {
                        // A tap retries the whole request, showing the loading dialog again.
                        loadTransactionDetails()
                    }
                    loadingDialog.dismiss()
                },
                onComplete = {
                    loadingDialog.dismiss()
                },
                onNext = { response ->
                    if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // A response that arrives but carries a code other than NET_CODE_SUCCESS
                        // is shown as a server error rather than as a network error.
                        emptyView.visibility = View.VISIBLE
                        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        emptyView.setOnClickListener {
                            loadTransactionDetails()
                        }
                    } else {
                        // A success with null content or a null list leaves the adapter's data
                        // unchanged.
                        response.content?.let { content ->
                            content.list?.let { list ->
                                adapter.setNewData(list)
                            }
                        }
                    }
                }
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_details)
        StatusBarUtil.setLightMode(this)

        // The local shadows the field, which is only assigned after the check, so
        // loadTransactionDetails always sees a non-empty order_no.
        val transactionInfo = intent.getSerializableExtra("EXTRA_TRANSACTION_INFO") as TransactionInfo?
        if (transactionInfo?.order_no.isNullOrEmpty()) {
            finishAfterTransition()
            Log.i(TAG, "TransactionInfo is null or order_no is null")
            return
        }
        this.transactionInfo = transactionInfo

        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener {
            finishAfterTransition()
        }
        findViewById<XRecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        findViewById<XRecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(applicationContext)
        findViewById<XRecyclerView>(R.id.recycler_view)?.adapter = adapter

        // Must be created before loadTransactionDetails runs, since its callbacks use this
        // lateinit field; it starts in the no-data state.
        emptyView = EmptyView(applicationContext)
        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        adapter.setEmptyView(emptyView)

        loadTransactionDetails()
    }

    /**
     * Requires a logged-in user.
     */
    override fun requiresLogin() = true
}
