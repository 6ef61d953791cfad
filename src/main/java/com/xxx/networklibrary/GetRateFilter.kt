/*
 * Acts as an RxJava filter that lets a MessageBean through only outside overseas channels and only
 * when currencyType is non-empty.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.common.util.ChannelResolver
import com.xxx.networklibrary.bean.MessageBean
import io.reactivex.functions.Predicate

// 非海外版且币种不为空时才请求汇率
class GetRateFilter(private val context: Context, private val currencyType: String) : Predicate<MessageBean> {
    /**
     * The message itself is ignored, so the result depends only on the channel and currencyType.
     */
    override fun test(t: MessageBean): Boolean {
        return !ChannelResolver.isOverseasChannel(context) && currencyType.isNotEmpty()
    }
}
