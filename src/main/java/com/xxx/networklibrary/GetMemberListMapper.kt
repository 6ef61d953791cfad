/*
 * Loads the member list by sending the MessageBean to ApiServices.getMemberList and returns an
 * Observable whose response holds an ArrayList<VIPInfo>.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.VIPInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

// 会员列表
class GetMemberListMapper(private val context: Context) : Function<MessageBean,Observable<BaseResponse<ArrayList<VIPInfo>>>> {

    /**
     * RetrofitManager and ApiServices are resolved on every call, and the message goes on
     * unchanged.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<ArrayList<VIPInfo>>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java)
            .getMemberList(t)
    }
}
