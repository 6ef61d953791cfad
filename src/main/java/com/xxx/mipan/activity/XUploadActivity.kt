/*
 * Shows the locally stored pending photos of one album in a four-column grid and uploads them,
 * with a stream that runs on an io thread. For each photo not yet uploaded, the stream compresses
 * and encrypts it into blurry, thumbnail and original files, fetches an upload token, and sends
 * the three files to object storage. It then reports the photo to the server, and the result marks
 * the item uploaded or failed. The stream steps and the progress callback share currentPhoto,
 * uploadCounts and active rather than passing the photo along. The order is onCreate, then
 * initData, then upload, with updateToolbar after each server reply; cancelling stops the stream
 * through active and deletes the album.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.android.material.snackbar.Snackbar
import com.jaeger.library.StatusBarUtil
import com.xxx.encryption.EncryptionEngine
import com.xxx.encryption.EncryptionTools
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.data.XUploadAdapter
import com.xxx.mipan.bean.DeleteUploadCommand
import com.xxx.mipan.bean.UploadProgressCommand
import com.xxx.mipan.bean.UploadSuccessCommand
import com.xxx.mipan.oss.OssStorageClient
import com.xxx.mipan.room.UploadPhotoInfo
import com.xxx.mipan.room.UploadPhotoRepository
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.LoadingDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.mipan.view.XRecyclerView
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.OSSToken
import com.xxx.networklibrary.utils.AccountManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import java.io.File
import app.util.logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Desc 上传
 */
class XUploadActivity : BaseActivity(), View.OnClickListener, OSSProgressCallback<PutObjectRequest> {

    /**
     * start returns without doing anything when sourceActivity is null, and passes the album id
     * under the key that onCreate reads back.
     */
    companion object Launcher {

        /**
         * 跳转专辑上传界面
         */
        fun start(sourceActivity: BaseActivity?, albumId: String?) {
            val intent = Intent(sourceActivity ?: return, XUploadActivity::class.java)
            intent.putExtra("EXTRA_ALBUM_ID", albumId)
            sourceActivity?.startActivity(intent)
        }
    }

    /**
     * 专辑ID
     */
    private var albumId: String? = null

    /**
     * 照片上传列表适配器
     */
    private var adapter: XUploadAdapter? = null

    /**
     * 照片持久化仓库
     */
    private var repository: UploadPhotoRepository? = null

    /**
     * 当前上传图片的对象
     */
    private var currentPhoto: UploadPhotoInfo? = null

    /**
     * 是否继续上传
     */
    private var active: Boolean = true

    /**
     * RxJava 事件管理器
     */
    private var disposables = CompositeDisposable()

    /**
     * 压缩后返回的计数，上传回调时提交
     */
    private var uploadCounts = arrayOf(0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xupload)

        StatusBarUtil.setLightMode(this)


        /**
         * 获取相册ID
         */
        val extraAlbumId = intent.getStringExtra("EXTRA_ALBUM_ID")

        // A missing or empty album id closes the page before listeners, adapter and repository are
        // set up, so no later method runs without an album.
        if (extraAlbumId.isNullOrEmpty()) {
            Logger.log("album id 不能为空")
            finishAfterTransition()
            return
        }

