/*
 * RxJava Consumer of BaseResponse<UserInfo>, suited to doOnNext, that copies a successful reply
 * into AccountManager: token, uid, avatar, nickname and VIP data from content are written to
 * preferences.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserInfo
import com.xxx.networklibrary.utils.AccountManager
import io.reactivex.functions.Consumer

//请求成功时保存登录的账户信息
internal class SaveUserInfoConsumer(private val context: Context) : Consumer<BaseResponse<UserInfo>> {
    override fun accept(response: BaseResponse<UserInfo>) {
        // Only code 0 counts as success; any other response leaves the saved account untouched.
        if (response.code == NetworkConfig.NET_CODE_SUCCESS)
            // A null content makes AccountManager.login return false and write nothing, so a
            // success with no body leaves the stored account unchanged.
            AccountManager(context).login(response.content)
    }
}
