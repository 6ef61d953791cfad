/*
 * RxJava Function that turns a MessageBean into the search call: apply creates ApiServices through
 * RetrofitManager.getInstance(context) and returns search's Observable, whose BaseResponse content
 * is an ArrayList of SearchItemInfo.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.SearchItemInfo
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.ArrayList

//搜索
internal class SearchMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<ArrayList<SearchItemInfo>>>> {
    /**
     * Search results arrive as an ArrayList of SearchItemInfo; the query must already be inside
     * the MessageBean.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<SearchItemInfo>>> {
        // An empty result list is passed on like any other; nothing here checks its size or the
        // response code.
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).search(t)
    }
}
