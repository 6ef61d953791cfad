/*
 * RxJava Function that turns a MessageBean into the video-list call: apply gets ApiServices from
 * RetrofitManager.getInstance(context) and returns getVideoList's Observable, whose BaseResponse
 * content is an ArrayList of VideoInfo.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.VideoInfo
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.ArrayList

//视频列表
internal class GetVideoListMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ArrayList<VideoInfo>>>> {
    /**
     * Same result type as the small-video list but a separate endpoint, so the two are not
     * interchangeable.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<VideoInfo>>> {
        // Returned unchanged: no retry, scheduler or code check is added here.
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getVideoList(t)
    }
}
