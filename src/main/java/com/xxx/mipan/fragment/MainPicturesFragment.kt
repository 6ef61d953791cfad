/*
 * Shows one album category as a two-column grid that refreshes its first page and appends more
 * pages as the user scrolls. onCreate reads the category that newInstance stored in the arguments
 * and builds a tag from it. onViewCreated wires the adapter, empty view and refresh listener, then
 * starts a refresh. onRefresh and onLoadMoreRequested pick RetrofitManager or DKRetrofitManager by
 * install channel, and each request's subscription is kept in compositeDisposable and also passed
 * with the tag to addDisposable. clearResources cancels pending requests and drops the adapter and
 * empty view when the view or fragment is destroyed.
 */
package com.xxx.mipan.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mipan.hgshequ.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xxx.mipan.AppInfo
import com.xxx.mipan.MyApplication
import com.xxx.mipan.activity.AlbumsActivity
import com.xxx.mipan.activity.MainActivity
import com.xxx.mipan.activity.PhotosActivity
import com.xxx.mipan.adapter.data.AlbumAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.LoadMoreView
import com.xxx.networklibrary.DKRetrofitManager
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.AlbumCategoryInfo
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_main_pictures.*

class MainPicturesFragment : BaseFragment(), BaseQuickAdapter.OnItemChildClickListener,
                             BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    // Read from the arguments in onCreate; it stays null when the fragment has no arguments, and
    // then every request gets a null cate_id.
    private var categoryInfo: AlbumCategoryInfo? = null
    // Built in onCreate from cate_id and cate_title joined by an underscore, so 12 and Travel give
    // "12_Travel"; reading it before onCreate throws because it is lateinit.
    private lateinit var mTag: String

    // Both this and adapter are created in onViewCreated and set to null by clearResources, which
    // is why every use goes through a safe call.
    private var emptyView: EmptyView? = null
    private var adapter: AlbumAdapter? = null

    // clearResources calls clear() rather than dispose(), which keeps this usable if the view is
    // created again after onDestroyView.
    private val compositeDisposable = CompositeDisposable()

    // Reloads the first page from DKRetrofitManager and replaces the grid with the result. The
    // refresh spinner ends as successful only when the response code equals NET_CODE_SUCCESS.
    private fun loadDKHotList() {
        val tag = mTag

        val disposable = DKRetrofitManager.getHotList(applicationContext, categoryInfo?.cate_id)
            .subscribeBy(
                onNext = { response: BaseResponse<ArrayList<AlbumInfo>> ->
                    val success = if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // On a non-zero code the empty view shows a server error. Tapping it calls
                        // onRefresh, which loads the first page again.
                        emptyView?.visibility = View.VISIBLE
                        emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        emptyView?.setOnClickListener { onRefresh(swipe_refresh_layout) }
                        false
                    } else {
                        // A null content skips the list update but still counts as success, so the
                        // spinner ends as successful and the grid keeps its old items.
                        response.content?.let {
                            // An empty list switches the empty view to the no-hot status, and the
                            // adapter still gets the empty list, so old items are cleared.
                            if (it.size == 0) {
                                emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_NO_HOT)
                            }
                            adapter?.setNewData(it)
                        }
                        true
                    }
                    swipe_refresh_layout?.finishRefresh(success)
                },
                onError = { t: Throwable ->
                    t.printStackTrace()
                    emptyView?.visibility = View.VISIBLE
                    emptyView?.setError(t)
                    emptyView?.setOnClickListener { onRefresh(swipe_refresh_layout) }
                    swipe_refresh_layout?.finishRefresh(false)
                },
                onComplete = {}
            )

        // Kept here so clearResources can cancel it, and also under the tag captured when the
        // request started.
        disposable.addTo(compositeDisposable)
        addDisposable(tag, disposable)
    }

    // Appends results from DKRetrofitManager; this call takes only the category id, with no page
    // argument.
    private fun loadDKHotListLoadMore() {
        val tag = mTag

        val disposable = DKRetrofitManager.getHotList(applicationContext, categoryInfo?.cate_id)
            .subscribeBy(
                onNext = { response: BaseResponse<ArrayList<AlbumInfo>> ->
                    if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        adapter?.loadMoreFail()
                    } else {
                        response.content?.let {
                            adapter?.addData(it)
                            // A full page of 10 means more may follow, so the adapter may ask
                            // again; any other count, such as 7, marks the end of the list.
                            if (it.size != 10) {
                                adapter?.loadMoreEnd()
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        }
                    }
                },
                onError = { t: Throwable ->
                    t.printStackTrace()
                    adapter?.loadMoreFail()
                },
                onComplete = {})

        disposable.addTo(compositeDisposable)
        addDisposable(tag, disposable)
    }

    // Reloads the first page and, when exactly 10 items come back, turns on load-more so later
    // pages can be requested.
    private fun loadHotList() {
        val tag = mTag

        // First page from the main server, for installs whose channel is in MyApplication.channels,
        // always requested as page "1".
        val disposable = RetrofitManager
            .getHotList(applicationContext, categoryInfo?.cate_id, "1")
            .subscribeBy(
                onNext = { response: BaseResponse<ArrayList<AlbumInfo>> ->
                    val success = if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        emptyView?.visibility = View.VISIBLE
                        emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        emptyView?.setOnClickListener { onRefresh(swipe_refresh_layout) }
                        false
                    } else {
                        response.content?.let {
                            // Only a full first page of 10 enables load-more; a count from 1 to 9,
                            // or above 10, just fills the grid with no load-more view.
                            when (it.size) {
                                0 -> {
                                    emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_NO_HOT)
                                }
                                10 -> {
                                    adapter?.setLoadMoreView(LoadMoreView())
                                    adapter?.setOnLoadMoreListener(this, recycler_view)
                                }
                            }
                            adapter?.setNewData(it)
                        }
                        true
                    }
                    swipe_refresh_layout?.finishRefresh(success)
                },
                onError = { t: Throwable ->
                    t.printStackTrace()
                    emptyView?.visibility = View.VISIBLE
                    emptyView?.setError(t)
                    emptyView?.setOnClickListener { onRefresh(swipe_refresh_layout) }
                    swipe_refresh_layout?.finishRefresh(false)
                },
                onComplete = {}
            )

        disposable.addTo(compositeDisposable)
        addDisposable(tag, disposable)
    }

    // Appends the next page from RetrofitManager, with the page value taken from getNextPage for
    // the current adapter.
    private fun loadHotListLoadMore() {
        val tag = mTag

        val disposable = RetrofitManager
            .getHotList(applicationContext, categoryInfo?.cate_id, getNextPage(adapter))
            .subscribeBy(
                onNext = { response: BaseResponse<ArrayList<AlbumInfo>> ->
                    if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // A non-success code reports a failed load to the adapter and adds nothing
                        // to the list.
                        adapter?.loadMoreFail()
                    } else {
                        response.content?.let {
                            adapter?.addData(it)
                            // Same page-size rule as the DK load-more: exactly 10 keeps loading
                            // open and any other count ends it.
                            if (it.size != 10) {
                                adapter?.loadMoreEnd()
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        }
                    }
                },
                onError = { t: Throwable ->
                    t.printStackTrace()
                    adapter?.loadMoreFail()
                },
                onComplete = {})

        disposable.addTo(compositeDisposable)
        addDisposable(tag, disposable)
    }

    // Called from both onDestroyView and onDestroy, so on the second run the disposable is already
    // empty and the fields are already null.
    private fun clearResources() {
        compositeDisposable.clear()
        // Detaches the fragment from the refresh layout; the cast gives the null the listener's
        // type.
        swipe_refresh_layout?.setOnRefreshListener(null as OnRefreshListener?)
        emptyView = null
        adapter = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the host window's status bar transparent each time this fragment is created.
        activity?.window?.statusBarColor = Color.TRANSPARENT
        arguments?.let {
            // The non-null cast throws when the arguments lack this key, so the fragment is meant
            // to be built through newInstance.
            categoryInfo = it.getSerializable("ARG_ALBUM_CATEGORY_INFO") as AlbumCategoryInfo
        }

        // String.format prints a null as "null", so a missing category gives the tag "null_null".
        mTag = String.format("%s_%s", categoryInfo?.cate_id, categoryInfo?.cate_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_main_pictures, container, false)

    override fun onDestroy() {
        clearResources()
        super.onDestroy()
    }

    override fun onDestroyView() {
        clearResources()
        super.onDestroyView()
    }

    // Looks the item up by position in the fragment's own adapter; taps on any other child view do
    // nothing, and the cast throws if the host is not MainActivity.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        this.adapter?.getItem(position)?.let {
            when (view?.id) {
                R.id.iv_head_portrait, R.id.tv_title -> {
                    // The head portrait and the title both open that author's albums by uid.
                    AlbumsActivity.start(activity as MainActivity, uid = it.uid)
                }
                R.id.iv_picture -> {
                    // The picture opens the album's photos and passes the tapped view for the
                    // shared-element transition.
                    PhotosActivity.start(
                        activity as MainActivity,
                        albumId = it.album_id,
                        transitionView = view
                    )
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Installs whose channel is in MyApplication.channels use RetrofitManager and all others use
        // DKRetrofitManager. onRefresh applies the same check.
        if (MyApplication.channels.contains(AppInfo.getChannel())) {
            loadHotListLoadMore()
        } else {
            loadDKHotListLoadMore()
        }
    }

    // Runs on a pull, on autoRefresh and when the empty view is tapped after an error; the
    // argument is not used.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (MyApplication.channels.contains(AppInfo.getChannel())) {
            loadHotList()
        } else {
            loadDKHotList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before autoRefresh below, or the first load would never start.
        swipe_refresh_layout?.setOnRefreshListener(this)
        recycler_view?.setHasFixedSize(true)
        // Lays the albums out two per row.
        recycler_view?.layoutManager = GridLayoutManager(context, 2)

        adapter = AlbumAdapter(this)
        recycler_view?.adapter = adapter
        // Starts in the no-hot status until a response sets another one.
        emptyView = EmptyView(applicationContext).apply {
            setStatus(EmptyView.EmptyStatus.STATUS_NO_HOT)
        }
        adapter?.emptyView = emptyView
        adapter?.onItemChildClickListener = this

        // Triggers onRefresh through the listener registered above, which loads the first page.
        swipe_refresh_layout.autoRefresh()
    }

    companion object {
        /**
         * Stores the category under the same key that onCreate reads back.
         */
        fun newInstance(albumCategoryInfo: AlbumCategoryInfo): MainPicturesFragment =
            MainPicturesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("ARG_ALBUM_CATEGORY_INFO", albumCategoryInfo)
                }
            }
    }
}
