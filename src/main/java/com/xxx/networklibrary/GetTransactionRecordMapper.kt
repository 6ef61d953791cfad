/*
 * Turns a MessageBean into the transaction-record call on an ApiServices made from
 * RetrofitManager. The BaseResponse-wrapped TransactionRecordInfo is returned untouched, so
 * response codes and errors are handled downstream.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.TransactionRecordInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//获取交易记录表
internal class GetTransactionRecordMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<TransactionRecordInfo>>> {
    /**
     * The request takes no other argument, so the MessageBean must already carry every parameter
     * the server needs.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<TransactionRecordInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getTransactionRecord(t)
    }
}
