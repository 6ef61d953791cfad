/*
 * Sends each MessageBean to the Braintree payment check and hands back the ApiServices Observable,
 * so the mapper can be passed to an RxJava flatMap.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 校验Braintree支付
class CheckBraintreePayMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<Any>>> {

    /**
     * Resolves RetrofitManager and ApiServices on every call, and this class keeps no cached
     * service.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<Any>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .checkBraintreePay(t)
    }
}
