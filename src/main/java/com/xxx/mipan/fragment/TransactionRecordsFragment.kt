/*
 * Shows a pull-to-refresh, paged list of transaction records for one category, which newInstance
 * passes in as a fragment argument. onCreate reads the category and builds mTag. onViewCreated
 * wires the list, adapter and empty view, then calls autoRefresh, which leads into onRefresh to
 * load page 1. A refresh that returns exactly 10 items turns on load-more, and onLoadMoreRequested
 * then asks for the page from getNextPage. Each successful refresh also pushes the category total
 * to the WalletActivity header. All requests are stored under mTag rather than the base key.
 */
package com.xxx.mipan.fragment

import android.graphics.Color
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
import com.xxx.mipan.activity.TransactionDetailsActivity
import com.xxx.mipan.activity.WalletActivity
import com.xxx.mipan.adapter.data.TransactionRecordsAdapter
import com.xxx.mipan.enums.TransactionRecordPosition
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.XRefreshView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.rxkotlin.subscribeBy

class TransactionRecordsFragment : BaseFragment(), OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    private var adapter: TransactionRecordsAdapter? = null
    private var emptyView: EmptyView? = null
    private var position: TransactionRecordPosition = TransactionRecordPosition.ALL
    /**
     * Stays null until a refresh succeeds and returns content; it then holds that content's "all"
     * value.
     */
    var totalAmount: String? = null
        private set

    /**
     * Set in onViewCreated; once it is null, header updates are skipped.
     */
    private var walletActivity: WalletActivity? = null
    /**
     * Takes the form "<enum name>_<enum value>", so each category gets its own subscription key.
     */
    private lateinit var mTag: String

    companion object {

        /**
         * Stores the category under the same argument key that onCreate reads back.
         */
        fun newInstance(recordPosition: TransactionRecordPosition): TransactionRecordsFragment {
            val fragment = TransactionRecordsFragment()
            val bundle = Bundle()
            bundle.putSerializable("ARG_TRANSACTION_RECORD_POSITION", recordPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * After this call, response callbacks find a null adapter and activity and skip their UI
     * updates.
     */
    fun releaseReferences() {
        adapter = null
        walletActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setStatusBarColor(Color.TRANSPARENT)

        val bundle = arguments
        // Without arguments, the category stays ALL.
        if (bundle != null) {
            position = bundle.getSerializable("ARG_TRANSACTION_RECORD_POSITION") as TransactionRecordPosition
        }

        mTag = String.format("%s_%s", position.name, position.value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_records, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, index: Int) {
        // Looks the item up through the fragment's own adapter rather than the callback parameter;
        // a null item opens nothing.
        this.adapter?.getItem(index)?.let {
            // The cast requires the host to be a WalletActivity and throws otherwise.
            TransactionDetailsActivity.start(activity as WalletActivity, it)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always asks for page "1", and the result replaces the list.
        addDisposable(mTag, RetrofitManager.getTransactionRecord(mApplicationContext, requestType, "1")
            .subscribeBy({ throwable ->
                throwable.printStackTrace()
                // When the request itself fails, the empty view shows the error and tapping it
                // runs the refresh again.
                emptyView?.run {
                    visibility = View.VISIBLE
                    setError(throwable)
                    setOnClickListener {
                        onRefresh(requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout))
                    }
                }
                // Ends the refresh spinner as failed; the success path below is not reached on
                // this branch.
                view?.findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.finishRefresh(false)
            }, {}, { response ->
                var success = true
                // A reply with a non-success code counts as a server error: the empty view shows
                // that status, offers tap-to-retry, and the list is left as it was.
                if (response.code != NetworkConfig.NET_CODE_SUCCESS) {

                    emptyView?.run {
                        visibility = View.VISIBLE
                        setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        setOnClickListener {
                            onRefresh(requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout))
                        }
                    }

                    success = false
                } else {
                    response.content?.let {
                        totalAmount = it.all
                        // Keeps the stored total and the activity header in step for this
                        // category.
                        walletActivity?.setHeader(position, it.all)
                    }

                    response.content?.let {
                        it.list?.let { list ->
                            val size = list.size
                            // An empty list sets the no-data status; setNewData below still runs
                            // and clears old rows.
                            if (size == 0) {
                                emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
                            } else if (size == 10) {
                                adapter?.run {
                                    setLoadMoreView(LoadMoreView())
                                    setOnLoadMoreListener(
                                        this@TransactionRecordsFragment,
                                        this@TransactionRecordsFragment.view?.findViewById<RecyclerView>(R.id.recycler_view)
                                    )
                                }
                            }
                            adapter?.setNewData(list)
                        }
                    }
                }

                // Reports true unless the server code branch set success to false.
                view?.findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.finishRefresh(success)
            }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Same WalletActivity requirement as in onItemClick.
        walletActivity = activity as WalletActivity

        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.setOnRefreshListener(this)

        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(mApplicationContext)
        }

        adapter = TransactionRecordsAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter

        // The adapter shows this view whenever it has no rows.
        emptyView = EmptyView(mApplicationContext)
        emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        adapter?.emptyView = emptyView
        adapter?.setOnItemClickListener(this)

        // Starts the first load through onRefresh.
        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout).autoRefresh()
    }

    override fun onLoadMoreRequested() {
        // For example, 20 loaded rows give 20/10+1 = page "3".
        addDisposable(mTag, RetrofitManager.getTransactionRecord(mApplicationContext, requestType, getNextPage(adapter))
            .subscribeBy({ throwable ->
                throwable.printStackTrace()
                // Marks load-more as failed so the user can trigger it again.
                adapter?.loadMoreFail()
            }, {}, { response ->
                if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                    adapter?.loadMoreFail()
                } else {
                    response.content?.let {
                        it.list?.let { list ->
                            adapter?.addData(list)
                            // A page shorter than 10, such as 7, ends paging; exactly 10 keeps
                            // load-more open.
                            if (list.size != 10) {
                                adapter?.loadMoreEnd()
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        }
                    }
                }
            }))
    }

    // Server-side type code for each transaction category.
    private val requestType: String
        get() = when (position) {
            // The when has no else branch, so a new TransactionRecordPosition constant will not
            // compile until it gets a code here.
            TransactionRecordPosition.ALL -> "4"
            TransactionRecordPosition.COME_IN -> "0"
            TransactionRecordPosition.REBATE -> "2"
            TransactionRecordPosition.RECHARGE -> "3"
            TransactionRecordPosition.WITHDRAW_CASH -> "5"
            TransactionRecordPosition.PAYMENT -> "1"
        }
}
