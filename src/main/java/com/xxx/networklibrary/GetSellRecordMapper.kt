/*
 * Loads sell records by sending the MessageBean to ApiServices.getSellRecord and returns an
 * Observable whose response holds an ArrayList<SellInfo>.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.SellInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 卖出记录列表
class GetSellRecordMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<ArrayList<SellInfo>>>> {

    /**
     * Each apply issues a separate request, so fields such as paging must already be set in the
     * message.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<SellInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getSellRecord(t)
    }
}
