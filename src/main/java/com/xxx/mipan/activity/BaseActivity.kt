/*
 * Base screen for subclasses that sets up a secured window, a login check, shared dialogs and
 * network plumbing. onCreate builds the loading, safety-code and unlock dialogs and registers on
 * EventBus. It sends the user to login when requiresLogin() is true and no login is recorded.
 * Requests go through addDisposable under a per-class key that onDestroy passes back to
 * RetrofitManager. Saving a safety-code image takes two steps: the dialog stores the bitmap and
 * asks for storage permission, then onPermissionsGranted saves it.
 */
package com.xxx.mipan.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.IsBuyStatus
import com.xxx.mipan.enums.IsFreeStatus
import com.xxx.mipan.enums.OrderType
import com.xxx.mipan.utils.BitmapUtil
import com.xxx.mipan.view.LoadingDialog
import com.xxx.mipan.view.SafetyCodeDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.mipan.view.UnlockDialog
import com.xxx.networklibrary.BannerRetrofitManager
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.bean.NetworkError
import com.xxx.networklibrary.enums.VideoType
import com.xxx.networklibrary.response.BannerInfo
import com.xxx.networklibrary.utils.AccountManager
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.InterruptedIOException
import java.text.ParseException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

abstract class BaseActivity : PermissionActivity(), UnlockDialog.UnlockListener {

    /**
     * Bitmap handed over by the safety-code dialog. It is null until one is ready and is cleared
     * in onDestroy.
     */
    private var pendingBitmap: Bitmap? = null

    lateinit var loadingDialog: LoadingDialog
    lateinit var safetyCodeDialog: SafetyCodeDialog
    lateinit var unlockBuilder: UnlockDialog.UnlockBuilder
    /**
     * Per-class key for RetrofitManager, built in onCreate from the package name and the simple
     * class name, so instances of the same subclass share one key.
     */
    private lateinit var key: String
    protected var accountManager: AccountManager? = null

