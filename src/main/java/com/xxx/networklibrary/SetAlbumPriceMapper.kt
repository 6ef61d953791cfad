/*
 * RxJava Function that sends an album-price change held in a MessageBean: apply gets ApiServices
 * from RetrofitManager.getInstance(context) and returns setAlbumPrice's Observable, whose
 * BaseResponse carries only a String.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

//设置专辑价格
internal class SetAlbumPriceMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<String>>> {
    override fun apply(t: MessageBean): Observable<BaseResponse<String>> {
        // The price change is posted to the album edit endpoint v1/album/edit; only a string comes
        // back.
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).setAlbumPrice(t)
    }
}
