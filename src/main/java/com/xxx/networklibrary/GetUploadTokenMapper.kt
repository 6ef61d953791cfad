/*
 * Turns a MessageBean into the upload-token request through RetrofitManager. The Context is kept
 * only to get the Retrofit instance on each apply, and the returned Observable emits the token in
 * its response wrapper.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.OSSToken
import io.reactivex.Observable
import io.reactivex.functions.Function

//上传文件获取凭证
internal class GetUploadTokenMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<OSSToken>>> {
    /**
     * Sends the signed upload-token request and emits the OSSToken inside BaseResponse, so callers
     * still check its code before use.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<OSSToken>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getUploadToken(t)
    }
}
