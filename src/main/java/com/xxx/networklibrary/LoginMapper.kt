/*
 * RxJava Function that sends a login request already packed into a MessageBean: apply gets
 * ApiServices from RetrofitManager.getInstance(context) and returns its login Observable of
 * BaseResponse<UserInfo>, the very type SaveUserInfoConsumer accepts.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//登录
internal class LoginMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<UserInfo>>> {
    /**
     * Only sends the login request; SaveUserInfoConsumer stores the account afterwards when the
     * response code is 0.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<UserInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).login(t)
    }
}
