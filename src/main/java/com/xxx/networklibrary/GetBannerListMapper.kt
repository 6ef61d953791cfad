/*
 * Loads the banner list by forwarding the MessageBean to ApiServices.getBannerList and returns an
 * Observable whose payload is an ArrayList<BannerInfo>.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BannerInfo
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

// 获取广告位信息
class GetBannerListMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<ArrayList<BannerInfo>>>> {

    /**
     * The list comes back inside BaseResponse, so callers unwrap the response before reading the
     * entries.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<BannerInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getBannerList(t)
    }
}
