/*
 * Requests a download token by sending the MessageBean to ApiServices.getDownloadToken and returns
 * an Observable of BaseResponse<OSSToken> for the next RxJava step.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.OSSToken
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取下载凭证
class GetDownloadTokenMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<OSSToken>>> {

    /**
     * A new request is issued on every apply, and this mapper keeps no token.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<OSSToken>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getDownloadToken(t)
    }
}
