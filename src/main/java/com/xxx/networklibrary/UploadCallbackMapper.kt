/*
 * RxJava Function that sends the upload-completion callback: it accepts the MessageBean type
 * UploadCallbackSignMapper returns and gives back uploadCallback's Observable from the ApiServices
 * made by RetrofitManager.getInstance(context).
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

//上传文件回调
internal class UploadCallbackMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<String>>> {
    /**
     * Posts the signed callback MessageBean; only a string comes back inside BaseResponse.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<String>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).uploadCallback(t)
    }
}
