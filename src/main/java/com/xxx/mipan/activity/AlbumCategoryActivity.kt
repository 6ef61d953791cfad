/*
 * Shows a list of album categories loaded from a server and returns the one the user taps to the
 * activity that started it. onCreate wires the list, its empty view and the refresh layout, then
 * starts the first load through the refresh listener, so the first load and pull-to-refresh share
 * onRefresh. Load failures show the empty view, and tapping it retries. A tap on a row puts the
 * category in the result Intent and closes the screen.
 */
package com.xxx.mipan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mipan.hgshequ.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xxx.mipan.AppInfo
import com.xxx.mipan.MyApplication
import com.xxx.mipan.adapter.data.CategoryAdapter
import com.xxx.mipan.view.EmptyView
import com.xxx.networklibrary.DKRetrofitManager
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.CateType

import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_album_category.*

/**
 * 查看后台类别
 */
class AlbumCategoryActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

    companion object {
        /**
         * The caller gets the chosen category in onActivityResult under requestCode, as the extra
         * "EXTRA_CATEGORY_INFO".
         */
        fun start(activity: BaseActivity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AlbumCategoryActivity::class.java), requestCode)
        }
    }

    private val adapter = CategoryAdapter()
    // Set in onCreate before the first refresh, since the load callbacks use it.
    private lateinit var emptyView: EmptyView
    override fun requiresLogin(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_category)
        com.jaeger.library.StatusBarUtil.setLightMode(this)

        ib_toolbar_left_icon.setOnClickListener { finishAfterTransition() }

        swipe_refresh_layout.setOnRefreshListener(this)

        recycler_view?.setHasFixedSize(true)
        recycler_view?.layoutManager = LinearLayoutManager(applicationContext)
        recycler_view?.adapter = adapter
        emptyView = EmptyView(applicationContext)
        // It starts in the no-data state, and the adapter shows it while the list is empty.
        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        adapter.emptyView = emptyView
        adapter.onItemClickListener = this
        // This starts the first load by calling onRefresh through the listener set above.
        swipe_refresh_layout.autoRefresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The result is set only when the adapter has an item at position.
        this.adapter.getItem(position)?.run {
            val intent = Intent().apply {
                // Inside apply, this is the Intent, so this@run names the tapped category item.
                putExtra("EXTRA_CATEGORY_INFO", this@run)
            }
            setResult(Activity.RESULT_OK, intent)
            finishAfterTransition()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Channels listed by the application use the main server, all others the DK server
        val request = if (AppInfo.getChannel() in MyApplication.channels) {
            RetrofitManager.getAlbumCategoryList(applicationContext, CateType.PICTURE_CATE_SELECT_LIST)
        } else {
            DKRetrofitManager.getAlbumCategoryList(applicationContext)
        }

        addDisposable(request.subscribeBy(
                onError = {
                    it.printStackTrace()
                    emptyView.visibility = View.VISIBLE
                    emptyView.setError(it)
                    emptyView.setOnClickListener {
                        // Tapping the empty view reruns the whole load.
                        onRefresh(swipe_refresh_layout)
                    }
                    swipe_refresh_layout.finishRefresh(false)
                },
                onNext = {
                    var success = false
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // A reply that arrives but has a non-success code shows the server-error
                        // state and leaves the list as it was.
                        emptyView.visibility = View.VISIBLE
                        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        emptyView.setOnClickListener {
                            onRefresh(swipe_refresh_layout)
                        }
                    } else {
                        success = true
                        // If content or list is null, the old rows stay, yet the refresh still
                        // counts as a success.
                        it.content?.list?.run { adapter.setNewData(this) }
                    }
                    swipe_refresh_layout.finishRefresh(success)
                },
                onComplete = {}
        ))
    }
}
