package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.e
import io.reactivex.functions.Function

// 获取订单记录
class GetOrderRecordMapper(private val context: Context) : Function<MessageBean,e<BaseResponse<ArrayList<AlbumInfo>>>> {

    /**
     * Forwards the bean as received to getOrderRecord. create is called again for every emitted
     * bean, and nothing is caught.
     */
    override fun apply(t: MessageBean): e<BaseResponse<ArrayList<AlbumInfo>>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .getOrderRecord(t)
    }
}
