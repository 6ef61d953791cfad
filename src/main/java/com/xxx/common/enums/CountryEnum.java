/*
 * Lists supported countries and regions. Each constant stores a two-letter uppercase code,
 * identical to its own name, and getCountryCode returns it, e.g. HK gives "HK".
 */
package com.xxx.common.enums;

/**
 * 国家
 */

public enum CountryEnum {

    /**
     * 美国
     */
    US("US"),

    /**
     * 中国
     */
    CN("CN"),

    /**
     * 台湾
     */
    TW("TW"),

    /**
     * 澳门
     */
    MO("MO"),

    /**
     * 香港
     */
    HK("HK"),

    /**
     * 泰国
     */
    TH("TH"),

    /**
     * 越南
     */
    VN("VN");

    //发布的国家code
    private final String countryCode;

    CountryEnum(String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getCountryCode() {
        return countryCode;
    }
}
