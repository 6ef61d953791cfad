package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.RechargeAmountListInfo
import io.reactivex.e
import io.reactivex.functions.Function

// 获取充值金额信息
class GetRechargeAmountInfoMapper(private val context: Context) : Function<MessageBean, e<BaseResponse<RechargeAmountListInfo>>> {

    /**
     * The bean goes straight to getRechargeAmountInfo. The payload is typed
     * RechargeAmountListInfo, and nothing is caught.
     */
    override fun apply(t: MessageBean): e<BaseResponse<RechargeAmountListInfo>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .getRechargeAmountInfo(t)
    }
}
