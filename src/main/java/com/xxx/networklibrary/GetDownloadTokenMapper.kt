package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.OSSToken
import io.reactivex.e
import io.reactivex.functions.Function

// 获取下载凭证
class GetDownloadTokenMapper(private val context: Context) : Function<MessageBean,e<BaseResponse<OSSToken>>> {

    /**
     * The bean is passed unchanged to getDownloadToken. The payload is typed OSSToken, and nothing
     * is caught here.
     */
    override fun apply(t: MessageBean): e<BaseResponse<OSSToken>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .getDownloadToken(t)
    }
}
