/*
 * Shows the user's withdraw cash records in a pull-to-refresh list with load-more paging. onCreate
 * wires the refresh layout, the adapter, its empty view and the load-more listener, then starts an
 * automatic refresh that runs onRefresh. A refresh replaces the list and ends paging, while a
 * load-more fetches from the same call again and appends the result. Every subscription is handed
 * to addDisposable, and Launcher.start opens the screen from another BaseActivity.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xxx.mipan.adapter.data.WithdrawCashRecordsAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.LoadMoreView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.activity_withdraw_cash_records.*

class WithdrawCashRecordsActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    // Created with the instance, so it exists before onCreate attaches it to the recycler.
    private val adapter : WithdrawCashRecordsAdapter = WithdrawCashRecordsAdapter()

    // Assigned in onCreate before autoRefresh, so the refresh callbacks can always reach it.
    private lateinit var mEmptyView : EmptyView

    override fun requiresLogin(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_cash_records)
        StatusBarUtil.setLightMode(this)

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }

        swipe_refresh_layout?.setOnRefreshListener(this)
        recycler_view?.setHasFixedSize(true)
        recycler_view?.layoutManager = LinearLayoutManager(applicationContext)
        recycler_view?.adapter = adapter

        // Starts in the no-data status, which the adapter shows whenever its list is empty.
        mEmptyView = EmptyView(applicationContext)
        mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        adapter.emptyView = mEmptyView
        adapter.setLoadMoreView(LoadMoreView())
        adapter.setOnLoadMoreListener(this, recycler_view)
        // The first load takes the same path as a pull by the user.
        swipe_refresh_layout.autoRefresh()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {

        // The call takes no page or offset.
        val withdrawCashRecords = RetrofitManager.getWithdrawCashRecords(applicationContext)
        addDisposable(withdrawCashRecords.subscribeBy(
                onError = {
                    it.printStackTrace()
                    mEmptyView.setVisibility(View.VISIBLE)
                    mEmptyView.setError(it)
                    mEmptyView.setOnClickListener {
                        // Tapping the empty view repeats the refresh, and each tap starts another
                        // subscription.
                        onRefresh(swipe_refresh_layout)
                    }
                    swipe_refresh_layout.finishRefresh(false)
                },
                onComplete = {
                },
                onNext = {
                    val success: Boolean
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // A reply with a non-success code shows the server-error status and ends
                        // the refresh as failed.
                        mEmptyView.visibility = View.VISIBLE
                        mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        mEmptyView.setOnClickListener {
                            onRefresh(swipe_refresh_layout)
                        }
                        success = false
                    } else {
                        val listData = it.content
                        // Null content keeps the old rows and leaves paging open, yet the refresh
                        // still counts as a success.
                        listData?.let {
                            adapter.setNewData(it)
                            // The request takes no page, so the answer is the whole list and
                            // paging ends here.
                            adapter.loadMoreEnd()
                        }
                        success = true
                    }
                    swipe_refresh_layout.finishRefresh(success)
                }
        ))
    }

    // The same request as refresh, with no page argument, and its rows are appended rather than
    // replacing the list.
    override fun onLoadMoreRequested() {
        val withdrawCashRecords = RetrofitManager.getWithdrawCashRecords(applicationContext)

        addDisposable(withdrawCashRecords.subscribeBy(
                onError = {
                    it.printStackTrace()
                    adapter.loadMoreFail()
                },
                onComplete = {
                },
                onNext = {
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // Puts the footer into its failed state so the user can try again.
                        adapter.loadMoreFail()
                    } else {
                        val listData = it.content

                        listData?.let {
                            adapter.addData(it)

                            // Ten rows count as a full page, so more may follow: 10 rows calls
                            // loadMoreComplete, while 7 rows, or null content, ends paging.
                            if (it.size != 10) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        } ?: adapter.loadMoreEnd()
                    }
                }
        ))
    }

    companion object Launcher {

        /**
         * A null activity starts nothing.
         */
        fun start(baseActivity: BaseActivity?) {
            baseActivity?.startActivity(Intent(baseActivity, WithdrawCashRecordsActivity::class.java))
        }
    }
}
