/*
 * Keeps the channel string in private shared preferences and lets a system property redirect any
 * base URL to another server.
 */
package com.xxx.networklibrary

import android.content.Context
import okhttp3.HttpUrl

object NetworkLibrary {

    private const val MODULE_PACKAGE = "com.ccvideo.networklibrary"
    private const val CHANNEL = "CHANNEL"


    fun init(context: Context, channel: String) {
        context.getSharedPreferences(
                MODULE_PACKAGE, Context.MODE_PRIVATE
        ).edit().putString(CHANNEL, channel).apply()
    }

    /**
     * Returns null until init has stored a channel.
     */
    fun channel(context: Context): String? {
        return context.getSharedPreferences(
                MODULE_PACKAGE, Context.MODE_PRIVATE
        ).getString(CHANNEL, null)
    }

    /**
     * Returns [url] unchanged when the system property mipan.server is not set. When it is set (for
     * example http://127.0.0.1:8089), returns [url] with that server's scheme, host and port.
     */
    fun baseUrl(url: String): String {
        val server = HttpUrl.get(System.getProperty("mipan.server") ?: return url)
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString()
    }

}
