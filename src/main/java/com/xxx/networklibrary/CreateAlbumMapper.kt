/*
 * Creates an album by sending the MessageBean to ApiServices.createAlbum and returns the
 * Observable carrying CreateAlbumInfo for the next RxJava stage.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.CreateAlbumInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 创建相册
class CreateAlbumMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<CreateAlbumInfo>>> {

    /**
     * Each apply call issues its own createAlbum request, and nothing is shared or cached between
     * calls.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<CreateAlbumInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .createAlbum(t)
    }
}
