package com.xxx.mipan.enums;

/**
 * Free state as string codes: "0" for not free and "1" for free.
 */
public enum IsFreeStatus {
    NOT_FREE("0"),
    IS_FREE("1");
    
    private final String code;

    private IsFreeStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
