/*
 * Fetches the pay-type switch list by forwarding the MessageBean to
 * ApiServices.getPayTypeSwitchInfo and returns an Observable of an ArrayList<PayTypeSwitchInfo>
 * response.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.PayTypeSwitchInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取支付类型开关信息
class GetPayTypeSwitchInfoMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ArrayList<PayTypeSwitchInfo>>>> {

    /**
     * Each call runs its own lookup and request, and the message is sent unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<PayTypeSwitchInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getPayTypeSwitchInfo(t)
    }
}
