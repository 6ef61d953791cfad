package com.xxx.mipan.utils;

/**
 * Describe : 微信分享常量
 */
public final class WXShareConstants {

    /**
     * 微信分享图片大小
     */
    static final int THUMB_SIZE = 150;
}
