/*
 * Creates an order for a type that is fixed at construction, sending that type together with each
 * MessageBean to ApiServices.createOrder as an RxJava flatMap function.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.OrderInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 创建订单
class CreateOrderMapper(private val context: Context,private val type:String) : Function<MessageBean, Observable<BaseResponse<OrderInfo>>> {

    /**
     * Every message mapped by one instance uses the same type; a different type needs a new
     * mapper.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<OrderInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .createOrder(type,t)
    }
}
