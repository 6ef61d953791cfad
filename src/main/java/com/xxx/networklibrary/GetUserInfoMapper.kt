/*
 * RxJava Function that sends a MessageBean to the user-info call: apply gets ApiServices from
 * RetrofitManager.getInstance(context) and returns the getUserInfo Observable as it is.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//获取用户信息
internal class GetUserInfoMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<UserInfo>>> {
    /**
     * Returns the same BaseResponse<UserInfo> as login, but nothing here saves it to
     * AccountManager.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<UserInfo>> {
        // No mapping or code check happens here, so a non-zero BaseResponse code reaches the
        // subscriber as an ordinary emission.
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getUserInfo(t)
    }
}
