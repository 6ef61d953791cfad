/*
 * Follow state with a string code per value: "on" for following and "off" for not following.
 */
package com.xxx.mipan.enums;

/**
 * 关注状态
 */
public enum FollowStatus {
    FOLLOW("on"),
    UN_FOLLOW("off");

    private final String code;

    private FollowStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
