/*
 * RxJava Function that turns a prepared MessageBean into the user-albums request: apply asks
 * RetrofitManager.getInstance(context) for an ApiServices instance and hands back its
 * getUserAlbums Observable untouched, so it can sit in a flatMap once the bean is built.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.UserAlbumsInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

//获取用户所有专辑
internal class GetUserAlbumsMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<UserAlbumsInfo>>> {
    /**
     * Fetches every album of the user named inside the MessageBean; no user id is added here.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<UserAlbumsInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).getUserAlbums(t)
    }
}
