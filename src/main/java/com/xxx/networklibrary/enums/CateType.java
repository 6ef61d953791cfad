/*
 * Maps each category list kind to the fixed string code that getType returns. For example,
 * VIDEO_CATE_LIST yields "videocatelist".
 */
package com.xxx.networklibrary.enums;

/**
 * 类型
 */
public enum CateType {


    // 默认显示相册类型
    PICTURE_CATE_LIST("list"),

    // 菜单下获取相册
    PICTURE_CATE_SELECT_LIST("catelist"),

    // 视频
    VIDEO_CATE_LIST("videocatelist"),

    // 小视频
    SMALL_VIDEO_CATE_LIST("smallvideocatelist");


    private final String type;

    CateType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
