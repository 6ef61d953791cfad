/*
 * Requests version information for each MessageBean and yields an Observable of
 * BaseResponse<VersionInfo>, so it can be used as an RxJava flatMap function.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.VersionInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取版本信息
class CheckVersionMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<VersionInfo>>> {

    /**
     * The whole MessageBean goes to checkVersion, and this class adds or removes no fields.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<VersionInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .checkVersion(t)
    }
}
