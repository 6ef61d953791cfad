/*
 * Reads the "channel" meta-data entry from the app's manifest and maps it to a ChannelEnum. The
 * domestic, overseas and mipan checks are all answered from that value. Each check rereads the
 * meta-data through PackageManager, and nothing is cached. A missing, unknown or unreadable value
 * becomes DEFAULT, which counts as domestic and not mipan.
 */
package com.xxx.common.util

import android.content.Context
import android.content.pm.PackageManager
import com.xxx.common.enums.ChannelEnum

/**
 * 解析manifest,得到当前渠道
 */
object ChannelResolver {

    fun getChannel(context: Context): ChannelEnum {
        return getChannelFromMetaData(context, "channel")
    }

    /**
     * 是否是国内渠道,true=国内,false=国外
     */
    fun isDomesticChannel(context: Context): Boolean {
        // This when has no else, so it must list every ChannelEnum constant. Adding a constant to
        // the enum means adding a branch here and in isMipanChannel.
        return when (getChannel(context)) {
            ChannelEnum.DEFAULT -> true
            //国内
            ChannelEnum.ABROAD -> false
            //国外
            ChannelEnum.ABROAD_AMAZON -> false
            //亚马逊
            ChannelEnum.ABROAD_XIAOMI -> false
            //小米
            ChannelEnum.ABROAD_OPPO -> false
            //OPPO
            ChannelEnum.ABROAD_HUAWEI -> false
            //华为
            ChannelEnum.ABROAD_SAMSUNG -> false
            //三星
            ChannelEnum.CHANNEL_ZHUBO -> true
            //国内-直播
            ChannelEnum.CHANNEL_BAI -> true
            //国内
            ChannelEnum.CHANNEL_SHENHE -> true
            //国内-审核
        }
    }

    /**
     * 是否是海外渠道
     */
    fun isOverseasChannel(context: Context): Boolean = !isDomesticChannel(context)

    /**
     *  是否是mipan渠道,
     */
    fun isMipanChannel(context: Context): Boolean {
        return when (getChannel(context)) {
            // Only CHANNEL_ZHUBO and CHANNEL_BAI return true. For example, meta-data
            // "mipan_shenhe" gives isDomesticChannel true but isMipanChannel false.
            ChannelEnum.DEFAULT -> false
            //国内
            ChannelEnum.ABROAD -> false
            //国外
            ChannelEnum.ABROAD_AMAZON -> false
            //亚马逊
            ChannelEnum.ABROAD_XIAOMI -> false
            //小米
            ChannelEnum.ABROAD_OPPO -> false
            //OPPO
            ChannelEnum.ABROAD_HUAWEI -> false
            //华为
            ChannelEnum.ABROAD_SAMSUNG -> false
            //三星
            ChannelEnum.CHANNEL_ZHUBO -> true
            //国内-直播
            ChannelEnum.CHANNEL_BAI -> true
            //国内
            ChannelEnum.CHANNEL_SHENHE -> false
            //国内-审核
        }
    }


    private fun getChannelFromMetaData(context: Context, metaDataKey: String): ChannelEnum {
        // An empty key returns DEFAULT without any package lookup.
        return if (metaDataKey.isEmpty()) {
            ChannelEnum.DEFAULT
        } else try {
            val pm = context.packageManager
            val ai = pm?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // getString yields null when the entry is absent, and null matches no branch below.
            val data = ai?.metaData?.getString(metaDataKey)
            when (data) {
                "abroad_amazon" -> return ChannelEnum.ABROAD_AMAZON
                "abroad_xiaomi" -> return ChannelEnum.ABROAD_XIAOMI
                "abroad_oppo" -> return ChannelEnum.ABROAD_OPPO
                "abroad_huawei" -> return ChannelEnum.ABROAD_HUAWEI
                "abroad_samsung" -> return ChannelEnum.ABROAD_SAMSUNG
                "abroad" -> return ChannelEnum.ABROAD
                "mipan_zhubo" -> return ChannelEnum.CHANNEL_ZHUBO
                "mipan_channel" -> return ChannelEnum.CHANNEL_BAI
                "mipan_shenhe" -> return ChannelEnum.CHANNEL_SHENHE
                "mipan" ->data.equals("mipan")
            }
            // Every value without its own return ends here as DEFAULT, including null and "mipan".
            return ChannelEnum.DEFAULT
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // This is reached only when the app's own package name cannot be resolved.
            ChannelEnum.DEFAULT
        }

    }

}
