/*
 * Shows the signed-in user's avatar, nickname and VIP badge from AccountManager, and refreshes
 * them from the server each time the view becomes visible. onVisibilityChanged drives the flow:
 * when logged in it may first paint stored data, then getUserInfo fetches fresh data, saves it
 * through accountManager.login and repaints with updateUserInfo. When logged out it paints a
 * placeholder state. One CompositeDisposable holds the pending request, and hiding or detaching
 * the view cancels it.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.utils.StringUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.utils.AccountManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.view_personal_information.view.*

class PersonalInformationView : RelativeLayout {
    private val accountManager: AccountManager
    // Holds at most the one pending user-info request, because getUserInfo clears it before
    // adding; clear, unlike dispose, leaves it usable after a hide or detach.
    private val disposables = CompositeDisposable()
    // Optional; it is told the free count only after a successful fetch, never on error.
    private var freeCountListener: OnFreeCountChangeListener? = null

    @Synchronized
    private fun showLoggedOutState() {
        // In the layout editor preview nothing is loaded and the inflated layout is left as is.
        if (isInEditMode) {
            return
        }

        // The current avatar serves as placeholder so the image does not blank while the camera
        // icon loads; override(100) asks for a 100-pixel decode.
        ImageLoader2.with(this)
                .asDrawable().load(R.mipmap.icon_camera).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_RGB_565).override(100).dontAnimate()
                .placeholder(iv_head_portrait.drawable)
                .fallback(R.mipmap.icon_camera).error(R.mipmap.icon_camera).into(iv_head_portrait)
        tv_nickname.text = context.getString(R.string.public_not_logged)
        ll_vip.visibility = View.GONE
    }

    @Synchronized
    private fun updateUserInfo() {
        // A null URL leaves the current avatar untouched.
        accountManager.headPortraitUrl?.run {
            ImageLoader2.with(this@PersonalInformationView)
                    .asDrawable().load(this).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(100).dontAnimate()
                    .placeholder(iv_head_portrait.drawable)
                    .fallback(R.mipmap.icon_camera).error(R.mipmap.icon_camera).into(iv_head_portrait)
        }

        val nickname = accountManager.nickname
        tv_nickname.text = if (nickname.isNullOrEmpty())
            context.getString(R.string.public_not_logged)
        else nickname

        // A null vip keeps the badge row's previous visibility; only an is_vip of exactly the
        // string "1" shows it, and any other value hides it.
        accountManager.vip?.run {
            if (is_vip == "1") {
                ll_vip.visibility = View.VISIBLE
                ImageLoader2.with(this@PersonalInformationView)
                        .asDrawable().load(cover).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_RGB_565).override(30)
                        .into(icon_vip)

                tv_vip_name.text = vip_name
                // Both labels take the server-supplied color; a string Color.parseColor rejects,
                // such as "#12", is caught and becomes black.
                tv_vip_name.setTextColor(
                        try {
                            Color.parseColor(color)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Color.BLACK
                        }
                )

                tv_vip_time.text = end_time
                tv_vip_time.setTextColor(
                        try {
                            Color.parseColor(color)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Color.BLACK
                        }
                )
            } else {
                ll_vip.visibility = View.GONE
            }
        }
    }

    private fun getUserInfo() {
        // Cancels any earlier request so two responses never overlap in writing the account data.
        disposables.clear()
        // The views are repainted only in onComplete or onError, reading back what
        // accountManager.login stored, so a failed call still shows the stored data.
        RetrofitManager.getUserInfo(context).subscribeBy(
                onNext = {
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        // A non-success code shows the server message and leaves the stored
                        // account data unchanged.
                        ToastUtil.showToast(context, it.message)
                    } else {
                        it.content?.run {
                            accountManager.login(this)
                            freeCountListener?.onFreeCountChange(StringUtil.toInt(this.gratis))
                        }
                    }
                },
                onError = {
                    it.printStackTrace()
                    updateUserInfo()
                },
                onComplete = {
                    updateUserInfo()
                }
        ).addTo(disposables)
    }

    constructor(context: Context?, attributeset: AttributeSet?) : super(context, attributeset) {
        // Context must be non-null; inflating with attachToRoot true makes the layout's views
        // children of this RelativeLayout, where the synthetic view properties find them.
        accountManager = AccountManager(context!!)
        LayoutInflater.from(context).inflate(R.layout.view_personal_information, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding cancels the pending fetch; every return to VISIBLE starts a new one.
        if (visibility != View.VISIBLE) {
            disposables.clear()
        } else {
            if (accountManager.isLogin) {
                // Show the stored account data first, then refresh it from the server
                if (!accountManager.headPortraitUrl.isNullOrEmpty() && !accountManager.nickname.isNullOrEmpty()) {
                    updateUserInfo()
                }

                // The fetch runs even when the stored data was incomplete, so the first paint then
                // waits for the server.
                getUserInfo()
            } else {
                showLoggedOutState()
            }
        }
    }

    fun setOnFreeCountChangeListener(listener: OnFreeCountChangeListener) {
        this.freeCountListener = listener
    }

    // Receives the gratis value converted by StringUtil.toInt after each successful fetch.
    interface OnFreeCountChangeListener {
        fun onFreeCountChange(count: Int)
    }
}
