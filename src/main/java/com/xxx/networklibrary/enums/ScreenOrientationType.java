/*
 * Pairs the two screen orientations with string codes: getType gives "0" for portrait and "1" for
 * landscape.
 */
package com.xxx.networklibrary.enums;

/**
 * 屏幕方向
 */
public enum ScreenOrientationType {


    SCREEN_ORIENTATION_PORTRAIT("0"), // 竖屏

    SCREEN_ORIENTATION_LANDSCAPE("1");// 横屏


    private final String type;

    ScreenOrientationType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
