package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.PayTypeSwitchInfo
import io.reactivex.e
import io.reactivex.functions.Function

// 获取支付类型开关信息
class GetPayTypeSwitchInfoMapper(private val context: Context) : Function<MessageBean, e<BaseResponse<ArrayList<PayTypeSwitchInfo>>>> {

    /**
     * The payload is an ArrayList of PayTypeSwitchInfo. The bean passes through unchanged, and
     * failures are not handled here.
     */
    override fun apply(t: MessageBean): e<BaseResponse<ArrayList<PayTypeSwitchInfo>>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .getPayTypeSwitchInfo(t)
    }
}
