/*
 * Handles account entry: onCreate signs out any current account, clears the upload photo table and
 * wires one button to create a new account and another to restore an old account by scanning a
 * code. Creating an account generates a safety code, registers with its decoded form and the typed
 * invite code, then logs in with the raw code in a single Rx chain. Restoring asks for camera
 * permission, opens ScanActivity with request code 0 and logs in with the scanned text in
 * onActivityResult. Both paths show loadingDialog first and end in onLoginSuccess.
 */
package com.xxx.mipan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.common.util.ChannelResolver
import com.xxx.encryption.utils.SafeCodeUtil
import com.xxx.mipan.room.UploadPhotoRepository
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {
    companion object Launcher {
        fun start(activity: BaseActivity?) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    override fun requiresLogin(): Boolean {
        return false
    }

    /**
     * The error callback posts the throwable to EventBus and shows the invalid-code toast. The
     * completion callback dismisses the dialog. A response with a non-success code shows the
     * server message instead of going on to onLoginSuccess.
     */
    private fun login(loginCode: String) {
        loadingDialog.show()
        accountManager?.login(applicationContext, loginCode)
            ?.subscribeBy({
                it.printStackTrace()
                EventBus.getDefault().post(it)
                ToastUtil.showToast(applicationContext, getString(R.string.login_login_page_invalid_safe_code))
                loadingDialog.dismiss()
            }, {
                loadingDialog.dismiss()
            }, {
                if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                    ToastUtil.showToast(applicationContext, it.message)
                } else {
                    onLoginSuccess()
                }
            })
    }

    private fun getInviteCode(): String {
        return et_code.text.toString().trim()
    }

    private fun register() {
        val inviteCode = getInviteCode()
        // The invite code is required only on the Mipan channel. Other channels may register with
        // an empty string.
        if (ChannelResolver.isMipanChannel(applicationContext) && inviteCode.isEmpty()) {
            ToastUtil.showToast(applicationContext, getString(R.string.login_login_page_invite_code_hint))
            return
        }
        loadingDialog.show()
        // The decoded code registers the account; the raw code is then used to log in.
        val safeCode: String? = SafeCodeUtil.createSafetyCode()
        if (safeCode != null) {
            val decodedCode = SafeCodeUtil.decodeSafeCode(safeCode, SafeCodeUtil.KeyType.PUBLIC_KEY)
            if (decodedCode != null) {
                RetrofitManager.register(applicationContext,
                        decodedCode,
                        inviteCode)
                        .doOnNext(Consumer<BaseResponse<UserInfo>> {
                            if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                ToastUtil.showToast(applicationContext, it.message)
                                et_code.setText(null)
                                loadingDialog.dismiss()
                            }
                        })
                        .filter(Predicate<BaseResponse<UserInfo>> { it.code == NetworkConfig.NET_CODE_SUCCESS })
                        .flatMap(Function { it: BaseResponse<UserInfo> -> accountManager?.login(applicationContext, safeCode) })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy({
                            it.printStackTrace()
                            EventBus.getDefault().post(it)
                            loadingDialog.dismiss()
                        }, {
                            loadingDialog.dismiss()
                        }, {
                            if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                                ToastUtil.showToast(applicationContext, it.message)
                            } else {
                                onLoginSuccess()
                            }
                        })
            } else {
                loadingDialog.dismiss()
            }
        }
        // This branch runs when no safety code was produced or the code is empty. It is separate
        // from the null check above, so an empty code can reach both.
        if (safeCode == null || safeCode.isEmpty()) {
            loadingDialog.dismiss()
            Snackbar.make(et_code, getString(R.string.login_login_page_register_error), Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int) {
        super.onPermissionsGranted(requestCode)
        // Request code 0 is the one the restore button passes to requestCameraPermission. It is
        // also the code onActivityResult matches when the scanner returns.
        if (requestCode == 0) {
            ScanActivity.launch(this, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                0 -> {
                    // The scanned text comes back in the "result" extra. A missing or empty value
                    // shows the invalid-code toast instead of trying to log in.
                    val result = data.getStringExtra("result")
                    when {
                        result.isNullOrEmpty() -> {
                            ToastUtil.showToast(applicationContext, getString(R.string.login_login_page_invalid_safe_code))
                        }
                        else -> {
                            login(result)
                        }
                    }
                }
            }
        }
    }

    fun onLoginSuccess() {
        // isLogin is read through a nullable accountManager, so a null manager also falls to the
        // else branch. In that case the screen stays open with the register-error toast.
        when (accountManager?.isLogin) {
            true -> {
                finish()
            }
            else -> {
                ToastUtil.showToast(applicationContext, getString(R.string.login_login_page_register_error))
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        StatusBarUtil.setLightMode(this)

        ib_delete.setOnClickListener {
            finish()
        }
        // The logo depends only on whether the channel is domestic.
        iv_logo.setImageResource(when (ChannelResolver.isDomesticChannel(applicationContext)) {
            true -> {
                R.mipmap.ic_launcher_hg
            }
            false -> {
                R.mipmap.ic_launcher_footish
            }
        })
        btn_create_new_account.setOnClickListener {
            register()
        }
        btn_restore_old_account.setOnClickListener {
            requestCameraPermission(0)
        }
        // Any current session is signed out each time this activity is created, before the user
        // chooses an action.
        accountManager?.logout()

        // The dropTable stream is subscribed with an empty handler, so its result is ignored.
        UploadPhotoRepository(applicationContext).dropTable().subscribeBy { }
    }
}
