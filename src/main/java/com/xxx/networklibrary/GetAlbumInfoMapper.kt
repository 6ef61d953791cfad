/*
 * Fetches album information by forwarding the MessageBean to ApiServices.getAlbumInfo and returns
 * an Observable of BaseResponse<AlbumInfo> for use as a flatMap function.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取相册信息
class GetAlbumInfoMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<AlbumInfo>>> {

    /**
     * The service lookup repeats on each call, and the message goes through unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<AlbumInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getAlbumInfo(t)
    }
}
