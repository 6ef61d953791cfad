/*
 * RxJava Function for the video-detail request, tied to one VideoType chosen at construction:
 * apply builds ApiServices through RetrofitManager.getInstance(context) and returns getVideoInfo
 * for that type and the incoming MessageBean.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.enums.VideoType
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.VideoInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//获取视频详情
internal class GetVideoInfoMapper(private val context: Context, private val videoType: VideoType) : Function<MessageBean, Observable<BaseResponse<VideoInfo>>> {
    /**
     * An instance always sends the same videoType.type, so a different type needs a new mapper.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<VideoInfo>> {
        // videoType.type goes first as a separate argument, so one class serves every VideoType;
        // the body stays the given MessageBean.
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getVideoInfo(videoType.type, t)
    }
}
