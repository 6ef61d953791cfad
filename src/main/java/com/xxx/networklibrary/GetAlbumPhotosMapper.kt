/*
 * Lists an album's photos using a path fixed at construction, calling ApiServices.getAlbumPhotos
 * with that path and each MessageBean, and returns UserPhotosInfo.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserPhotosInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 相册照片列表
class GetAlbumPhotosMapper(private val context: Context,private val path:String) : Function<MessageBean,Observable<BaseResponse<UserPhotosInfo>>> {

    /**
     * The path given to the constructor goes first and is the same for every message this instance
     * maps; a different path needs a new mapper.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<UserPhotosInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getAlbumPhotos(path,t)
    }
}
