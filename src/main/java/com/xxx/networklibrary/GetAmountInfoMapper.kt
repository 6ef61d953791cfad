/*
 * Fetches amount information by sending the MessageBean to ApiServices.getAmountInfo and hands
 * back an Observable of BaseResponse<AmountInfo> for a flatMap stage.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AmountInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取金额信息
class GetAmountInfoMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<AmountInfo>>> {

    /**
     * Each call makes its own request, and no state carries over between calls.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<AmountInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getAmountInfo(t)
    }
}
