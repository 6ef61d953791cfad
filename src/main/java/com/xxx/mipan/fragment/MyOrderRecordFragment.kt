/*
 * Shows one order-status tab of the user's order records as a two-column list that loads its pages
 * from the network. The status string arrives in the arguments bundle built by newInstance, is
 * read in onCreate, and is sent with every request. onViewCreated wires up the list, its empty
 * view, the load-more footer and the click listeners, then calls autoRefresh. That triggers
 * onRefresh, which loads page "1"; later pages are appended by onLoadMoreRequested. Item clicks
 * open an album, fetch video info before starting a player, or open a blockchain link, and each
 * path casts the host activity to a specific type.
 */
package com.xxx.mipan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mipan.hgshequ.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xxx.mipan.activity.BaseActivity
import com.xxx.mipan.activity.MyOrderRecordActivity
import com.xxx.mipan.activity.PhotosActivity
import com.xxx.mipan.activity.WebViewActivity
import com.xxx.mipan.adapter.data.MyOrderAdapter
import com.xxx.mipan.enums.OrderStatusEnum
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.VideoType
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_my_order.*

class MyOrderRecordFragment() : BaseFragment(),
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        OnRefreshListener {

    companion object {

        private const val ARG_ORDER_STATUS = "ARG_ORDER_STATUS"

        /**
         * Puts the status into the arguments bundle rather than a field, so the framework can hand
         * it back when it recreates the fragment.
         */
        fun newInstance(orderStatus: String): MyOrderRecordFragment {
            return MyOrderRecordFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ORDER_STATUS, orderStatus)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_order, container, false )
    }

    private lateinit var mMyOrderAdapter: MyOrderAdapter
    // This is the fallback when no arguments are set, so a fragment built without newInstance
    // lists the non-payment status.
    private var orderStatus: String = OrderStatusEnum.NON_PAYMENT.code
    private lateinit var mEmptyView: EmptyView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default also applies when the key is missing or holds null, so orderStatus stays
            // non-null.
            orderStatus = it.getString(ARG_ORDER_STATUS, OrderStatusEnum.NON_PAYMENT.code)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipe_refresh_layout?.setOnRefreshListener(this)

        recycler_view?.setHasFixedSize(true)
        recycler_view?.layoutManager = GridLayoutManager(applicationContext, 2)

        mMyOrderAdapter = MyOrderAdapter(applicationContext, this)
        recycler_view?.adapter = mMyOrderAdapter

        // The adapter shows this view whenever its data is empty, so it starts in the no-data
        // state until a load reports an error.
        mEmptyView = EmptyView(applicationContext).apply {
            setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        }
        mMyOrderAdapter.emptyView = mEmptyView
        mMyOrderAdapter.setLoadMoreView(LoadMoreView())
        // Passing the recycler view lets the adapter call onLoadMoreRequested when the user
        // scrolls near the end of the list.
        mMyOrderAdapter.setOnLoadMoreListener(this, recycler_view)
        mMyOrderAdapter.onItemClickListener = this
        mMyOrderAdapter.onItemChildClickListener = this

        // Starts the first load
        swipe_refresh_layout.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Items without an album_id are ignored. Types other than album, video and small video fall
    // through the when and do nothing.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        mMyOrderAdapter.getItem(position)?.let {
            val albumId = it.album_id ?: return
            when (it.type) {
                OrderType.ALBUM.code -> {
                    (activity as MyOrderRecordActivity).let { activity ->
                        PhotosActivity.start(activity,
                                albumId,
                                view)
                    }
                }
                OrderType.VIDEO.code, OrderType.SMALL_VIDEO.code -> {
                    // Both video order types share this path and differ only in the VideoType sent
                    // to the server and to the player.
                    val videoType = if (it.type == OrderType.VIDEO.code) VideoType.VIDEO else VideoType.SMALL_VIDEO
                    (activity as BaseActivity).loadingDialog.show()
                    // The loading dialog is dismissed on either error or completion, so it does
                    // not stay on screen when the request fails.
                    addDisposable(RetrofitManager.getVideoInfo(applicationContext, albumId, videoType)
                            .subscribeBy(onError = {
                                it.printStackTrace()
                                (activity as BaseActivity).loadingDialog.dismiss()
                            }, onComplete = {
                                (activity as BaseActivity).loadingDialog.dismiss()
                            }, onNext = {
                                when (it.code) {
                                    // Code 0 is success. If content is null, nothing opens and the
                                    // dialog still closes on completion.
                                    0 -> {
                                        it.content?.let {
                                            (activity as BaseActivity).startVideoPlayer(
                                                    it.id,
                                                    videoType,
                                                    view)
                                        }
                                    }
                                    else -> {
                                        // For any non-zero code, the server's own message is shown
                                        // to the user.
                                        ToastUtil.showToast(
                                                applicationContext,
                                                it.message)
                                    }
                                }
                            }))
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always asks for page "1" and later replaces the whole list, which discards
        // pages that were appended earlier.
        addDisposable(RetrofitManager.getOrderRecord(applicationContext, orderStatus, "1")
                .subscribeBy(onError = {
                    it.printStackTrace()
                    mEmptyView.visibility = View.VISIBLE
                    mEmptyView.setError(it)
                    mEmptyView.setOnClickListener {
                        // Tapping the error view calls onRefresh directly, without the refresh
                        // header animation.
                        onRefresh(swipe_refresh_layout)
                    }
                    swipe_refresh_layout.finishRefresh(false)
                }, onComplete = {
                }, onNext = {
                    when (it.code) {
                        0 -> {
                            // Resets the empty view in case an earlier failure left it showing an
                            // error.
                            mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
                            it.content?.let { orders ->
                                mMyOrderAdapter.setNewData(orders)
                                // A page shorter than 10 items is the last one
                                if (orders.size != 10) {
                                    // For example, 7 orders ends paging, while exactly 10 leaves
                                    // paging open. A full last page then costs one more request,
                                    // which ends paging when it returns fewer than 10 items.
                                    mMyOrderAdapter.loadMoreEnd()
                                } else {
                                    mMyOrderAdapter.loadMoreComplete()
                                }
                            }
                            // Reports success even when content is null. In that case the old list
                            // and load-more state are kept.
                            swipe_refresh_layout.finishRefresh(true)
                        }
                        else -> {
                            mEmptyView.visibility = View.VISIBLE
                            // A non-zero code is treated as a server error; the list is left
                            // unchanged.
                            mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                            mEmptyView.setOnClickListener {
                                onRefresh(swipe_refresh_layout)
                            }
                            swipe_refresh_layout.finishRefresh(false)
                        }
                    }
                }))
    }

    override fun onLoadMoreRequested() {
        // The page number comes from getNextPage, which works from the adapter's current state.
        addDisposable(RetrofitManager.getOrderRecord(applicationContext, orderStatus, getNextPage(mMyOrderAdapter))
                .subscribeBy(onError = {
                    it.printStackTrace()
                    mMyOrderAdapter.loadMoreFail()
                }, onComplete = {
                }, onNext = {
                    when (it.code) {
                        0 -> {
                            // Uses the same 10-item rule as onRefresh. A null content ends paging
                            // instead of leaving the footer spinning.
                            it.content?.let { orders ->
                                mMyOrderAdapter.addData(orders)
                                if (orders.size != 10) {
                                    mMyOrderAdapter.loadMoreEnd()
                                } else {
                                    mMyOrderAdapter.loadMoreComplete()
                                }
                            } ?: mMyOrderAdapter.loadMoreEnd()
                        }
                        else -> {
                            // Marks the footer as failed rather than ended, so loading more is not
                            // shut off for good.
                            mMyOrderAdapter.loadMoreFail()
                        }
                    }
                }))
    }

    // Only items that have a blockchain_url react; the URL opens in a web view over the host
    // activity.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        mMyOrderAdapter.getItem(position)?.let {
            val url = it.blockchain_url ?: return
            (activity as MyOrderRecordActivity).let { activity ->
                WebViewActivity.start(activity, url)
            }
        }
    }
}
