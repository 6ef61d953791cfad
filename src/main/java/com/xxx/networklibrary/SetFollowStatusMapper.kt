/*
 * RxJava Function for the follow-status change: apply builds ApiServices through
 * RetrofitManager.getInstance(context) and returns setFollowStatus's Observable for the given
 * MessageBean; the BaseResponse content is only a String.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

//关注/取关
internal class SetFollowStatusMapper(private val context: Context) : Function<MessageBean, Observable<BaseResponse<String>>> {
    /**
     * One call serves both follow and unfollow; which one happens depends only on the MessageBean
     * contents.
     */
    override fun apply(t: MessageBean): Observable<BaseResponse<String>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).setFollowStatus(t)
    }
}
