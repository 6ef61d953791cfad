/*
 * Lets a logged-in user view and edit the Alipay account id, account name and id code tied to
 * their account. On create, the toolbar back icon closes the screen, the right-hand text saves,
 * and the stored values are fetched to prefill the three fields. Both the load and the save show
 * the shared loading dialog before the request and dismiss it on whichever terminal event arrives.
 * Their subscriptions are registered through addDisposable.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import com.mipan.hgshequ.R
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_alipay.*

class AlipayActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing when no activity is given, so callers may pass a nullable reference.
         */
        fun start(activity: BaseActivity?) {
            activity?.let {
                activity.startActivity(Intent(activity, AlipayActivity::class.java))
            }
        }
    }

    // Returning true marks this screen as one that requires a logged-in user.
    override fun requiresLogin(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alipay)
        com.jaeger.library.StatusBarUtil.setLightMode(this)

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }

        tv_toolbar_right_text.setOnClickListener {
            saveAlipayInfo()
        }

        // Prefills the form from the server; until the response arrives the fields keep whatever
        // the layout gave them.
        loadAlipayUserInfo()
    }

    private fun loadAlipayUserInfo() {
        // Dismissed in either onError or onComplete; Rx delivers exactly one of these terminal
        // events, so each path closes the dialog once.
        loadingDialog.show()
        addDisposable(
            RetrofitManager.getAlipayUserInfo(applicationContext)
                .subscribeBy(
                    onNext = {
                        if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                            // A non-success code leaves the fields untouched; the dialog is still
                            // closed later by onComplete.
                            ToastUtil.showToast(applicationContext, getString(R.string.mine_edit_alipay_page_get_info_error_tip))
                            // Returns from this onNext lambda only, not from loadAlipayUserInfo;
                            // when content is null, each setText below receives null.
                            return@subscribeBy
                        }
                        val response = it.content
                        et_alipay_id.setText(response?.alipay_id)
                        et_alipay_name.setText(response?.alipay_name)
                        et_id_card.setText(response?.id_code)
                    },
                    onError = {
                        it.printStackTrace()
                        ToastUtil.showToast(applicationContext, getString(R.string.mine_edit_alipay_page_get_info_error_tip))
                        loadingDialog.dismiss()
                    },
                    onComplete = {
                        loadingDialog.dismiss()
                    }
                )
        )
    }

    // Checks the three fields in form order and stops at the first blank one with its own toast,
    // so one tap shows at most one message. Because of trimming, input of only spaces counts as
    // blank, and the trimmed values are what gets sent.
    private fun saveAlipayInfo() {
        val alipayId = et_alipay_id.text.toString().trim()
        if (alipayId.isEmpty()) {
            ToastUtil.showToast(
                applicationContext,
                getString(R.string.mine_edit_alipay_page_invalid_alipay_account_id_tip)
            )
            return
        }

        val alipayName = et_alipay_name.text.toString().trim()
        if (alipayName.isEmpty()) {
            ToastUtil.showToast(
                applicationContext,
                getString(R.string.mine_edit_alipay_page_invalid_alipay_account_name_tip)
            )
            return
        }

        val idCard = et_id_card.text.toString().trim()
        if (idCard.isEmpty()) {
            ToastUtil.showToast(
                applicationContext,
                getString(R.string.mine_edit_alipay_page_invalid_alipay_account_id_card_tip)
            )
            return
        }
        // The dialog is shown only after every check passes, so a rejected form never opens it.
        loadingDialog.show()

        addDisposable(
            RetrofitManager.setAlipayUserInfo(applicationContext, alipayId, alipayName, idCard)
                .subscribeBy(
                    onNext = {
                        if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                            // A failed save shows the server's own message, unlike the load path,
                            // which uses a fixed text.
                            ToastUtil.showToast(applicationContext, it.message)
                            return@subscribeBy
                        }
                        ToastUtil.showToast(
                            applicationContext,
                            getString(R.string.mine_edit_alipay_page_save_success_tip)
                        )
                    },
                    onError = {
                        it.printStackTrace()
                        ToastUtil.showToast(
                            applicationContext,
                            getString(R.string.mine_edit_alipay_page_save_fail_tip)
                        )

                        loadingDialog.dismiss()
                    },
                    onComplete = {
                        loadingDialog.dismiss()
                    }
                )
        )
    }
}
