package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.VIPInfo
import io.reactivex.e
import io.reactivex.functions.Function

// 会员列表
class GetMemberListMapper(private val context: Context) : Function<MessageBean,e<BaseResponse<ArrayList<VIPInfo>>>> {

    /**
     * Each emitted bean triggers one getMemberList call. The bean is not changed, and errors
     * propagate unchanged.
     */
    override fun apply(t: MessageBean): e<BaseResponse<ArrayList<VIPInfo>>> {
        return RetrofitManager.getInstance(context).create(RetrofitMethods::class.java)
            .getMemberList(t)
    }
}
