/*
 * Shows the signed-in user's albums as a paged list with pull-to-refresh, and lets each row open
 * its photos, resume an unfinished upload, open its blockchain page, delete the album or change
 * its price. onCreate wires the adapter, the empty view and the refresh layout, then starts a
 * refresh. onRefresh loads page "1" and replaces the list, while onLoadMoreRequested appends the
 * next page. EventBus upload commands either update one row's uploaded count or reload the whole
 * list. Every network subscription except the local photo queries is handed to addDisposable.
 */
package com.xxx.mipan.activity

import app.util.logging.Logger
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mipan.hgshequ.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xxx.mipan.adapter.data.MyAlbumsAdapter
import com.xxx.mipan.bean.DeleteUploadCommand
import com.xxx.mipan.bean.UploadProgressCommand
import com.xxx.mipan.bean.UploadSuccessCommand
import com.xxx.mipan.listener.CompletionListener
import com.xxx.mipan.listener.CancelableProgressListener
import com.xxx.mipan.room.UploadPhotoRepository
import com.xxx.mipan.view.AlbumMenuDialog
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.LoadMoreView
import com.xxx.mipan.view.EmptyView
import com.xxx.mipan.view.EmptyView.EmptyStatus
import com.xxx.mipan.view.PriceEditDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.AlbumInfo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_my_albums.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity implements the three listener interfaces itself, so the refresh layout and the
 * adapter call straight back into its load-more, child-click and refresh methods.
 */
class MyAlbumsActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    /**
     * Local store of photos queued for upload, queried by account uid and by album id; the delete
     * flow also removes its photos for an album.
     */
    private lateinit var uploadPhotoRepository: UploadPhotoRepository
    /**
     * Its data list is the set of rows that the event handlers and deleteAlbum search by album_id.
     */
    private lateinit var myAlbumsAdapter: MyAlbumsAdapter
    /**
     * One instance is shared: onCreate sets it as the adapter's empty view, and the failure paths
     * of onRefresh switch its status and give it a retry click.
     */
    private lateinit var emptyView: EmptyView

    companion object {
        fun launch(activity: Activity?) {
            // A null activity returns here, so nothing is launched.
            val intent = Intent(activity ?: return, MyAlbumsActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_albums)
        com.jaeger.library.StatusBarUtil.setLightMode(this)

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }
        uploadPhotoRepository = UploadPhotoRepository(applicationContext)
        swipe_refresh_layout?.setOnRefreshListener(this)
        recycler_view?.layoutManager = LinearLayoutManager(applicationContext)
        myAlbumsAdapter = MyAlbumsAdapter(this)
        recycler_view?.adapter = myAlbumsAdapter
        emptyView = EmptyView(applicationContext).apply {
            setStatus(EmptyStatus.STATUS_NO_DATA)
        }
        // The empty view, the load-more view and the listeners are set before the first load, so
        // the first result is already shown through them.
        myAlbumsAdapter.setEmptyView(emptyView)
        myAlbumsAdapter.setLoadMoreView(LoadMoreView())
        myAlbumsAdapter.setOnLoadMoreListener(this, recycler_view)
        myAlbumsAdapter.onItemChildClickListener = this
        // Comes last, so that the lateinit fields read by onRefresh are already assigned when the
        // refresh listener set above fires.
        swipe_refresh_layout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The first page is always requested as the string "1"; success replaces the adapter's
        // data instead of appending to it.
        RetrofitManager.getMyAlbums(applicationContext, "1").subscribeBy(
            onNext = {
                if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                    // A non-success code shows the server-error state, and tapping the empty view
                    // calls onRefresh again directly. finishRefresh(false) then ends the spinner
                    // as a failed refresh.
                    emptyView.visibility = View.VISIBLE
                    emptyView.setStatus(EmptyStatus.STATUS_SERVER_ERROR)
                    emptyView.setOnClickListener {
                        onRefresh(swipe_refresh_layout)
                    }
                    swipe_refresh_layout.finishRefresh(false)
                    return@subscribeBy
                }
                val content = it.content

                content?.let {
                    // If content is null, the old rows stay and the refresh still finishes as
                    // successful.
                    myAlbumsAdapter.setNewData(it)
                    // A page holds 10 albums; a shorter page is the last one
                    if (it.size != 10) {
                        myAlbumsAdapter.loadMoreEnd()
                    } else {
                        myAlbumsAdapter.loadMoreComplete()
                    }
                }
                swipe_refresh_layout.finishRefresh(true)
            },
            onError = {
                it.printStackTrace()
                emptyView.visibility = View.VISIBLE
                emptyView.setError(it)
                emptyView.setOnClickListener {
                    onRefresh(swipe_refresh_layout)
                }
                swipe_refresh_layout.finishRefresh(false)
            },
            onComplete = {

            }
        ).let { addDisposable(it) }
    }

    /**
     * Appends the page that getNextPage derives from the adapter. loadMoreFail lets the adapter
     * offer a retry, and loadMoreEnd stops further requests.
     */
    override fun onLoadMoreRequested() {
        RetrofitManager.getMyAlbums(applicationContext, getNextPage(myAlbumsAdapter)).subscribeBy(
            onNext = {
                if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                    myAlbumsAdapter.loadMoreFail()
                    return@subscribeBy
                }
                val content = it.content

                content?.let {
                    myAlbumsAdapter.addData(it)
                    if (it.size != 10) {
                        myAlbumsAdapter.loadMoreEnd()
                    } else {
                        myAlbumsAdapter.loadMoreComplete()
                    }
                }
            },
            onError = {
                it.printStackTrace()
                myAlbumsAdapter.loadMoreFail()
            },
            onComplete = {

            }
        ).let { addDisposable(it) }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position with no item, for example after the list was replaced, ends the click here.
        val item = myAlbumsAdapter.getItem(position) ?: return
        when (view?.id) {
            R.id.iv_photo -> {
                // A finished album opens its photos. Otherwise the local photos for the current
                // uid decide the next step: none left means the pictures were lost, so a dialog
                // offers to delete the album, and any photos found resume the upload screen.
                if (myAlbumsAdapter.isUploadComplete(item)) {
                    PhotosActivity.start(this, item.album_id, view)
                } else {
                    uploadPhotoRepository.getPhotosByUid(accountManager?.uid).subscribeBy(
                        onNext = {
                            if (it.isEmpty()) {
                                BasicDialog.BasicDialogBuilder(this).apply {
                                    setTitle(getString(R.string.dialog_title_local_pictures_loss))
                                    setRightButton { _, _ ->
                                        deleteAlbum(position, item.album_id)
                                    }
                                }.create().show()
                            } else {
                                XUploadActivity.start(this, item.album_id)
                            }
                        },
                        onError = {
                            it.printStackTrace()
                        }
                    )
                }
            }
            R.id.tv_block_chain -> {
                // A null blockchain_url makes the tap do nothing.
                val blockchainUrl = item.blockchain_url
                if (blockchainUrl != null) {
                    WebViewActivity.start(this, blockchainUrl)
                }
            }
            R.id.btn_config -> {
                // The menu is told whether the current price is invalid, meaning null, unparsable
                // or not above zero.
                AlbumMenuDialog(this, item.price.isPriceInvalid()).apply {
                    // The listener takes the adapter position and the item captured at click time.
                    setListener(ItemMenuListener(item, this@MyAlbumsActivity, view, position))
                }.show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadProgressCommand(uploadProgressCommand: UploadProgressCommand) {
        Logger.d("收到图册上传进度的通知  ${uploadProgressCommand.albumId}")
        // Every row whose album_id matches triggers its own query. The uploaded count comes back
        // as a number and is stored in upload as a string, then only that row is redrawn. For
        // example, 3 photos uploaded for the matching album sets upload to "3".
        for ((index, albumInfo) in ((myAlbumsAdapter.data).withIndex())) {
            if (albumInfo.album_id == uploadProgressCommand.albumId) {
                uploadPhotoRepository.getIsUploadCountByAlbumId(uploadProgressCommand.albumId).subscribeBy(
                    onNext = {
                        Logger.d("图册 ${uploadProgressCommand.albumId} 已上传 $it 张")
                        albumInfo?.upload = "$it"
                        myAlbumsAdapter.notifyItemChanged(index)
                    }
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadSuccessCommand(uploadSuccessCommand: UploadSuccessCommand) {
        Logger.d("收到图册上传成功的通知  ${uploadSuccessCommand.albumId}")
        // A finished upload reloads the list from page one rather than patching the row.
        swipe_refresh_layout.autoRefresh()
    }

    /**
     * Asks for confirmation before deleteAlbum. The album id is read now, and the position is
     * passed through unchanged.
     */
    private fun showDeleteAlbumDialog(position: Int, albumInfo: AlbumInfo) {
        val albumId = albumInfo.album_id

        BasicDialog.BasicDialogBuilder(this).apply {
            setTitle(getString(R.string.mine_my_albums_page_confirm_delete_album))
            setRightButton { _, _ ->
                deleteAlbum(position, albumId)
            }
        }.create().show()
    }

    /**
     * The server delete runs first. Only a zero code goes on to cancel the album's upload, remove
     * the local photos and then the album's adapter row. On a non-zero code only a toast is
     * shown, and onComplete still dismisses the loading dialog.
     */
    private fun deleteAlbum(position: Int, albumId: String) {
        // Both onError and onComplete dismiss this dialog, so either ending of the request hides
        // it.
        loadingDialog.show()
        RetrofitManager.deleteAlbum(applicationContext, albumId).subscribeBy(
            onNext = {
                if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                    ToastUtil.showToast(applicationContext, it.message)
                    return@subscribeBy
                }

                org.greenrobot.eventbus.EventBus.getDefault().post(DeleteUploadCommand(albumId))
                uploadPhotoRepository.deletePhotosByAlbumId(albumId).subscribeBy(
                    onNext = {
                        // Found again by id: a refresh since the click may have moved the row.
                        val index = myAlbumsAdapter.data.indexOfFirst { it.album_id == albumId }
                        if (index >= 0) myAlbumsAdapter.remove(index)
                    }
                )
            },
            onError = {
                it.printStackTrace()
                ToastUtil.showToast(applicationContext, getString(R.string.mine_my_albums_page_delete_album_error_tip))
                loadingDialog.dismiss()
            },
            onComplete = {
                loadingDialog.dismiss()
            }
        ).let { addDisposable(it) }
    }

    /**
     * The dialog's cancel does nothing. onProgress carries the entered price, and a successful
     * change updates the in-memory item so that no reload is needed.
     */
    private fun showSetAlbumPriceDialog(albumInfo: AlbumInfo) {
        PriceEditDialog(this).apply {
            setListener(object : CancelableProgressListener {

                override fun onCancel() {

                }

                override fun onProgress(price: Double) {
                    // A price of exactly 0.0 stops here with a toast, and no request is sent.
                    if (0.0 == price) {
                        ToastUtil.showToast(applicationContext, getString(R.string.mine_my_albums_page_invalid_price))
                        return
                    }

                    loadingDialog.show()
                    // The price is sent as Double.toString, so 12.5 becomes "12.5" and 10.0
                    // becomes "10.0". The same string is stored in albumInfo.price once the server
                    // accepts it.
                    RetrofitManager.setAlbumPrice(applicationContext, albumInfo.album_id, price.toString()).subscribeBy(
                        onNext = {
                            if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                ToastUtil.showToast(applicationContext, it.message)
                                return@subscribeBy
                            }
                            ToastUtil.showToast(applicationContext, getString(R.string.mine_my_albums_page_change_price_success_tip))
                            albumInfo.price = price.toString()
                            myAlbumsAdapter.notifyDataSetChanged()
                        },
                        onError = {
                            it.printStackTrace()
                            ToastUtil.showToast(applicationContext, getString(R.string.mine_my_albums_page_change_price_fail_tip))
                            loadingDialog.dismiss()
                        },
                        onComplete = {
                            loadingDialog.dismiss()
                        }
                    ).let { addDisposable(it) }
                }
            })
        }.show()
    }

    /**
     * A null string becomes 0.0, and an unparsable one throws NumberFormatException, which is
     * caught and leaves 0.0. So "abc" and "0" both give true, while "9.9" gives false.
     */
    private fun String?.isPriceInvalid(): Boolean {
        var priceValue = 0.0
        try {
            priceValue = this?.toDouble() ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return priceValue <= 0
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent delivered to this running instance reloads the list from page one.
        swipe_refresh_layout.autoRefresh()
    }

    override fun requiresLogin() = true

    /**
     * Maps the menu dialog's two CompletionListener callbacks to album actions: onComplete opens
     * the delete confirmation and onError opens the price editor, so the callback names do not
     * describe what they do here.
     */
    private inner class ItemMenuListener(
        private val albumInfo: AlbumInfo,
        private val activity: MyAlbumsActivity,
        view: View?,
        private val position: Int
    ) : CompletionListener {
        override fun onComplete() {
            activity.showDeleteAlbumDialog(position, albumInfo)
        }

        override fun onError() {
            activity.showSetAlbumPriceDialog(albumInfo)
        }
    }
}
