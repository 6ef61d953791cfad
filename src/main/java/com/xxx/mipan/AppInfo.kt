/*
 * Returns the channelCode that ChannelResolver gives for the app, so MyApplication.onCreate must
 * already have run.
 */
package com.xxx.mipan

import com.xxx.common.util.ChannelResolver

/**
 * The install channel, read from the manifest meta-data "channel".
 */
object AppInfo {
    fun getChannel(): String = ChannelResolver.getChannel(MyApplication.instance).channelCode
}
