/*
 * RxJava Function that sends the registration request held in a MessageBean: apply obtains
 * ApiServices via RetrofitManager.getInstance(context) and returns register's Observable of
 * BaseResponse<UserInfo>, the same type the login call yields.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//注册
internal class RegisterMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<UserInfo>>> {
    /**
     * Registration goes through getUid and returns UserInfo, yet unlike login nothing here saves
     * it to AccountManager.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<UserInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).register(t)
    }
}
