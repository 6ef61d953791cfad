package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.e
import io.reactivex.functions.Function

// 校验谷歌支付
class CheckGooglePayMapper(private val context: Context) : Function<MessageBean, e<BaseResponse<Any>>> {

    /**
     * create is called again for every bean. Failures from checkGooglePay pass to the stream
     * untouched.
     */
    override fun apply(t: MessageBean): e<BaseResponse<Any>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .checkGooglePay(t)
    }
}
