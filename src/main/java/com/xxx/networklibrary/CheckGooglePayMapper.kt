/*
 * Sends each MessageBean to the Google Pay check and returns that request's Observable, which lets
 * the mapper slot into an RxJava flatMap step.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 校验谷歌支付
class CheckGooglePayMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<Any>>> {

    /**
     * The service lookup repeats on every call, and the MessageBean is passed on unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<Any>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .checkGooglePay(t)
    }
}
