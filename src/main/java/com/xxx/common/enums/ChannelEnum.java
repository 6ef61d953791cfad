/*
 * Lists the app's release channels, domestic and overseas. Each constant holds a fixed channel
 * code string given to its constructor, and getChannelCode returns that string, e.g. CHANNEL_ZHUBO
 * gives "mipan_zhubo".
 */
package com.xxx.common.enums;

/**
 * 渠道
 */

public enum ChannelEnum {

    /**
     * 默认渠道
     */
    DEFAULT("mipan"),

    /**
     * 主站百度渠道
     */
    CHANNEL_BAI("mipan_channel"),

    /**
     * 主播渠道
     */
    CHANNEL_ZHUBO("mipan_zhubo"),

    /**
     * 审核渠道
     */
    CHANNEL_SHENHE("mipan_shenhe"),

    /**
     * 海外渠道
     */
    ABROAD("abroad"),

    /**
     * 海外亚马逊渠道
     */
    ABROAD_AMAZON("abroad_amazon"),

    /**
     * 海外小米渠道
     */
    ABROAD_XIAOMI("abroad_xiaomi"),

    /**
     * 海外OPPO渠道
     */
    ABROAD_OPPO("abroad_oppo"),

    /**
     * 海外华为渠道
     */
    ABROAD_HUAWEI("abroad_huawei"),

    /**
     * 海外三星渠道
     */
    ABROAD_SAMSUNG("abroad_samsung");

    //发布的渠道名字
    private final String channelCode;

    ChannelEnum(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * Final, so no constant can override it, and it returns the code exactly as declared.
     */
    public final String getChannelCode() {
        return channelCode;
    }
}
