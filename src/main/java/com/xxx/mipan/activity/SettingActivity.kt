/*
 * Settings screen that restores an old account from a scanned code, shows and clears the picture
 * cache, and opens feedback, about, privacy, agreement and logout. Restoring goes through onClick,
 * then a camera permission request with code 0, then onPermissionsGranted, which launches
 * ScanActivity with code 1; onActivityResult passes the scanned text to loginWithSafeCode. Cache
 * sizing and clearing run on the io scheduler and deliver results on the main thread.
 * uploadRepository is created in onCreate and is used by both login and logout to drop the upload
 * table.
 */
package com.xxx.mipan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.bean.DeleteUploadCommand
import com.xxx.mipan.room.UploadPhotoRepository
import com.xxx.mipan.utils.StorageUtil
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.MyItemView
import com.xxx.mipan.view.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File

class SettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null until onCreate; the ?.run blocks skip their work while it is null.
     */
    private var uploadRepository: UploadPhotoRepository? = null
    companion object {

        /**
         * Returns null without starting anything when activity is null.
         */
        fun start(activity: BaseActivity?): Unit? {
            return activity?.startActivity(Intent(activity, SettingActivity::class.java))
        }

    }

    override fun requiresLogin(): Boolean = true

    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        // These request codes pair with onClick: 0 (camera) opens the scanner and 2 (media) opens
        // feedback. Other codes are ignored.
        when(requestCode) {
            0 -> {
                // Request code 1 matches the branch in onActivityResult.
                ScanActivity.launch(this, 1)
            }
            2 -> {
                FeedbackAPI.openFeedbackActivity()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {

        } else if (resultCode == Activity.RESULT_OK) {
            if (null != data) {
                when(requestCode) {
                    1 -> { // 扫描二维码返回内容
                        // Scanner text arrives under "result"; TextUtils.isEmpty treats both null
                        // and "" as invalid.
                        val safeCode = data.getStringExtra("result")
                        if (TextUtils.isEmpty(safeCode)) {
                            ToastUtil.showToast(applicationContext, getString(R.string.mine_setting_page_invalid_safe_code))
                        } else {
                            loginWithSafeCode(safeCode)
                        }
                    }
                }
            }
        }
    }

    /**
     * The Disposable returned by subscribeBy is discarded, which the suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun loginWithSafeCode(safeCode: String) {
        // The dialog is dismissed only in onError or onComplete, not in onNext.
        loadingDialog.show()
        accountManager?.run {
            login(applicationContext, safeCode)?.subscribeBy(
                    onNext = {
                        when (it.code) {
                            // Code 0 means success; any other code shows the message from the
                            // response.
                            0 -> {
                                // 登录成功后，清楚原来的上传队列
                                EventBus.getDefault().post(DeleteUploadCommand(""))
                                // The success toast appears only when dropTable emits.
                                uploadRepository?.run {
                                    dropTable()?.subscribeBy(onNext = {
                                        ToastUtil.showToast(applicationContext, getString(R.string.mine_setting_page_restore_old_account_success_tip))
                                    })
                                }
                            }
                            else -> {
                                ToastUtil.showToast(applicationContext, it.message)
                            }
                        }
                    },
                    onError = {
                        it.printStackTrace()
                        EventBus.getDefault().post(it)
                        ToastUtil.showToast(applicationContext, getString(R.string.mine_setting_page_invalid_safe_code))
                        loadingDialog.dismiss()
                    },
                    onComplete = {
                        loadingDialog.dismiss()
                    }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        StatusBarUtil.setLightMode(this)
        // Must exist before the login and logout paths use it.
        uploadRepository = UploadPhotoRepository(applicationContext)

        findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener(this)
        findViewById<MyItemView>(R.id.item_view_restore_old_account).setOnClickListener(this)
        findViewById<MyItemView>(R.id.item_view_clean_cache).setOnClickListener(this)
        findViewById<MyItemView>(R.id.item_view_feedback).setOnClickListener(this)
        findViewById<MyItemView>(R.id.item_view_about).setOnClickListener(this)
        // Privacy and agreement use their own lambdas instead of going through onClick.
        findViewById<MyItemView>(R.id.item_view_privacy).setOnClickListener {
            WebViewActivity.start(this, "http://app.example/privacy.html")
        }
        findViewById<MyItemView>(R.id.item_view_agreement).setOnClickListener {
            WebViewActivity.start(this, "http://app.example/agreenment.html")
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
        // Fills the cache-size subtitle when the screen opens.
        loadPictureCacheSize()
    }

    private fun clearPictureCache() {
        loadingDialog.show()
        val filesDir = applicationContext.filesDir
        val albumsPath = filesDir.absolutePath + "/albums"
        // The single File item runs the disk clearing and the deletion of filesDir/albums on the
        // io thread, then the memory clearing after the switch to the main thread. onNext
        // recomputes the size, and onComplete dismisses the dialog and toasts success.
        Observable.just(File(albumsPath)).subscribeOn(Schedulers.io()).doOnNext {
            ImageLoader2.get(this).clearDiskCache()
            StorageUtil.deletePictureCache(it)
        }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            ImageLoader2.get(this).clearMemory()
        }.subscribeBy(
                onNext = {
                    loadPictureCacheSize()
                },
                onError = {
                    it.printStackTrace()
                    ToastUtil.showToast(applicationContext, getString(R.string.mine_setting_page_clear_cache_fail_tip))
                    loadingDialog.dismiss()
                },
                onComplete = {
                    loadingDialog.dismiss()
                    ToastUtil.showToast(applicationContext, getString(R.string.mine_setting_page_clear_cache_success_tip))
                }
        )
    }

    private fun loadPictureCacheSize() {
        // The "" is only a trigger and its value is ignored. The map adds the sizes of
        // filesDir/albums and the image_manager_disk_cache folder under cacheDir; for example,
        // sizes of 3 and 2 show formatFileSize(5). Errors are dropped, so the subtitle keeps its
        // old text.
        Observable.just("").subscribeOn(Schedulers.io()).map {
            val glideCacheDir = File(cacheDir.toString() + "/image_manager_disk_cache")
            val filesDir = applicationContext.filesDir
            val albumsPath = filesDir.absolutePath + "/albums"
            val pictureCacheDir = File(albumsPath)
            StorageUtil.getPictureCacheSize(pictureCacheDir) +
                    StorageUtil.getPictureCacheSize(glideCacheDir)
        }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onNext = {
                    findViewById<MyItemView>(R.id.item_view_clean_cache).setSubtitle(
                            StorageUtil.formatFileSize(it))
                },
                onError = {

                },
                onComplete = {

                }
        )
    }

    override fun onClick(view: View?) {
        // Each click is matched by comparing the view with a fresh findViewById lookup.
        if (view == findViewById<ImageButton>(R.id.ib_toolbar_left_icon)) {
            finishAfterTransition()
        } else if (view == findViewById<MyItemView>(R.id.item_view_restore_old_account)) {
            requestCameraPermission(0)
        } else if (view == findViewById<MyItemView>(R.id.item_view_clean_cache)) {
            val basicDialogBuilder = BasicDialog.BasicDialogBuilder(this)
            basicDialogBuilder.setTitle(getString(R.string.mine_setting_page_clear_cache))
            basicDialogBuilder.setRightButton {
                _, _ ->
                clearPictureCache()
                // This runs right after clearPictureCache is subscribed, before its background
                // work has finished.
                ImageLoader2.get(this).clearMemory()
            }
            val dlg = basicDialogBuilder.create()
            dlg.show()
        } else if (view == findViewById<MyItemView>(R.id.item_view_feedback)) {
            // Request code 2 is handled in onPermissionsGranted.
            requestMediaPermissions(2)
        } else if (view == findViewById<MyItemView>(R.id.item_view_about)) {
            AboutActivity.launch(this)
        } else if (view == findViewById<TextView>(R.id.tv_logout)) {
            val basicDialogBuilder = BasicDialog.BasicDialogBuilder(this)
            basicDialogBuilder.setTitle(getString(R.string.mine_setting_page_confirm_logout))
            basicDialogBuilder.setRightButton {
                _, _ ->
                uploadRepository?.run {
                        // Logout steps run only after dropTable emits: the delete command is
                        // posted, the account is logged out, then MainActivity is started and
                        // LoginActivity is started after it. Without an emission, none of these
                        // steps happen.
                        dropTable()?.subscribeBy(onNext = {
                        EventBus.getDefault().post(DeleteUploadCommand(""))
                        accountManager?.logout()
                        MainActivity.startActivity(this@SettingActivity)
                        LoginActivity.start(this@SettingActivity)
                    })
                }
            }
            val dlg = basicDialogBuilder.create()
            dlg.show()
        }
    }

}
