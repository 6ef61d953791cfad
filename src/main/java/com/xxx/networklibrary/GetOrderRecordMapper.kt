/*
 * Fetches order records by passing each MessageBean to ApiServices.getOrderRecord and returns an
 * Observable typed as BaseResponse<ArrayList<AlbumInfo>> for RxJava chaining.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取订单记录
class GetOrderRecordMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<ArrayList<AlbumInfo>>>> {

    /**
     * The element type here has to match the return type that ApiServices.getOrderRecord declares.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getOrderRecord(t)
    }
}
