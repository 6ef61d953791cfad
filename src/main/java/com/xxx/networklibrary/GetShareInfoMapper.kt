package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.ShareInfo
import io.reactivex.e
import io.reactivex.functions.Function

// 获取分享
class GetShareInfoMapper(private val context: Context) : Function<MessageBean, e<BaseResponse<ShareInfo>>> {

    /**
     * The bean is passed unchanged to getShareInfo. The payload is typed ShareInfo, and errors
     * propagate to the stream.
     */
    override fun apply(t: MessageBean): e<BaseResponse<ShareInfo>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .getShareInfo(t)
    }
}
