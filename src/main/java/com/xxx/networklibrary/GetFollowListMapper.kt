/*
 * Loads the list of followed albums by forwarding each MessageBean to ApiServices.getFollowList
 * and returns an Observable of an ArrayList<AlbumInfo> response.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 关注相册列表
class GetFollowListMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ArrayList<AlbumInfo>>>> {

    /**
     * The service is looked up per call, and the MessageBean passes through unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getFollowList(t)
    }
}
