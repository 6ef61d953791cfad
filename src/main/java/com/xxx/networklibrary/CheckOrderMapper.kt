/*
 * Queries an order by sending the incoming MessageBean through ApiServices.checkOrder and returns
 * the Observable for use in an RxJava flatMap.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 查询订单
class CheckOrderMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<Any>>> {

    /**
     * The result type is BaseResponse<Any>, so callers must cast the payload.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<Any>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .checkOrder(t)
    }
}
