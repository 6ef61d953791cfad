/*
 * Loads the hot album list by forwarding the MessageBean to ApiServices.getHotList and returns an
 * Observable of BaseResponse<ArrayList<AlbumInfo>> for flatMap chaining.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 热门相册列表
class GetHotListMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ArrayList<AlbumInfo>>>> {

    /**
     * Each call issues its own request, and nothing is cached here.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getHotList(t)
    }
}
