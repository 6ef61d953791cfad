package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.AlbumInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.e
import io.reactivex.functions.Function

// 关注相册列表
class GetFollowListMapper(private val context: Context) : Function<MessageBean, e<BaseResponse<ArrayList<AlbumInfo>>>> {

    /**
     * The payload is an ArrayList of AlbumInfo. create runs for every bean, and the bean itself is
     * not modified.
     */
    override fun apply(t: MessageBean): e<BaseResponse<ArrayList<AlbumInfo>>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .getFollowList(t)
    }
}
