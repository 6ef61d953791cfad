/*
 * Shows one album category's small videos in a two-column grid, with pull-to-refresh and paged
 * loading. newInstance puts the category into the arguments, and onCreate reads it back and builds
 * a tag from it. onViewCreated wires up the list and then calls autoRefresh, which leads into
 * onRefresh for page 1. A full first page of 10 items turns on load-more, so onLoadMoreRequested
 * fetches later pages until a shorter page arrives. Each request subscription goes both into the
 * local CompositeDisposable and, with the tag, into addDisposable, and release clears them when
 * the view or the fragment is destroyed.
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
import com.xxx.mipan.activity.BaseActivity
import com.xxx.mipan.adapter.data.VideoAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.LoadMoreView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.VideoType
import com.xxx.networklibrary.response.AlbumCategoryInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_main_small_videos.*

private const val ARG_ALBUM_CATEGORY_INFO = "ARG_ALBUM_CATEGORY_INFO"

class MainSmallVideosFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

    /**
     * Built in onCreate as id_title: cate_id 3 with title News gives "3_News", and a missing
     * category gives "null_null" because %s prints null. It is passed with every subscription to
     * addDisposable.
     */
    private lateinit var mTag: String

    private var videoAdapter: VideoAdapter? = null

    private var albumCategoryInfo: AlbumCategoryInfo? = null
    private var emptyView: EmptyView? = null

    /**
     * Holds every request subscription this fragment starts, so release can cancel them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.window?.apply {
            statusBarColor = Color.TRANSPARENT
        }

        arguments?.let {
            // newInstance always stores this key, so the non-null cast holds for fragments created
            // through it.
            albumCategoryInfo = it.getSerializable(ARG_ALBUM_CATEGORY_INFO) as AlbumCategoryInfo
        }

        // 获取标签
        mTag = String.format(
            "%s_%s",
            albumCategoryInfo?.cate_id,
            albumCategoryInfo?.cate_title
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_small_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipe_refresh_layout?.setOnRefreshListener(this)

        recycler_view?.setHasFixedSize(true)
        // Two items per row.
        recycler_view?.layoutManager = GridLayoutManager(context, 2)

        // 创建适配器
        videoAdapter = VideoAdapter(this)
        recycler_view?.adapter = videoAdapter

        // 空页面
        val emptyView = EmptyView(applicationContext).apply {
            setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        }
        this@MainSmallVideosFragment.emptyView = emptyView
        // The adapter shows this view while its data is empty, and the request callbacks later
        // switch its status between no-data and error.
        videoAdapter?.emptyView = emptyView

        // 设置点击事件
        videoAdapter?.onItemClickListener = this

        // 第一次加载时，显示动画效果
        swipe_refresh_layout.autoRefresh()
    }

    /**
     * Always requests page "1", whether it comes from a pull, the first autoRefresh or a tap on
     * the error view.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val disposable = RetrofitManager.getSmallVideoList(
            applicationContext,
            albumCategoryInfo?.cate_id,
            "1"
        ).subscribeBy(
            onNext = { response ->
                var succeed = false

                when {
                    // Any non-success code shows the server-error state, and tapping the empty
                    // view runs this page-1 request again.
                    response.code != NetworkConfig.NET_CODE_SUCCESS -> {
                        // 显示错误页面
                        emptyView?.visibility = View.VISIBLE
                        emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        emptyView?.setOnClickListener {
                            onRefresh(swipe_refresh_layout)
                        }
                    }
                    else -> {
                        response.content?.let { content ->
                            if (content.size == 0) {
                                emptyView?.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
                            } else if (content.size == 10) {
                                // Load-more is turned on only when the first page holds exactly 10
                                // items; with 7 items no later page is ever requested.
                                videoAdapter?.setLoadMoreView(LoadMoreView())
                                videoAdapter?.setOnLoadMoreListener(
                                    this@MainSmallVideosFragment,
                                    recycler_view
                                )
                            }

                            // Replaces all list data, so a refresh drops any pages appended
                            // earlier.
                            videoAdapter?.setNewData(content)
                        }

                        // Counts as success even when content is null, because only the response
                        // code is checked.
                        succeed = true
                    }
                }


                swipe_refresh_layout?.finishRefresh(succeed)
            },
            onError = { throwable ->
                throwable.printStackTrace()

                emptyView?.visibility = View.VISIBLE
                emptyView?.setError(throwable)
                emptyView?.setOnClickListener {
                    onRefresh(swipe_refresh_layout)
                }

                swipe_refresh_layout?.finishRefresh(false)
            },
            onComplete = {

            }
        )
        disposables.add(disposable)
        addDisposable(mTag, disposable)
    }

    override fun onDestroyView() {
        release()

        super.onDestroyView()
    }

    override fun onDestroy() {
        // release runs a second time here; clearing an empty container does nothing and both
        // fields are already null.
        release()

        super.onDestroy()
    }

    private fun release() {
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add new ones.
        disposables.clear()

        // The typed null picks the OnRefreshListener overload, so the layout no longer calls back
        // into this fragment.
        swipe_refresh_layout?.setOnRefreshListener(null as OnRefreshListener?)

        emptyView = null
        videoAdapter = null
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MainSmallVideosFragment.
         */
        fun newInstance(albumCategoryInfo: AlbumCategoryInfo) =
            MainSmallVideosFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_ALBUM_CATEGORY_INFO, albumCategoryInfo)
                }
            }
    }

    override fun onLoadMoreRequested() {
        // Asks for the page that getNextPage derives from the adapter, within the same category as
        // onRefresh.
        val disposable = RetrofitManager.getSmallVideoList(
            applicationContext,
            albumCategoryInfo?.cate_id,
            getNextPage(videoAdapter)
        ).subscribeBy(
            onNext = { response ->
                when {
                    response.code != NetworkConfig.NET_CODE_SUCCESS -> {
                        // Marks the load-more footer as failed instead of ending paging, so
                        // loading can be tried again.
                        videoAdapter?.loadMoreFail()
                    }
                    else -> {
                        response.content?.let { content ->
                            videoAdapter?.addData(content)

                            when {
                                // 10 items keep load-more open for another page, while 0 to 9 end
                                // it because a short page is taken as the last one.
                                content.size != 10 -> {
                                    videoAdapter?.loadMoreEnd()
                                }
                                else -> {
                                    videoAdapter?.loadMoreComplete()
                                }
                            }
                        }
                    }
                }
            },
            onError = { throwable ->
                throwable.printStackTrace()

                videoAdapter?.loadMoreFail()
            },
            onComplete = {

            }
        )
        disposables.add(disposable)
        addDisposable(mTag, disposable)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Items without an id do nothing, and the hosting activity must be a BaseActivity or the
        // cast throws.
        videoAdapter?.getItem(position)?.let { video ->
            video.id?.let { videoId ->
                (activity as BaseActivity).startVideoPlayer(videoId, VideoType.SMALL_VIDEO, view)
            }
        }
    }
}
