/*
 * RxJava Function that submits payment-account details from a MessageBean: apply creates
 * ApiServices through RetrofitManager.getInstance(context) and returns setAlipayUserInfo's
 * Observable of BaseResponse<AlipayUserInfo>.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlipayUserInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

//提交支付宝用户信息
internal class SetAlipayUserInfoMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<AlipayUserInfo>>> {
    /**
     * Submits the Alipay account data carried in the MessageBean; the server replies with
     * AlipayUserInfo.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<AlipayUserInfo>> {
        // A non-zero response code is emitted just like a success; this mapper does not inspect
        // it.
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).setAlipayUserInfo(t)
    }
}
