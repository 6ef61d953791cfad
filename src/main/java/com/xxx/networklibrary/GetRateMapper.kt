/*
 * Requests the US dollar rate by sending the MessageBean to ApiServices.getRate and returns an
 * Observable of BaseResponse<USDRateInfo>, usually after GetRateFilter.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.USDRateInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取美元汇率
class GetRateMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<USDRateInfo>>> {

    /**
     * This mapper does no channel or currency check of its own.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<USDRateInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getRate(t)
    }
}
