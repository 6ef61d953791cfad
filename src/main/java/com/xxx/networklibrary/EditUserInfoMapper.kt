/*
 * Edits user information by passing each MessageBean to ApiServices.editUserInfo and returns its
 * Observable of BaseResponse<String> for an RxJava chain.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 编辑用户信息
class EditUserInfoMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<String>>> {

    /**
     * The MessageBean goes through untouched, so the caller must fill it before this step runs.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<String>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .editUserInfo(t)
    }
}
