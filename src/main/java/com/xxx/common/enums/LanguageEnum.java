package com.xxx.common.enums;

/**
 * 语言
 */

public enum LanguageEnum {

    /**
     * 英语
     */
    EN("en"),

    /**
     * 中文
     */
    ZH("zh"),

    /**
     * 泰语
     */
    TH("th"),

    /**
     * 越南语
     */
    VI("vi");

    /**
     * 发布的语言code
     */
    LanguageEnum(String languageCode){

    }
}
