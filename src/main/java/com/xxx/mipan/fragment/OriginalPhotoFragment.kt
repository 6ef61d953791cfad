/*
 * Shows one album photo in its original form, choosing between three paths: decrypting a cached
 * local copy, offering a download, or loading the network preview. onCreate reads the arguments
 * written by newInstance and builds the cache file name from them. onViewCreated picks the path.
 * downloadPicture fetches a token, downloads through OssStorageClient with this fragment as the
 * progress callback, saves the file, then decrypts it. The downloadComplete flag, shared by
 * downloadPicture and onDestroy, lets a download left unfinished be deleted when the fragment is
 * destroyed.
 */
package com.xxx.mipan.fragment

import app.util.logging.Logger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.google.android.material.snackbar.Snackbar
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.LockStatus
import com.xxx.mipan.oss.OssStorageClient
import com.xxx.mipan.utils.StorageUtil
import com.xxx.mipan.view.OriginalPhotoDialog
import com.xxx.mipan.view.OriginalPhotoPreviewView
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.OriginalPhotoInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_original_photo.*
import java.io.File

/**
 * Acts as the OSS progress callback that writes percentages onto the download button, and as the
 * preview view's load listener that drives the avi indicator.
 */
class OriginalPhotoFragment : BaseFragment(), OSSProgressCallback<GetObjectRequest>,
    OriginalPhotoPreviewView.OnLoadListener {

    /**
     * True when the photo's status equals the LOCK code. It decides both the loadImage mode and
     * whether the unlock button shows.
     */
    private val isLocked: Boolean
        get() = originalPhotoInfo.isUnlock() == LockStatus.LOCK.code

    /**
     * Assigned only when arguments exist. A fragment created without newInstance would throw on
     * first access.
     */
    private lateinit var originalPhotoInfo: OriginalPhotoInfo

    private lateinit var albumId: String

    /**
     * Used both in the cache file name and as the index reported to the dialog listener.
     */
    private var pictureIndex = 0

    private var dialogListener: OriginalPhotoDialog.OnPhotoSelectedListener? = null
    fun setDialogListener(listener: OriginalPhotoDialog.OnPhotoSelectedListener?) {
        dialogListener = listener
    }

    /**
     * Stays the same for a given album and index, so a photo downloaded earlier is found again on
     * the next visit.
     */
    private lateinit var cacheFileName: String

    /**
     * Null means StorageUtil found no saved copy for this album and name.
     */
    private var cacheFile: File? = null

    /**
     * Three states: null means no download started, false means started but not finished
     * successfully, and true means saved and handed to the decrypting load.
     */
    private var downloadComplete: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // No album id gives "", as OriginalPhotoDialog's default source tag does.
            albumId = it.getString(ARG_ALBUM_ID) ?: ""
            pictureIndex = it.getInt(ARG_PICTURE_INDEX, 0)
            originalPhotoInfo = it.getSerializable(ARG_PICTURE_INFO) as OriginalPhotoInfo
        }
        // For example, album "a1" and index 3 give "a1_3".
        cacheFileName = String.format("%s_%s", albumId, pictureIndex)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_original_photo, container, false)
    }

    /**
     * Holds the download subscription so onDestroy can cancel it.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        dialogListener = null
        // Clearing first disposes the download subscription, so its callbacks no longer touch this
        // fragment's views.
        disposables.clear()

        Logger.e("jdoe isDownloadComplete = $downloadComplete")
        // Acts only when a download began and never reached success. It then deletes whatever file
        // StorageUtil returns for this album and name.
        downloadComplete?.let {
            if (!it) {
                val cacheFile = StorageUtil.getCacheFile(applicationContext, albumId, cacheFileName)
                cacheFile?.let {
                    Logger.e("jdoe 原图下载一半退出，删除下载文件")
                    it.delete()
                }
            }
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 原图预览视图
        val previewView = original_photo_preview_view
        previewView.setOnLoadListener(this)

        val secretKey = originalPhotoInfo.secret_key

        // The label lets the cached branch return early, which skips the network preview load at
        // the end.
        run loadPhoto@{
            // 用户已经登录，且存在密钥
            if (accountManager.isLogin && !secretKey.isNullOrEmpty()) {
                // 查看本地是否缓存 原图
                cacheFile = StorageUtil.getCacheFile(applicationContext, albumId, cacheFileName)

                if (cacheFile == null) { // 未下载 显示下载按钮 以及预览图
                    Logger.e("未下载 显示预览图")
                    tv_download?.visibility = View.VISIBLE
                    tv_download?.setOnClickListener {
                        downloadPicture()
                    }
                } else { // 下载过 解密原图
                    Logger.e("已下载 显示解密后的原图")
                    tv_download?.visibility = View.GONE

                    // 加载解密后的原图
                    val safetyCode = accountManager.safetyCode!!
                    previewView.loadEncryptedPhoto(
                        this,
                        secretKey,
                        safetyCode,
                        cacheFile!!
                    )
                    return@loadPhoto
                }
            } else {    // 未登录 或者 密钥为空
                Logger.e("不满足查看原图的条件 仅仅显示缩略图")
                tv_download?.visibility = View.GONE
            }

            // 加载网络中的预览图或者原图
            previewView.loadImage(activity!!, isLocked, originalPhotoInfo.v_photo_url, originalPhotoInfo.thumbnail_photo_url)
        }

        // 锁定状态下显示解锁按钮
        if (isLocked) {
            btn_unlock?.visibility = View.VISIBLE
            btn_unlock?.setOnClickListener {
                // Reports the index before closing, and dismisses the parent only when it is an
                // OriginalPhotoDialog.
                dialogListener?.onPhotoSelected(pictureIndex)
                val parent = parentFragment
                if (parent != null && parent is OriginalPhotoDialog) {
                    parent.dismiss()
                }
            }
        } else {
            btn_unlock?.visibility = View.GONE
        }
    }

    private fun downloadPicture() {
        // Blocks repeated taps while a download runs. onError and onComplete enable the button
        // again.
        tv_download?.isEnabled = false

        // Set before the request, so leaving mid-way causes onDestroy to delete the partial file.
        downloadComplete = false

        RetrofitManager
            .getDownloadToken(applicationContext)
            .map {
                if (it.code == NetworkConfig.NET_CODE_SUCCESS) {
                    it.content?.let { ossToken ->
                        try {

                            val ossStorageClient = OssStorageClient(applicationContext, ossToken)
                            val getObjectResult =
                                ossStorageClient.downloadObject(originalPhotoInfo.objectKey, this)
                            // A null result leaves the let block and falls through to return
                            // false.
                            val objectContent =
                                getObjectResult?.objectContent ?: return@let
                            return@map StorageUtil.saveFile(
                                applicationContext,
                                albumId,
                                cacheFileName,
                                objectContent
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // A non-success code, null content, a null result or a caught exception all
                // produce false.
                return@map false
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    if (it) {
                        // Looks the file up again so cacheFile points at the copy saveFile just
                        // wrote.
                        cacheFile = StorageUtil.getCacheFile(applicationContext, albumId, cacheFileName)

                        Logger.d("jdoe 下载成功  ")

                        tv_download?.visibility = View.GONE

                        original_photo_preview_view.loadEncryptedPhoto(
                            this,
                            originalPhotoInfo.secret_key!!,
                            accountManager.safetyCode!!,
                            cacheFile!!
                        )

                        // Set only after decryption starts. Any earlier failure leaves it false.
                        downloadComplete = true
                    } else {
                        // downloadComplete stays false here, so onDestroy will still try to delete
                        // a leftover file.
                        ToastUtil.showToast(
                            applicationContext,
                            getString(R.string.toast_download_original_photo_fail)
                        )
                    }
                },
                onError = {
                    it.printStackTrace()

                    tv_download?.isEnabled = true

                    Snackbar.make(
                        original_photo_preview_view,
                        getString(R.string.toast_download_original_photo_error),
                        Snackbar.LENGTH_SHORT
                    ).show()

                    Logger.d("下载异常  ${it.message}")

                },
                onComplete = {
                    tv_download?.isEnabled = true
                }
            ).addTo(disposables)
    }

    /**
     * Converts bytes to a percentage, for example 512 of 2048 gives 512*100/2048 = 25 and the
     * button shows "25%". Each update is posted to the view's thread.
     */
    override fun onProgress(request: GetObjectRequest, currentSize: Long, totalSize: Long) {
        val total: Long = 100
        val progress = (currentSize * total / totalSize)
        tv_download?.post {
            tv_download?.text = String.format("%s%s", progress, "%")
        }

        // At 100 percent or more, the button is hidden.
        if (total <= progress) {
            tv_download?.post {
                tv_download?.visibility = View.GONE
            }
        }

    }

    // ======================================================================================================================
    // 加载回调
    // ======================================================================================================================

    override fun onLoadStarted() {
        // Shows the indicator while the preview view loads and hides it on success or failure.
        avi?.smoothToShow()
    }

    override fun onLoadSucceeded() {
        avi?.smoothToHide()
    }

    override fun onLoadFailed() {
        avi?.smoothToHide()
    }

    companion object {
        private const val ARG_PICTURE_INDEX = "ARG_PICTURE_INDEX"
        private const val ARG_PICTURE_INFO = "ARG_PICTURE_INFO"
        private const val ARG_ALBUM_ID = "ARG_ALBUM_ID"
        /**
         * Stores the three values under the keys that onCreate reads back. The photo info travels
         * as a Serializable.
         */
        fun newInstance(albumId: String?, pictureIndex: Int, originalPhotoInfo: OriginalPhotoInfo): OriginalPhotoFragment {
            val args = Bundle()
            args.putString(ARG_ALBUM_ID, albumId)
            args.putInt(ARG_PICTURE_INDEX, pictureIndex)
            args.putSerializable(ARG_PICTURE_INFO, originalPhotoInfo)
            val fragment = OriginalPhotoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
