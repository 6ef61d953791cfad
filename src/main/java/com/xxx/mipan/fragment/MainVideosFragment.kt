/*
 * Shows a two-column grid of videos for one album category, fetched through
 * RetrofitManager.getVideoList. The category arrives serialized in the arguments and is read in
 * onCreate, which also builds the tag under which each request is handed to addDisposable.
 * onViewCreated wires the refresh layout, grid, adapter and empty view, then calls autoRefresh,
 * which loads page 1 through onRefresh. A first page of exactly 10 items turns on paging, and
 * onLoadMoreRequested then appends pages until one has a size other than 10. releaseResources
 * drops subscriptions and view references when the view or the fragment is destroyed.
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
import com.xxx.mipan.activity.BaseActivity
import com.xxx.mipan.adapter.data.VideoAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.XRecyclerView
import com.xxx.mipan.view.XRefreshView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.VideoType
import com.xxx.networklibrary.response.AlbumCategoryInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MainVideosFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, OnRefreshListener {
    companion object {
        /**
         * Stores the category under the same key that onCreate reads back, so the two strings must
         * stay identical.
         */
        fun newInstance(albumCategoryInfo: AlbumCategoryInfo): MainVideosFragment {
            return MainVideosFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("ARG_ALBUM_CATEGORY_INFO", albumCategoryInfo)
                }
            }
        }
    }

    /**
     * Set in onCreate as "cate_id_cate_title", e.g. id 5 and title "Hot" give "5_Hot", or
     * "null_null" with no category; it must be set before either request method runs.
     */
    private lateinit var mTag: String

    private var categoryInfo: AlbumCategoryInfo? = null

    private var emptyView: EmptyView? = null
    private var videoAdapter: VideoAdapter? = null

    private val disposables = CompositeDisposable()

    /**
     * Called from both onDestroyView and onDestroy, so it must tolerate running twice: by the
     * second call view is null and the fields are already null. clear() disposes the held
     * subscriptions but leaves the composite able to take new ones.
     */
    private fun releaseResources() {
        disposables.clear()

        view?.findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.setOnRefreshListener(null)

        emptyView = null
        videoAdapter = null
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always asks for page "1", whatever has already been loaded.
        addDisposable(mTag, RetrofitManager.getVideoList(applicationContext, categoryInfo?.cate_id, "1").
                subscribeBy(
                        onError = {
                            it.printStackTrace()
                            emptyView?.visibility = View.VISIBLE
                            emptyView?.setError(it)
                            emptyView?.setOnClickListener {
                                // Tapping the error view retries the refresh; requireView throws
                                // if the tap arrives after the view is gone.
                                onRefresh(requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout))
                            }
                            view?.findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.finishRefresh(false)
                        },
                        onComplete = { },
                        onNext = {
                            val isSuccess = if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                // A non-success code shows the server-error state with the same
                                // retry tap and reports the refresh as failed.
                                emptyView?.visibility = View.VISIBLE
                                emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                                emptyView?.setOnClickListener {
                                    onRefresh(requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout))
                                }
                                false
                            } else {
                                // A null content list leaves the adapter untouched but still
                                // reports success.
                                it.content?.run {
                                    // Empty pages show the no-data state, and pages of any size
                                    // other than 0 or 10 are shown with no paging.
                                    when (size) {
                                        0 -> {
                                            emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
                                        }
                                        // A full page of 10 items means more may follow
                                        10 -> {
                                            // Paging is switched on only here, so later pages are
                                            // never requested unless the first one is full.
                                            videoAdapter?.setLoadMoreView(LoadMoreView())
                                            videoAdapter?.setOnLoadMoreListener(this@MainVideosFragment, view?.findViewById<XRecyclerView>(R.id.recycler_view))
                                        }
                                        else -> {

                                        }
                                    }
                                    // Replaces the whole list, discarding any pages appended
                                    // earlier.
                                    videoAdapter?.setNewData(this)
                                }
                                true
                            }
                            view?.findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.finishRefresh(isSuccess)
                        }
                ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.statusBarColor = Color.TRANSPARENT

        arguments?.apply {
            // The cast is to a non-null type, so arguments that exist but lack this key make it
            // throw.
            categoryInfo = getSerializable("ARG_ALBUM_CATEGORY_INFO") as AlbumCategoryInfo
        }
        mTag = String.format("%s_%s", categoryInfo?.cate_id, categoryInfo?.cate_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_videos, container, false)
    }

    override fun onDestroy() {
        releaseResources()
        super.onDestroy()
    }

    override fun onDestroyView() {
        releaseResources()
        super.onDestroyView()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Clicks on a position with no item or no id are ignored; the host activity must be a
        // BaseActivity or the cast throws.
        videoAdapter?.getItem(position)?.id?.let {
            (activity as BaseActivity).startVideoPlayer(it, VideoType.VIDEO, view)
        }
    }

    override fun onLoadMoreRequested() {
        // The page number comes from getNextPage, given the adapter.
        addDisposable(mTag, RetrofitManager.getVideoList(applicationContext,
                categoryInfo?.cate_id, getNextPage(videoAdapter)).
                subscribeBy(
                        onError = {
                            it.printStackTrace()
                            videoAdapter?.loadMoreFail()
                        },
                        onComplete = { },
                        onNext = {
                            if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                // Marks the load-more footer as failed instead of ending paging.
                                videoAdapter?.loadMoreFail()
                            } else {
                                it.content?.run {
                                    videoAdapter?.addData(this)
                                    // Appends first, then stops paging on a short page, e.g. 7
                                    // items gives loadMoreEnd, while exactly 10 keeps it open.
                                    if (size != 10) {
                                        videoAdapter?.loadMoreEnd()
                                    } else {
                                        videoAdapter?.loadMoreComplete()
                                    }
                                }
                            }
                        }
                ))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before autoRefresh below, which reaches onRefresh only through this listener.
        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout)?.setOnRefreshListener(this)

        requireView().findViewById<XRecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        // Two columns per row.
        requireView().findViewById<XRecyclerView>(R.id.recycler_view)?.layoutManager = GridLayoutManager(context, 2)

        videoAdapter = VideoAdapter(this)

        requireView().findViewById<XRecyclerView>(R.id.recycler_view)?.adapter = videoAdapter

        // Starts in the no-data state until the first response sets its real status.
        emptyView = EmptyView(applicationContext).apply {
            setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        }
        videoAdapter?.setEmptyView(emptyView)

        videoAdapter?.setOnItemClickListener(this)
        // Starts the first load as soon as the views are wired.
        requireView().findViewById<XRefreshView>(R.id.swipe_refresh_layout).autoRefresh()
    }
}