    /**
     * Checked in onCreate after the dialogs and EventBus are set up. Returning true makes a
     * logged-out visit redirect to login and finish.
     */
    abstract fun requiresLogin(): Boolean

    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        if (requestCode == REQUEST_SAVE_SAFETY_CODE_PERMISSION) {
            // With no stored bitmap there is nothing to save, so a grant with this request code
            // then does nothing.
            val bitmap = pendingBitmap ?: return
            BitmapUtil.saveBitmapToGallery(applicationContext, bitmap)
            ToastUtil.showToast(
                applicationContext,
                getString(R.string.base_save_safe_code_success_tip)
            )
        }
    }

    companion object {
        const val REQUEST_SAVE_SAFETY_CODE_PERMISSION = 10001
        private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    // Pages hold 10 items each.
    protected fun getNextPage(adapter: BaseQuickAdapter<*, *>?): String {
        // Next page number comes from the item count. For example, 25 items gives 25 / 10 + 1 = 3,
        // 20 items also gives 3, and a null adapter gives page 1.
        if (adapter != null) {
            val position = adapter.itemCount
            return (position / 10 + 1).toString()
        }
        return 1.toString()
    }

    override fun onBuyVip() {
        BuyVIPActivity.start(this, 4)
    }

    override fun onUpdateVip() {
        BuyVIPActivity.start(this, 4)
    }

    override fun onUnlock(goodsType: UnlockDialog.GoodsType, goodsId: String?) {
        // Each dialog goods type maps to the matching order type for the payment screen, and
        // goodsId is passed through as given, null included.
        val orderType = when (goodsType) {
            UnlockDialog.GoodsType.ALBUM -> OrderType.ALBUM
            UnlockDialog.GoodsType.VIDEO -> OrderType.VIDEO
            UnlockDialog.GoodsType.SMALL_VIDEO -> OrderType.SMALL_VIDEO
        }
        PaymentActivity.start(this, null, goodsId, orderType)
    }

    protected fun addDisposable(disposable: Disposable) {
        // Needs key to be set by onCreate. Calling this earlier throws
        // UninitializedPropertyAccessException.
        RetrofitManager.add(key, disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        // For example, package com.example with subclass MainActivity gives
        // com.example.MainActivity.
        key = String.format("%s.%s", packageName, this::class.java.simpleName)
        loadingDialog = LoadingDialog(this)
        val context = this
        safetyCodeDialog = object : SafetyCodeDialog(this) {
            override fun onNotLoggedIn() {
                LoginActivity.start(context)
            }

            override fun onBitmapReady(bitmap: Bitmap?) {
                // Kept until the permission result arrives, then read in onPermissionsGranted.
                pendingBitmap = bitmap
                requestPermissions(
                    REQUEST_SAVE_SAFETY_CODE_PERMISSION,
                    PERMISSIONS
                )
            }
        }
        unlockBuilder = UnlockDialog.UnlockBuilder(this).apply {
            setBuyVipVisible(true)
            setListener(this@BaseActivity)
        }
        // Registered as a lifecycle observer so the builder follows this activity's lifecycle;
        // onDestroy removes it again.
        lifecycle.addObserver(unlockBuilder)
        accountManager = AccountManager(applicationContext)
        // Guarded because EventBus refuses a second registration of the same subscriber.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
        // The null-safe chain is true when isLogin is false or null, so an unknown login state
        // counts as logged out. key and the dialogs are already set at this point, so onDestroy
        // still works after this early return.
        if (requiresLogin() && accountManager?.isLogin?.not() != false) {
            LoginActivity.start(this)
            finishAfterTransition()
            return
        }
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes right
        // after setup, with no early return.
        val isFromLauncher = intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0
        if (isFromLauncher) {
            finish()
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        pendingBitmap = null
        RetrofitManager.remove(key)

        // This guard lets onDestroy run even if onCreate stopped before the builder was assigned.
        if (::unlockBuilder.isInitialized) {
            lifecycle.removeObserver(unlockBuilder)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkErrorEvent(error: NetworkError?) {
        // Only error code 3 logs out and opens login. Other codes and a null event are ignored.
        if (error?.errorCode == 3) {
            accountManager?.logout()
            LoginActivity.start(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectFailEvent(e: Throwable) {
        // The first matching branch shows its toast, so subtypes must come before their
        // supertypes. Anything not listed gets the illegal-state tip.
        when (e) {
            is retrofit2.HttpException -> ToastUtil.showToast(applicationContext, getString(R.string.base_http_error_tip))
            is java.net.ConnectException -> ToastUtil.showToast(applicationContext, getString(R.string.base_connect_error_tip))
            is java.net.UnknownHostException -> ToastUtil.showToast(applicationContext, getString(R.string.base_unknown_host_error_tip))
            // A socket timeout is an InterruptedIOException too, so it is matched first.
            is java.net.SocketTimeoutException -> ToastUtil.showToast(applicationContext, getString(R.string.base_time_out_tip))
            is InterruptedIOException -> ToastUtil.showToast(applicationContext, getString(R.string.base_interrupted_error_tip))
            is JSONException, is ParseException -> ToastUtil.showToast(applicationContext, getString(R.string.base_json_parse_error_tip))
            else -> ToastUtil.showToast(applicationContext, getString(R.string.base_illegal_state_error_tip))
        }
    }

    fun startVideoPlayer(videoId: String?, videoType: VideoType, view: View?) {
        // The dialog is dismissed only in onError or onComplete, not after onNext, so it stays up
        // until the stream ends.
        loadingDialog.show()
        val disposable = RetrofitManager.getVideoInfo(applicationContext, videoId, videoType)
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    loadingDialog.dismiss()
                },
                onComplete = {
                    loadingDialog.dismiss()
                },
                onNext = { resp ->
                    if (resp.code != NetworkConfig.NET_CODE_SUCCESS) {
                        ToastUtil.showToast(applicationContext, resp.message)
                    } else {
                        // Null content ends the handler without a message. A deleted flag of "1"
                        // shows a tip instead of playing.
                        val data = resp.content ?: return@subscribeBy
                        if (data.is_delete == "1") {
                            ToastUtil.showToast(applicationContext, getString(R.string.base_video_deleted_tip))
                            return@subscribeBy
                        }

                        // The video counts as locked only when it is both not free and not bought.
                        // A video that is free or bought goes straight to the player, with the
                        // sender view passed along.
                        val shouldUnLock = data.isfree == IsFreeStatus.NOT_FREE.code
                                && data.is_buy == IsBuyStatus.NOT_BUY.code
                        if (shouldUnLock) {
                            // The goods type is resolved but not used; the first banner is opened instead.
                            val goodsType = when (videoType) {
                                VideoType.VIDEO -> UnlockDialog.GoodsType.VIDEO
                                VideoType.SMALL_VIDEO -> UnlockDialog.GoodsType.SMALL_VIDEO
                            }

                            openFirstBanner()
                        } else {
                            BaseVideoPlayerActivity.launch(this, view, data)
                        }
                    }
                })
        addDisposable(disposable)
    }

    protected fun openFirstBanner() {
        // Subscribed through addDisposable so the request is filed under the same activity key.
        addDisposable(BannerRetrofitManager.getBannerList(applicationContext)
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                },
                onNext = { resp ->
                    var bannerInfo: BannerInfo? = null
                    resp.content?.let {
                        // Null content, an empty list or a missing banner_url each end without
                        // opening anything.
                        bannerInfo = it.firstOrNull()
                    }
                    bannerInfo?.let {
                        it.banner_url?.let { url ->
                            WebViewActivity.start(this@BaseActivity, url)
                        }
                    }
                }))
    }

}
