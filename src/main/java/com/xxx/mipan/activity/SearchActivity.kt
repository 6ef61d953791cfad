/*
 * Runs a keyword search, shows the results in a two-column grid and pages more results in. search
 * checks the keyword, stores it in keyword and loads page "1"; a reply of exactly 10 items turns
 * on load-more, after which onLoadMoreRequested asks for the next page with the stored keyword.
 * The EmptyView attached to the adapter reports request errors, server failures and empty results,
 * and tapping it reruns the same search. Taps on a result's child views open an album owner's page
 * or an album's photos, or fetch video info and start a player. Each request's subscription goes
 * through addDisposable, and the loading dialog opened for first-page and video requests is
 * dismissed on error or completion.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.common.util.KeyboardUtil
import com.xxx.mipan.adapter.data.SearchAdapter
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.VideoType

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(),
        TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemChildClickListener,
        TextWatcher, BaseQuickAdapter.RequestLoadMoreListener {
    // Assigned in onCreate, so search and the click handlers must only run after it.
    private lateinit var mSearchAdapter: SearchAdapter
    private lateinit var mEmptyView: EmptyView
    // Last keyword that search accepted; null until the first valid search, and compared by
    // onLoadMoreRequested to drop pages of an older keyword.
    private var keyword: String? = null

    private fun search(keyword: String?) {
        // Input from the editor is trimmed, so a blank query such as "   " arrives here as empty
        // and only shows the toast.
        if (keyword == null || keyword.isEmpty()) {
            ToastUtil.showToast(applicationContext, getString(R.string.search_search_page_not_null_tip))
            return
        }

        // Stored before the request so load-more pages reuse this keyword.
        this.keyword = keyword
        loadingDialog.show()
        // The first page is always requested as "1"; later pages come from getNextPage.
        addDisposable(RetrofitManager.search(applicationContext, keyword, "1")
                .subscribeBy(
                        onError = {
                            it.printStackTrace()
                            mEmptyView.visibility = View.VISIBLE
                            mEmptyView.setError(it)
                            mEmptyView.setOnClickListener {
                                // The retry captures this call's keyword parameter, so it repeats
                                // exactly the failed query.
                                search(keyword)
                            }
                            loadingDialog.dismiss()
                        },
                        onNext = {
                            if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                // A non-success code leaves the adapter's data untouched and only
                                // shows the server error status.
                                mEmptyView.visibility = View.VISIBLE
                                mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                                mEmptyView.setOnClickListener {
                                    search(keyword)
                                }
                            } else {
                                // A null content list changes nothing on screen.
                                it.content?.run {
                                    when {
                                        isEmpty() -> mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_SEARCH_DATA)
                                        // a full page of 10 means more results may follow
                                        size == 10 -> {
                                            // Any other size, say 7, falls to the empty branch and
                                            // leaves the load-more settings as they are.
                                            mSearchAdapter.setLoadMoreView(LoadMoreView())
                                            mSearchAdapter.setOnLoadMoreListener(this@SearchActivity, recycler_view)
                                        }
                                        else -> {
                                        }
                                    }
                                    // Replaces every row, so a new search drops all pages of the
                                    // previous one.
                                    mSearchAdapter.setNewData(this)
                                }
                            }
                        },
                        onComplete = {
                            loadingDialog.dismiss()
                        }
                ))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The clear button appears only while the field holds text.
        ib_clear.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        StatusBarUtil.setLightMode(this)

        // The search key on the keyboard is routed to onEditorAction.
        et_search.setOnEditorActionListener(this)
        et_search.addTextChangedListener(this)

        tv_cancel.setOnClickListener {
            finishAfterTransition()
        }

        ib_clear.setOnClickListener {
            // Emptying the field triggers afterTextChanged, which then hides this button.
            et_search.setText(null)
        }

        recycler_view?.setHasFixedSize(true)
        // Two results per row.
        recycler_view?.layoutManager = GridLayoutManager(applicationContext, 2)
        mSearchAdapter = SearchAdapter(this)
        recycler_view?.adapter = mSearchAdapter

        mEmptyView = EmptyView(applicationContext)
        // Initial status shown before any search; search later changes it to no-results or an
        // error.
        mEmptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
        mSearchAdapter.setEmptyView(mEmptyView)

        mSearchAdapter.onItemChildClickListener = this
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the watcher is not called while the screen is torn
        // down.
        et_search.removeTextChangedListener(this)

        super.onDestroy()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            // Only the search action is consumed (true); other actions return false and keep their
            // default handling.
            EditorInfo.IME_ACTION_SEARCH -> {
                KeyboardUtil.hideKeyboard(et_search)
                search(et_search.text.trim().toString())
            }
            else -> return false
        }
        return true
    }

    // The screen opens without login; only the album-owner tap below checks it.
    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position without an item does nothing.
        mSearchAdapter.getItem(position)?.run {
            when (view?.id) {
                R.id.iv_head_portrait, R.id.tv_title -> {
                    // Header and title taps act only for albums; other types ignore them.
                    if (type == OrderType.ALBUM.code) {
                        // With no accountManager the login check is skipped and the albums page
                        // opens directly.
                        accountManager?.run {
                            if (isLogin.not()) {
                                LoginActivity.start(this@SearchActivity)
                                return
                            }
                        }
                        AlbumsActivity.start(this@SearchActivity, uid)
                    }
                }
                R.id.iv_picture -> {
                    // Items without album_id ignore picture taps.
                    val albumId = album_id ?: return
                    when (type) {
                        OrderType.ALBUM.code -> PhotosActivity.start(this@SearchActivity, albumId, view)
                        OrderType.VIDEO.code, OrderType.SMALL_VIDEO.code -> {
                            // Only VIDEO and SMALL_VIDEO reach here, so every other value means
                            // SMALL_VIDEO.
                            val videoType = when (type) {
                                OrderType.VIDEO.code -> VideoType.VIDEO
                                else -> VideoType.SMALL_VIDEO
                            }
                            loadingDialog.show()
                            addDisposable(
                                    RetrofitManager.getVideoInfo(applicationContext, albumId, videoType)
                                            .subscribeBy(
                                                    onError = {
                                                        it.printStackTrace()
                                                        loadingDialog.dismiss()
                                                    },
                                                    onNext = {
                                                        if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                                            // The server's message is shown and no player
                                                            // starts.
                                                            ToastUtil.showToast(applicationContext, it.message)
                                                        } else {
                                                            it.content?.run {
                                                                // Plays using the id from the fetched info, not
                                                                // albumId, and passes the tapped view along.
                                                                startVideoPlayer(id, videoType, view)
                                                            }
                                                        }
                                                    },
                                                    onComplete = {
                                                        loadingDialog.dismiss()
                                                    }
                                            )
                            )
                        }
                        else -> ToastUtil.showToast(applicationContext, getString(R.string.search_search_page_unknown_type_error, type))
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {

        /**
         * A null activity makes this a no-op.
         */
        fun start(activity: BaseActivity?) {
            activity?.run {
                val intent = Intent(activity, SearchActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Safe to assert because the load-more listener is only registered by search after it has
        // set keyword; the copy is kept to detect a newer search.
        val pageKeyword = keyword!!
        addDisposable(RetrofitManager.search(applicationContext, pageKeyword, getNextPage(mSearchAdapter))
                .subscribeBy(
                        onError = {
                            it.printStackTrace()
                            mSearchAdapter.loadMoreFail()
                        },
                        onNext = {
                            when {
                                // A page of a keyword that a newer search replaced is dropped.
                                pageKeyword != keyword -> {}
                                // A non-success code marks the page as failed, like a request
                                // error.
                                it.code != NetworkConfig.NET_CODE_SUCCESS -> mSearchAdapter.loadMoreFail()
                                else -> it.content?.run {
                                    // Pages are appended after the rows already shown.
                                    mSearchAdapter.addData(this)
                                    when (size) {
                                        // Another full page of 10 keeps load-more active; anything
                                        // shorter, say 3, ends it.
                                        10 -> mSearchAdapter.loadMoreComplete()
                                        else -> mSearchAdapter.loadMoreEnd()
                                    }
                                }
                            }
                        },
                        onComplete = {
                        }
                ))
    }
}
