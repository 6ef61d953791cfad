/*
 * Shows a paged list of sell records for one order status, passed in through the fragment
 * arguments. Once the views are wired, onViewCreated starts an automatic refresh, and onRefresh
 * loads page "1" and replaces the list. When the adapter asks for more, onLoadMoreRequested
 * appends the next page. Both loaders treat a page of exactly 10 items as a sign that more may
 * follow. Clicking a record opens either its photos or its order details, depending on the status.
 * Each request is registered through addDisposable.
 */
package com.xxx.mipan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.mipan.hgshequ.R
import com.xxx.mipan.activity.MySellActivity
import com.xxx.mipan.activity.OrderDetailsActivity
import com.xxx.mipan.activity.PhotosActivity
import com.xxx.mipan.adapter.data.MySellAdapter
import com.xxx.mipan.enums.OrderStatusEnum
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.XRefreshView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.rxkotlin.subscribeBy

/**
 * A simple [Fragment] subclass.
 * Use the [MySellFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MySellFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener,
    OnRefreshListener {

    /**
     * newInstance stores the status in the arguments bundle, so the fragment can be recreated
     * without a custom constructor and still know its status.
     */
    companion object Factory {

        private const val ARG_SELL_STATUS = "ARG_SELL_STATUS"

        fun newInstance(sellStatus: String) =
            MySellFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SELL_STATUS, sellStatus)
                }
            }
    }

    /**
     * Chooses both the status sent to the server and what an item click opens; it stays
     * NON_PAYMENT when no argument is given.
     */
    private var sellStatus: String = OrderStatusEnum.NON_PAYMENT.code
    private lateinit var mMySellAdapter: MySellAdapter
    private lateinit var mEmptyView: EmptyView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default is also used when the bundle exists but lacks the key.
            sellStatus = it.getString(ARG_SELL_STATUS, OrderStatusEnum.NON_PAYMENT.code)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_sell_paid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.let {
            it.setOnRefreshListener(this)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.setHasFixedSize(true)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(applicationContext)
        }
        // The adapter and empty view are lateinit and must be assigned before autoRefresh below,
        // since onRefresh reads both.
        mMySellAdapter = MySellAdapter(applicationContext)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.adapter = mMySellAdapter
        }
        mEmptyView = EmptyView(applicationContext)
        mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        // The adapter shows this view whenever its list is empty; it starts in the no-data state.
        mMySellAdapter.emptyView = mEmptyView
        mMySellAdapter.setLoadMoreView(LoadMoreView())
        // Binds load-more to the recycler view so scrolling near the end calls
        // onLoadMoreRequested.
        mMySellAdapter.setOnLoadMoreListener(this, requireView().findViewById(R.id.recycler_view))
        mMySellAdapter.onItemClickListener = this

        // Triggers onRefresh through the refresh layout, so the first page loads only after all
        // wiring above is in place.
        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout).autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Reloads the first page of sell records
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // On error, the empty view shows the error and tapping it retries the refresh; the spinner
        // is finished as failed.
        addDisposable(
            RetrofitManager.getSellRecord(applicationContext, sellStatus, "1")
                .subscribeBy(
                    onError = {
                        it.printStackTrace()
                        mEmptyView.visibility = View.VISIBLE
                        mEmptyView.setError(it)
                        mEmptyView.setOnClickListener { onRefresh(requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout)) }
                        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout)
                            .finishRefresh(false)
                    },
                    onComplete = {}
                    ,
                    onNext = {
                        var success = false
                        if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                            // A non-success response code leaves success false and offers a
                            // tap-to-retry on the server-error view.
                            mEmptyView.visibility = View.VISIBLE
                            mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                            mEmptyView.setOnClickListener {
                                onRefresh(
                                    requireView().findViewById<XRefreshView>(
                                        R.id.swipe_refresh_layout
                                    )
                                )
                            }
                        } else {
                            mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
                            it.content?.let {
                                // setNewData replaces the current list, so a refresh discards
                                // earlier pages.
                                mMySellAdapter.setNewData(it)
                                // Ten is the page size: 7 items means this is the last page, so
                                // loading ends; exactly 10 leaves load-more enabled, which can
                                // cost one extra request when the last page is full.
                                if (it.size != 10) {
                                    mMySellAdapter.loadMoreEnd()
                                } else {
                                    mMySellAdapter.loadMoreComplete()
                                }
                            }
                            // Counts as success even when content is null, in which case the list
                            // is left unchanged.
                            success = true
                        }
                        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout)
                            .finishRefresh(success)
                    })
        )
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position with no item makes the click do nothing.
        val item = mMySellAdapter.getItem(position)
        item?.let {
            // The cast requires the host to be MySellActivity. NON_PAYMENT opens the album's
            // photos with the clicked view, PAYMENT opens details by order number, and any other
            // status does nothing.
            if (sellStatus == OrderStatusEnum.NON_PAYMENT.code) {
                PhotosActivity.start(activity as MySellActivity, it.album_id, view)
            } else if (sellStatus == OrderStatusEnum.PAYMENT.code) {
                OrderDetailsActivity.start(activity as MySellActivity, it.order_no)
            }
        }
    }

    /**
     * The page number comes from getNextPage using the adapter's current state.
     */
    override fun onLoadMoreRequested() {
        addDisposable(
            RetrofitManager.getSellRecord(
                applicationContext,
                sellStatus,
                getNextPage(mMySellAdapter)
            ).subscribeBy(
                onError = {
                    it.printStackTrace()
                    mMySellAdapter.loadMoreFail()
                }, onComplete = {},
                onNext = {
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // Marking the load as failed lets the adapter offer another load-more
                        // attempt.
                        mMySellAdapter.loadMoreFail()
                    } else {
                        // A null content ends loading, like an empty page.
                        it.content?.let {
                            // addData appends after the existing items, unlike setNewData in
                            // onRefresh.
                            mMySellAdapter.addData(it)
                            if (it.size != 10) {
                                mMySellAdapter.loadMoreEnd()
                            } else {
                                mMySellAdapter.loadMoreComplete()
                            }
                        } ?: mMySellAdapter.loadMoreEnd()
                    }
                })
        )
    }
}
