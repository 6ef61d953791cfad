/*
 * RxJava Function for the withdrawal-history request: apply creates ApiServices through
 * RetrofitManager.getInstance(context) and returns getWithdrawCashRecords for the given
 * MessageBean, unchanged.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.WithdrawCashInfo
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.ArrayList

//获取提现记录表
internal class GetWithdrawCashRecordsMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ArrayList<WithdrawCashInfo>>>> {
    /**
     * Emits the withdrawal history as an ArrayList; the subscriber handles an empty list or a
     * non-zero code.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<WithdrawCashInfo>>> {
        // The list is neither filtered nor re-ordered here; it reaches the subscriber exactly as
        // the service call emits it.
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getWithdrawCashRecords(t)
    }
}
