/*
 * Chooses the currency symbol by distribution channel: domestic channels get the CNY string
 * resource and all others get the USD one.
 */
package com.xxx.mipan.utils

import android.content.Context
import com.mipan.hgshequ.R
import com.xxx.common.util.ChannelResolver

object SymbolUtil {
    fun getCurrentSymbol(context: Context): String {
        return context.getString(if (ChannelResolver.isDomesticChannel(context)) R.string.public_symbol_cny else R.string.public_symbol_usd)
    }

    /**
     * Uses the same channel test, but takes the symbol from an HTML entity parsed by
     * StringUtil.fromHtml and returned as plain text.
     */
    fun getCurrentSymbolByHtml(context: Context): String {
        return if (ChannelResolver.isDomesticChannel(context)) {
            StringUtil.fromHtml("&yen").toString()
        } else {
            StringUtil.fromHtml("&#36;").toString()
        }
    }
}
