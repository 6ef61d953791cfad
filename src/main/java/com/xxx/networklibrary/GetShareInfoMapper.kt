/*
 * Fetches share information by forwarding each MessageBean to ApiServices.getShareInfo and returns
 * an Observable of BaseResponse<ShareInfo> for use as an RxJava flatMap function.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.ShareInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取分享
class GetShareInfoMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ShareInfo>>> {

    /**
     * The service lookup repeats on each call, and no response is cached.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ShareInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getShareInfo(t)
    }
}
