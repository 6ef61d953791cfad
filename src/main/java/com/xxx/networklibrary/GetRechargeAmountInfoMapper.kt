/*
 * Fetches recharge amount options by forwarding each MessageBean to
 * ApiServices.getRechargeAmountInfo and returns an Observable of
 * BaseResponse<RechargeAmountListInfo> for RxJava chaining.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.RechargeAmountListInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取充值金额信息
class GetRechargeAmountInfoMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<RechargeAmountListInfo>>> {

    /**
     * RetrofitManager and ApiServices are resolved on every call, and the MessageBean is passed on
     * unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<RechargeAmountListInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getRechargeAmountInfo(t)
    }
}
