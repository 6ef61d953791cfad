/*
 * An RxJava Function from a request MessageBean to the small-video list call, made through
 * RetrofitManager so it can sit in a flatMap. The list stays inside BaseResponse for the caller to
 * check.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.VideoInfo
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.ArrayList

//小视频列表
internal class GetSmallVideoListMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ArrayList<VideoInfo>>>> {
    /**
     * Sends the MessageBean unchanged as the request body; the returned Retrofit Observable makes
     * the call only once subscribed.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<VideoInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getSmallVideoList(t)
    }
}
