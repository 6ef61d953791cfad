/*
 * Pairs the two video kinds with the string codes that getType returns: "video" and "small".
 */
package com.xxx.networklibrary.enums;

/**
 * 视频类型
 */
public enum VideoType {
    VIDEO("video"),
    SMALL_VIDEO("small");




    private final String type;

    VideoType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
