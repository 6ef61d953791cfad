/*
 * Maps a MessageBean to the transaction-detail request through RetrofitManager's Retrofit. It
 * holds only a Context, so one instance can serve many emissions, and each apply returns a new
 * Observable for the caller to subscribe to.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.TransactionDetailsInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//获取交易记录详情表
internal class GetTransactionDetailsInfoMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<TransactionDetailsInfo>>> {
    /**
     * Each call asks RetrofitManager for its Retrofit and creates a new service proxy before
     * requesting the transaction detail.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<TransactionDetailsInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getTransactionDetailsInfo(t)
    }
}
