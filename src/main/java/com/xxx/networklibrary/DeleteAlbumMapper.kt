/*
 * Deletes an album by forwarding the MessageBean to ApiServices.deleteAlbum and returns an
 * Observable of BaseResponse<String> for chaining with flatMap.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 删除相册
class DeleteAlbumMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<String>>> {

    /**
     * RetrofitManager and ApiServices are looked up again on each call, and the message is passed
     * on unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<String>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .deleteAlbum(t)
    }
}