        albumId = extraAlbumId

        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_toolbar_right_text).setOnClickListener(this)

        // accountManager must be assigned before initData and deleteAlbum, which both read its uid
        // to find the stored photos.
        accountManager = AccountManager(applicationContext)

        loadingDialog = LoadingDialog(this)

        adapter = XUploadAdapter(this)

        repository = UploadPhotoRepository(applicationContext)

        val recyclerView: XRecyclerView = findViewById(R.id.recycler_view)

        recyclerView.setHasFixedSize(true)

        // Four photos per row.
        val layoutManager = GridLayoutManager(applicationContext, 4)

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter

        // 关闭条目刷新动画
        val itemAnimator: SimpleItemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
        // Without change animations, the frequent notifyItemChanged calls made for progress
        // updates redraw the cell in place instead of cross-fading it.
        itemAnimator.supportsChangeAnimations = false

        // Called last because it uses both the adapter and the repository created above.
        initData()

    }

    /**
     * 刷新 toolbar
     */
    private fun updateToolbar() {

        // Counts the items whose isUpload is true, then writes "current / total" into the status
        // text; for example, 5 items with 2 uploaded pass "2" and "5" to the format string.
        // Without an adapter nothing is updated.
        val dataList = adapter?.data ?: return

        val total = dataList.size
        // current is incremented in doOnNext on the io thread and read only in onComplete on the
        // main thread, after every item has been counted.
        var current = 0

        dataList.toObservable()
                .subscribeOn(Schedulers.io())
                .doOnNext(Consumer<UploadPhotoInfo> {
                    if (it.isUpload) {
                        current++
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { throwable: Throwable -> throwable.printStackTrace() }, onComplete = {
                    val tv = findViewById<TextView>(R.id.tv_upload_status)
                    tv.text = String.format(getString(R.string.upload_upload_page_progress), current.toString(), total.toString())
                })

    }

    /**
     * 删除相册
     */
    private fun deleteAlbum(albumId: String) {
        // Clearing active first makes both filters in the upload stream drop further photos and
        // skip the server report while the delete request runs.
        active = false

        loadingDialog.show()

        // The server call runs first. Only when it replies with code 0 are the local records
        // deleted, and the app goes to the album list and closes.
        RetrofitManager.deleteAlbum(applicationContext, albumId)
                .subscribeBy({ throwable ->
                    throwable.printStackTrace()
                    loadingDialog.dismiss()
                }, { loadingDialog.dismiss() }, { response: BaseResponse<String> ->
                    if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // On a failure code only the server message is shown; local records and
                        // the page stay as they are.
                        ToastUtil.showToast(applicationContext, response.message)
                    } else {
                        // Local records are removed by the account uid, not by album id, and the
                        // album list opens only after that removal completes.
                        repository?.deletePhotosByUid(accountManager?.uid)?.subscribe(Consumer<Unit> {
                            MyAlbumsActivity.launch(this)
                            finish()
                        })
                    }

                })

    }

    /**
     * 上传照片
     */
    private fun upload(dataList: List<UploadPhotoInfo>?) {

        // An empty or null list closes the page, since there is nothing to upload.
        if (dataList.isNullOrEmpty()) {
            finishAfterTransition()
            return
        }


        // Each photo that passes the filters is stored in currentPhoto and compressed, then a
        // token and a storage client are made for it. Its three files are uploaded, and it is
        // reported to the server, whose reply reaches the onNext handler below.
        dataList.toObservable()
                .subscribeOn(Schedulers.io())

                // 过滤
                .filter(Predicate<UploadPhotoInfo> {
                    // active is checked per item, so setting it false stops photos that have not
                    // yet been emitted.
                    active
                }) // 过滤退出的状态

                .filter(Predicate<UploadPhotoInfo> {
                    // Because items already marked uploaded are skipped here, a retry with the
                    // same list resends only the photos that are still unfinished.
                    !it.isUpload
                }) // 选出需要上传的文件

                // 存储当前上传任务
                .doOnNext(Consumer<UploadPhotoInfo> {

                    // Later steps receive only tokens and clients, so they and onProgress read the
                    // photo from this field.
                    currentPhoto = it

                    Logger.log("jdoe 开始上传图片 ${it.photoIndex}")

                    // 标明正在上传
                    it.progress = -1

                    // The -1 set above marks the cell as in progress; the refresh is posted to the
                    // UI thread because this step runs on the io thread.
                    runOnUiThread {
                        adapter?.notifyItemChanged(it.photoIndex)
                    }

                    // 生成所有格式的文件
                    uploadCounts = EncryptionEngine.Builder(this)
                            .setAlbumId(it.albumId)
                            .setLocalFile(File(it.localFilePath))
                            .setCompressOriginalFile(File(it.compressOriginalFilePath))
                            .setReadyEncryptedFile(File(it.readyEncryptedFilePath))
                            .setReadyThumbnailFile(File(it.readyThumbnailFilePath))
                            .setReadyBlurryFile(File(it.readyBlurryFilePath))
                            .create().compress()

                })

                // 获取上传token
                .flatMap(Function<UploadPhotoInfo, Observable<BaseResponse<OSSToken>>> {
                    // One token is requested per photo, for that photo's album, after compress()
                    // has filled uploadCounts and the ready files.
                    val uploadToken = RetrofitManager.getUploadToken(applicationContext, it.albumId)
                    Logger.log("构造上传")
                    uploadToken
                }).map(Function<BaseResponse<OSSToken>, OSSToken> {
                    // The response code is not checked here; content is passed straight to the
                    // client constructor.
                    val ossToken = it.content
                    Logger.log("ossToken : ${it.content}")
                    ossToken
                }).map(Function<OSSToken, OssStorageClient> {
                    // A new storage client is built for each photo from its own token.
                    val ossStorageClient = OssStorageClient(applicationContext, it)
                    Logger.log("构造上传 : $ossStorageClient")
                    ossStorageClient
                })

                // 上传3种格式文件
                .doOnNext(Consumer<OssStorageClient> {
                    // The uploads run blurry, thumbnail, then original, matching the progress
                    // bands in onProgress. An exception here is logged and ends the stream with an
                    // error, so the photo is not reported to the server.
                    try {
                        Logger.log("开始上传磨砂图")
                        // Passing this registers onProgress for the upload; the returned value is
                        // compared with null only to choose a log line.
                        if (null !== it.uploadObject(currentPhoto?.blurryObjectKey, currentPhoto?.readyBlurryFilePath, this)) {
                            Logger.log("正在上传磨砂图")
                        }

                        Logger.log("开始上传缩略图")
                        if (null !== it.uploadObject(currentPhoto?.thumbnailObjectKey, currentPhoto?.readyThumbnailFilePath, this)) {
                            Logger.log("正在上传缩略图")
                        }

                        Logger.log("开始上传原图")
                        if (null !== it.uploadObject(currentPhoto?.encryptedObjectKey, currentPhoto?.readyEncryptedFilePath, this)) {
                            Logger.log("正在上传原图")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }
                })

                // 过滤
                .filter(Predicate<OssStorageClient> {
                    // A cancel that arrives while the three files upload still prevents this photo
                    // from being reported to the server.
                    active
                }) // 过滤退出的状态

                // 上传后的回调
                .flatMap(Function<OssStorageClient, Observable<BaseResponse<String>>> {
                    // Sends the album id, a key built by createEcek from the album id and server
                    // public key, the three object keys, the photo index as text, and the two
                    // counts from compress. The !! throws if currentPhoto is null, which ends the
                    // stream in onError.
                    RetrofitManager.uploadCallback(
                            applicationContext,
                            currentPhoto?.albumId,
                            EncryptionTools.createEcek(currentPhoto!!.albumId, currentPhoto!!.serverPublicKey),
                            currentPhoto?.encryptedObjectKey,
                            currentPhoto?.photoIndex.toString(),
                            currentPhoto?.thumbnailObjectKey,
                            currentPhoto?.blurryObjectKey,
                            uploadCounts[0].toString(),
                            uploadCounts[1].toString())
                }).subscribeBy({
                    it.printStackTrace()

                    // Disposing the finished stream here lets a retry start a fresh one in the
                    // same container.
                    disposables.clear()

                    runOnUiThread {
                        Snackbar.make(findViewById<XRecyclerView>(R.id.recycler_view), getString(R.string.upload_upload_page_upload_fail), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.upload_upload_page_btn_reupload)) {
                                    // The retry reuses the same list; items already marked
                                    // uploaded are filtered out again.
                                    upload(dataList)
                                }.show()
                    }

                }, {
                    disposables.clear()

                    // The page closes, local records are deleted and the success event posted only
                    // when every item in the adapter is marked uploaded. Otherwise the retry
                    // snackbar is shown.
                    if (checkAllUploaded()) {
                        // The page starts closing at once, while the local delete, the success
                        // event and finish() wait for the repository to complete.
                        finishAfterTransition()
                        repository?.deletePhotosByUid(accountManager?.uid)?.subscribe(Consumer<Unit> {
                            EventBus.getDefault().post(UploadSuccessCommand(albumId))
                            finish()
                        })
                    } else {
                        runOnUiThread {
                            Snackbar.make(findViewById<XRecyclerView>(R.id.recycler_view), getString(R.string.upload_upload_page_upload_fail), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.upload_upload_page_btn_reupload)) {
                                        upload(dataList)
                                    }.show()
                        }
                    }

                }, { response: BaseResponse<String> ->

                    if (response.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // A failure code leaves the item not uploaded and sets progress -3, so
                        // checkAllUploaded returns false and a retry includes it.
                        currentPhoto?.let {
                            it.isUpload = false
                            it.progress = -3
                            runOnUiThread {
                                adapter?.notifyItemChanged(it.photoIndex)
                            }
                        }
                    } else {
                        // The flag is set in memory before the database write; the cell refresh
                        // and UploadProgressCommand follow only once the write completes.
                        currentPhoto?.let { photoInfo ->
                            photoInfo.isUpload = true

                            // 更新数据库
                            repository?.updatePhotoInfo(photoInfo)?.subscribe(Consumer<Unit> {
                                adapter?.notifyItemChanged(photoInfo.photoIndex)
                                EventBus.getDefault().post(UploadProgressCommand(albumId))
                            })
                        }
                    }

                    // Runs after every reply, success or failure, so the count reflects the
                    // isUpload flags set just above.
                    updateToolbar()

                }).addTo(disposables)

    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The list given to the adapter is the same one passed to upload, so flags changed during
        // uploading show in the grid and in the toolbar count.
        repository?.getPhotosByUid(accountManager?.uid)?.subscribeBy(onError = { throwable ->
            throwable.printStackTrace()
        }, onNext = { dataList ->

            Logger.log(dataList.size.toString())

            if (dataList.isEmpty()) {
                ToastUtil.showToast(applicationContext, "No Data")
                finishAfterTransition()
            } else {
                adapter?.setNewData(dataList)
                updateToolbar()
                upload(dataList)
            }
        })
    }

    /**
     * 取消上传
     */
    private fun abortUpload() {
        // Stops and disposes the stream, then opens the album list and closes the page without
        // deleting anything on the server or locally.
        active = false
        disposables.clear()
        MyAlbumsActivity.launch(this)
        finishAfterTransition()
    }

    /**
     * 检查是否全部上传完毕
     */
    private fun checkAllUploaded(): Boolean {
        // Returns true when there is no adapter, no data or an empty list; otherwise it returns
        // true only if every item is marked uploaded.
        adapter?.let {
            it.data?.forEach {
                if (!it.isUpload) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * 退到后台并打开相册列表
     */
    private fun returnToBackground() {
        // Back does not finish this activity, so the upload stream keeps running;
        // moveTaskToBack(false) moves the task back only if this activity is the task root.
        moveTaskToBack(false)
        MyAlbumsActivity.launch(this)
    }

    /**
     * 上传进度监听
     */
    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
        // Each progress call clears isUpload on the current photo; the server reply sets it again.
        currentPhoto?.isUpload = false
        runOnUiThread {

            // The percentage is mapped into bands that add up to one bar: blurry 0–10, thumbnail
            // 10–30, original 30–100. For example, the original at 50% gives 30 + 50 * 7 / 10 =
            // 65, and the thumbnail at 50% gives 10 + 10 = 20.
            currentPhoto?.let { photoInfo ->

                val progress = currentSize * 100 / totalSize

                Logger.log("request?.objectKey = ${request?.objectKey}   progress = $progress")

                // A key that matches none of the three leaves progress unchanged, but the cell is
                // still refreshed.
                when (request?.objectKey) {
                // 当前为磨砂图
                    photoInfo.blurryObjectKey -> photoInfo.progress = (progress * 1 / 10).toInt()

                // 当前为缩略图
                    photoInfo.thumbnailObjectKey -> photoInfo.progress = (10L + progress * 2 / 10).toInt()

                // 当前为原图
                    photoInfo.encryptedObjectKey -> photoInfo.progress = (30 + progress * 7 / 10).toInt()
                }

                // 刷新
                adapter?.notifyItemChanged(photoInfo.photoIndex)
            }

        }
    }

    /**
     * 按钮事件
     */
    override fun onClick(v: View?) {
        // The clicked view is matched by identity against the views looked up again from the
        // layout.
        when (v) {
            findViewById<ImageButton>(R.id.ib_toolbar_left_icon) -> onBackPressed()
            findViewById<TextView>(R.id.tv_toolbar_right_text) -> {
                // The toolbar text asks for confirmation, and only the dialog's right button
                // deletes the album, when an album id is set.
                val builder = BasicDialog.BasicDialogBuilder(this)
                builder.setTitle(getString(R.string.upload_upload_page_confirm_cancel))
                builder.setRightButton { _, _ ->

                    albumId?.let {
                        deleteAlbum(it)
                    }
                }

                builder.create().show()
            }
        }
    }

    /**
     * 接收删除相册的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUpload(command: DeleteUploadCommand) {
        // The command's album id is only logged; any DeleteUploadCommand aborts this page's
        // upload.
        Logger.log("上传页面收到删除指令  ${command.albumId}")
        abortUpload()
    }

    /**
     * 拦截返回事件
     */
    override fun onBackPressed() {
        // Replaces the default back handling, which would finish the activity.
        returnToBackground()
    }


    override fun onDestroy() {
        // Disposing the upload stream keeps its callbacks from touching views after the activity
        // is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    override fun requiresLogin(): Boolean {
        return true
    }
}
