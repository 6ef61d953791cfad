/*
 * An RxJava Function that ignores its String input and returns the download-URL request, so it
 * fits a flatMap. The result comes as a bare AiFaBuInfo, not wrapped in BaseResponse.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.response.AiFaBuInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//获取下载链接
internal class GetDownloadUrlMapper(private val context: Context) : Function<String, Observable<AiFaBuInfo>> {
    /**
     * Uses UploadRetrofitManager's Retrofit, not RetrofitManager's, so the request goes to that
     * manager's base URL.
     */
    override fun apply(t: String): Observable<AiFaBuInfo> {
        return UploadRetrofitManager.getInstance(context).create(ApiServices::class.java).getDownloadUrl()
    }
}
