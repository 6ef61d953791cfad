/*
 * Sets instance in onCreate, so instance can be read only after the application is created.
 * channels is one mutable list in the companion, shared across the whole process.
 */
package com.xxx.mipan

import android.app.Application

/**
 * The application. [channels] is the channel list that SplashActivity loads from api/channel;
 * channels in it use the main server and get every feature.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: MyApplication
            private set

        val channels: MutableList<String> = mutableListOf()
    }
}
