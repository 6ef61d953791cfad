/*
 * Small text helpers: integer parsing that never throws, HTML-to-Spanned conversion on every API
 * level, and copying text to the clipboard. almostEqual and SymbolUtil both go through fromHtml.
 */
package com.xxx.mipan.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned

object StringUtil {
    /**
     * Returns 0 for null or for anything parseInt rejects, for example "12a" or "3.5".
     */
    fun toInt(str: String?): Int {
        var result = 0
        try {
            if (str != null) {
                result = Integer.parseInt(str)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun fromHtml(source: String): Spanned {
        val result: Spanned
        // On N and later, FROM_HTML_MODE_LEGACY gives the same result as the one-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            result = Html.fromHtml(source)
        }
        return result
    }

    fun almostEqual(): Spanned {
        return fromHtml("&asymp;")
    }

    fun putTextIntoClip(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
