/*
 * Loads the current user's albums by forwarding the MessageBean to ApiServices.getMyAlbums and
 * returns an Observable of an ArrayList<AlbumInfo> response.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 我的相册列表
class GetMyAlbumsMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<ArrayList<AlbumInfo>>>> {

    /**
     * A new request is made per call, so any filtering or paging fields must already be set in the
     * MessageBean.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<AlbumInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getMyAlbums(t)
    }
}
