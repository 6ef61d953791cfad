/*
 * Fetches the album category list for a CateType that is fixed at construction, sending cate.type
 * and each MessageBean to ApiServices.getAlbumCategoryList.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.enums.CateType
import com.xxx.networklibrary.response.AlbumCategoryListInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取相册分类列表
class GetAlbumCategoryListMapper(private val context: Context,private val cate:CateType) : Function<MessageBean,Observable<BaseResponse<AlbumCategoryListInfo>>> {

    /**
     * Only the enum's type value reaches the API, so two CateType entries that share a type value
     * produce the same request; every message an instance maps uses its one cate.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<AlbumCategoryListInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getAlbumCategoryList(cate.type,t)
    }
}
