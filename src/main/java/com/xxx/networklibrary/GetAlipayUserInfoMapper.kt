/*
 * Fetches Alipay user information by forwarding each MessageBean to ApiServices.getAlipayUserInfo
 * and returns an Observable of BaseResponse<AlipayUserInfo> for RxJava chaining.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlipayUserInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取支付宝用户信息
class GetAlipayUserInfoMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<AlipayUserInfo>>> {

    /**
     * RetrofitManager and ApiServices are resolved on every call, and the MessageBean itself is
     * sent unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<AlipayUserInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getAlipayUserInfo(t)
    }
}
