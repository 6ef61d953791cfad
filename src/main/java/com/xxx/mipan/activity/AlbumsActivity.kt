/*
 * Shows one user's albums as a paged list with pull-to-refresh, a header for that user, and a
 * follow button. The start helper puts the user id in the intent. onCreate checks the id and the
 * install channel, wires the list and adapter, and then calls autoRefresh, which drives onRefresh
 * to load page one. Scrolling to the end calls onLoadMoreRequested, which appends later pages; a
 * page of exactly 10 items keeps paging open. Taps on an album either open its photos or build an
 * unlock dialog, and the follow callbacks show or dismiss the shared loading dialog.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xxx.mipan.AppInfo
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.MyApplication
import com.xxx.mipan.adapter.data.AlbumsAdapter
import com.xxx.mipan.enums.FollowStatus
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.FollowButton
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.UnlockDialog
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.UserInfo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_albums.*

class AlbumsActivity : BaseActivity(),
    BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener,
    OnRefreshListener,
    FollowButton.OnFollowListener {

    // Set once in onCreate from the intent extra and used by every album request; onCreate leaves
    // before setting it if the extra is missing or empty.
    private lateinit var uid: String

    private lateinit var albumsAdapter: AlbumsAdapter
    private lateinit var emptyView: EmptyView

    companion object {
        fun start(activity: BaseActivity?, uid: String?) {
            // A null caller makes the helper return without starting anything.
            val intent = Intent(activity ?: return, AlbumsActivity::class.java)
            intent.putExtra("EXTRA_UID", uid)
            activity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_albums)

        StatusBarUtil.setLightMode(this)
        ib_toolbar_left_icon.setOnClickListener { finishAfterTransition() }

        val extraUid = intent.getStringExtra("EXTRA_UID")
        // A missing or empty uid ends the screen before any view or request is set up.
        if (extraUid.isNullOrEmpty()) {
            Log.e("AlbumsActivity", "mUid 不能为空")
            finishAfterTransition()
            return
        }
        uid = extraUid

        // Leave unless the install channel is in the application's channel list
        val channels = MyApplication.channels
        val currentChannel = AppInfo.getChannel()
        // This check also runs before setup, so a rejected channel leaves without loading
        // anything.
        if (!channels.contains(currentChannel)) {
            finishAfterTransition()
            return
        }

        // The refresh listener must be attached before autoRefresh below, because it is what
        // triggers the first load.
        swipe_refresh_layout?.setOnRefreshListener(this)
        recycler_view?.setHasFixedSize(true)
        recycler_view?.layoutManager = LinearLayoutManager(applicationContext)
        albumsAdapter = AlbumsAdapter(this@AlbumsActivity)
        recycler_view?.adapter = albumsAdapter
        // The empty view starts in the loading state so the list is not blank while page one is
        // fetched.
        emptyView = EmptyView(applicationContext).also { it.setStatus(EmptyView.EmptyStatus.STATUS_LOADING) }
        albumsAdapter.emptyView = emptyView
        albumsAdapter.setLoadMoreView(LoadMoreView())
        // Passing the recycler view lets the adapter watch scrolling and call onLoadMoreRequested
        // near the end.
        albumsAdapter.setOnLoadMoreListener(this, recycler_view)
        albumsAdapter.onItemChildClickListener = this

        // Starts the refresh animation and, through the listener set above, calls onRefresh for
        // page one.
        swipe_refresh_layout.autoRefresh()
    }

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh always asks for page "1", and its list replaces the adapter's data rather
        // than adding to it.
        addDisposable(RetrofitManager.getUserAlbums(applicationContext, uid, "1")
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    emptyView.visibility = View.VISIBLE
                    emptyView.setError(it)
                    emptyView.setOnClickListener { onRefresh(refreshLayout) }
                    swipe_refresh_layout.finishRefresh(false)
                },
                onComplete = {},
                onNext = {
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // A non-success code shows the server-error state; tapping the empty view
                        // runs the same refresh again.
                        emptyView.visibility = View.VISIBLE
                        emptyView.setStatus(EmptyView.EmptyStatus.STATUS_SERVER_ERROR)
                        emptyView.setOnClickListener { onRefresh(refreshLayout) }
                        swipe_refresh_layout.finishRefresh(false)
                    } else {
                        val content = it.content
                        if (content != null) {
                            // The header is filled only from the first page, so paging does not
                            // update it.
                            showUserInfo(content.user)
                            content.list?.also { list ->
                                albumsAdapter.setNewData(list)
                                // A full page of 10 means more may follow
                                when (list.size) {
                                    // With 0 items only the no-data status is set, and the
                                    // load-more state is left as it is. For example, 7 items fall
                                    // to the else branch and end paging, while 10 items allow
                                    // another load.
                                    0 -> emptyView.setStatus(EmptyView.EmptyStatus.STATUS_NO_DATA)
                                    10 -> albumsAdapter.loadMoreComplete()
                                    else -> albumsAdapter.loadMoreEnd()
                                }
                            }
                        }
                        // A successful response ends the refresh as successful even when content
                        // or its list is null.
                        swipe_refresh_layout.finishRefresh(true)
                    }
                }
            )
        )
    }


    override fun onLoadMoreRequested() {
        // The page number comes from getNextPage using the adapter's current data, and the result
        // is appended with addData.
        addDisposable(RetrofitManager.getUserAlbums(applicationContext, uid, getNextPage(albumsAdapter))
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    albumsAdapter.loadMoreFail()
                },
                onComplete = {},
                onNext = {
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // loadMoreFail leaves the footer in its failed state so paging can be
                        // tried again.
                        albumsAdapter.loadMoreFail()
                    } else {
                        val content = it.content
                        if (content != null) {
                            content.list?.also { list ->
                                albumsAdapter.addData(list)
                                // Same page-size rule as the refresh. For example, 10 items keep
                                // loading open, while 3 items mark the end.
                                if (list.size != 10) {
                                    albumsAdapter.loadMoreEnd()
                                } else {
                                    albumsAdapter.loadMoreComplete()
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // getItem gives null for a position outside the data, and the click is then ignored.
        val albumInfo = albumsAdapter.getItem(position) ?: return
        when (view?.id) {
            R.id.iv_photo -> {
                // The tapped view is passed along with the album id for the photo screen to use.
                PhotosActivity.start(this@AlbumsActivity, albumInfo.album_id, view)
            }
            R.id.btn_un_lock -> {
                val builder = unlockBuilder
                builder.setGoods(UnlockDialog.GoodsType.ALBUM, albumInfo.album_id)
                builder.setAmount(albumInfo.price)
                // single_buy is nullable, so null counts as false here.
                builder.setUnlockVisible(albumInfo.single_buy == true)
                builder.setUpdateVip(false)
                builder.build().show()
            }
        }
    }

    private fun showUserInfo(userInfo: UserInfo?) {
        // Java's String.format writes a null nickname as the text "null".
        tv_toolbar_title.text = String.format(
            getString(R.string.main_albums_page_toolbar_title),
            userInfo?.nickname
        )

        // The avatar skips the memory cache, keeps only the decoded resource on disk, decodes as
        // RGB_565 and is scaled to 100 px; the default head portrait covers both loading and
        // failure.
        ImageLoader2.with(this).asBitmap()
            .load(userInfo?.avatar_url)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .format(DecodeFormat.PREFER_RGB_565)
            .override(100)
            .centerCrop()
            .error(R.mipmap.icon_head_portrait)
            .placeholder(R.mipmap.icon_head_portrait)
            .into(iv_head_portrait)

        tv_nickname.text = userInfo?.nickname
        tv_uid.text = String.format("ID:%s", userInfo?.uid)

        // The follow button appears only when the shown uid differs from the signed-in uid. When
        // accountManager is null, the right side is null, so any non-null user uid shows the
        // button.
        if (userInfo?.uid != accountManager?.uid) {
            cb_follow.visibility = View.VISIBLE
            cb_follow.setOnFollowListener(this)
            // The initial state is "followed" only when isfollow matches FollowStatus.FOLLOW's
            // code.
            cb_follow.bindFollowState(
                userInfo?.uid,
                userInfo?.isfollow == FollowStatus.FOLLOW.code
            )
        }
    }

    // The loading dialog stays up from the start of a follow action until one of the three outcome
    // callbacks below closes it.
    override fun onFollowStarted() {
        loadingDialog.show()
    }

    override fun onFollowed() {
        loadingDialog.dismiss()
    }

    override fun onUnfollowed() {
        loadingDialog.dismiss()
    }

    override fun onFollowFailed() {
        loadingDialog.dismiss()
    }
}
