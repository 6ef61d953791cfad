package com.xxx.networklibrary

import android.content.Context

object NetworkLibrary {

    private const val MODULE_PACKAGE = "com.ccvideo.networklibrary"
    private const val CHANNEL = "CHANNEL"


    fun init(context: Context, channel: String) {
        context.getSharedPreferences(
                MODULE_PACKAGE, Context.MODE_PRIVATE
        ).edit().putString(CHANNEL, channel).apply()
    }

    fun channel(context: Context): String? {
        return context.getSharedPreferences(
                MODULE_PACKAGE, Context.MODE_PRIVATE
        ).getString(CHANNEL, null)
    }

}
