/*
 * Shows a two-column grid of followed albums loaded page by page from
 * RetrofitManager.getFollowList. Pull-to-refresh asks for page "1" and replaces the adapter data,
 * while the adapter's load-more callback appends the page given by getNextPage. A page of exactly
 * 10 items leaves load-more open, and any other size ends it. onViewCreated must run first because
 * it creates the adapter and empty view that both loaders use. Child clicks on an item open the
 * album owner's albums or the album's photos, or the login screen when signed out.
 */
package com.xxx.mipan.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.mipan.hgshequ.R
import com.xxx.mipan.activity.AlbumsActivity
import com.xxx.mipan.activity.LoginActivity
import com.xxx.mipan.activity.MainActivity
import com.xxx.mipan.activity.PhotosActivity
import com.xxx.mipan.adapter.data.AlbumAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.XRecyclerView
import com.xxx.mipan.view.XRefreshView
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.rxkotlin.subscribeBy

/**
 * A fragment representing a list of Items.
 */
class FollowFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener,
    OnRefreshListener {

    /**
     * Created in onViewCreated; onRefresh, onLoadMoreRequested and onItemChildClick all read it,
     * so none of them may run before the view exists.
     */
    private lateinit var followAdapter: AlbumAdapter

    /**
     * Shown by the adapter when the list is empty; refresh failures reuse it as a retry button by
     * attaching a click listener that calls onRefresh again.
     */
    private lateinit var emptyView: EmptyView


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Safe-call chain: nothing happens if the fragment has no activity yet.
        activity?.window?.statusBarColor = Color.TRANSPARENT
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_follow, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout)
        // This fragment receives the pull-to-refresh callback, so onRefresh runs on each pull and
        // on autoRefresh.
        swipeRefreshLayout?.setOnRefreshListener(this)

        requireView().findViewById<XRecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        requireView().findViewById<XRecyclerView>(R.id.recycler_view)?.layoutManager = GridLayoutManager(context, 2)
        followAdapter = AlbumAdapter(this)
        requireView().findViewById<XRecyclerView>(R.id.recycler_view)?.adapter = followAdapter

        emptyView = EmptyView(applicationContext)
        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_FOLLOW)
        followAdapter.emptyView = emptyView

        followAdapter.setLoadMoreView(LoadMoreView())
        // Tied to the same recycler view, so reaching the list end calls onLoadMoreRequested.
        followAdapter.setOnLoadMoreListener(this, requireView().findViewById<XRecyclerView>(R.id.recycler_view))
        followAdapter.onItemChildClickListener = this
        // Only signed-in users get an automatic first load; otherwise the grid stays empty with
        // the no-follow state until a manual pull.
        if (accountManager.isLogin) {
            // start refreshing
            swipeRefreshLayout.autoRefresh()
        }
    }

    /**
     * Loads the first page and replaces all adapter data, then reports success or failure to the
     * refresh view so its indicator stops.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // load the first page
        addDisposable(RetrofitManager.getFollowList(applicationContext, "1")
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    //错误页面
                    emptyView.visibility = View.VISIBLE
                    emptyView.setError(it)
                    emptyView.setOnClickListener {
                        // Tapping the error view reruns the first-page request.
                        onRefresh(requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout))
                    }
                    requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout).finishRefresh(false)
                },
                onComplete = {
                },
                onNext = {
                    when (it.code) {
                        0 -> {
                            // Resets the empty view from any earlier error state back to the
                            // no-follow state.
                            emptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_FOLLOW)
                            // A null content skips setNewData, so the old items stay, yet the
                            // refresh still finishes as a success.
                            it.content?.apply {
                                // Example: 10 items keep load-more enabled for the next page; 7
                                // items mark the list as fully loaded.
                                followAdapter.setNewData(this)
                                // check if it has next page
                                if (size != 10)
                                    followAdapter.loadMoreEnd()
                                else
                                    followAdapter.loadMoreComplete()
                            }
                            requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout).finishRefresh(true)
                        }
                        // Code 3 only stops the indicator as failed and leaves the empty view
                        // unchanged.
                        3 -> {
                            requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout).finishRefresh(false)
                        }
                        else -> {
                            // Any other code shows the server-error state, and tapping it retries.
                            emptyView.visibility = View.VISIBLE
                            emptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                            emptyView.setOnClickListener {
                                onRefresh(requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout))
                            }
                            requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout).finishRefresh(false)
                        }
                    }
                }
            ))
    }


    /**
     * Appends the page after the adapter's current data; on error or a non-zero code the load-more
     * view enters its failed state.
     */
    override fun onLoadMoreRequested() {
        addDisposable(
            RetrofitManager.getFollowList(
                applicationContext,
                getNextPage(followAdapter)
            ).subscribeBy(
                onError = {
                    it.printStackTrace()
                    followAdapter.loadMoreFail()
                },
                onComplete = {
                },
                onNext = {
                    when (it.code) {
                        0 -> {
                            // Unlike refresh, a null content here ends paging.
                            it.content?.apply {
                                followAdapter.addData(this)
                                // check if it has next page
                                if (size != 10)
                                    followAdapter.loadMoreEnd()
                                else
                                    followAdapter.loadMoreComplete()
                            } ?: followAdapter.loadMoreEnd()
                        }
                        else -> {
                            followAdapter.loadMoreFail()
                        }
                    }
                }
            ))
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (!accountManager.isLogin) {
            // The host activity is cast to MainActivity, so this fragment expects to live in one.
            LoginActivity.start(activity as MainActivity)
            return
        }
        // An item that is missing at this position yields null, and the let block skips the click.
        val item = followAdapter.getItem(position)
        item?.let {
            when (view?.id) {
                // The avatar or title opens the owner's albums by uid, and the picture opens that
                // album's photos with the clicked view passed along.
                R.id.iv_head_portrait, R.id.tv_title -> {
                    AlbumsActivity.start(activity as MainActivity, it.uid)
                }
                R.id.iv_picture -> {
                    PhotosActivity.start(activity as MainActivity, it.album_id, view)
                }
            }
        }
    }

}
