package com.xxx.mipan.enums;

/**
 * Hot flag mapped to string codes: "1" for on and "0" for off.
 */
public enum HotStatus {
    ON("1"),
    OFF("0");
    
    private final String code;

    private HotStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
