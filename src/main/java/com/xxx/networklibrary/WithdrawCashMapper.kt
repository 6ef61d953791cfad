/*
 * RxJava Function that sends a withdrawal request held in a MessageBean: apply creates ApiServices
 * through RetrofitManager.getInstance(context) and returns withdrawCash's Observable, passed on
 * without checking the response code.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

//提现
internal class WithdrawCashMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<String>>> {
    /**
     * Requests a withdrawal with whatever the MessageBean carries; the reply body is only a
     * string.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<String>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).withdrawCash(t)
    }
}
