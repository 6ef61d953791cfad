package com.xxx.mipan.enums;

/**
 * Purchase state as string codes: "0" for not bought and "1" for bought.
 */
public enum IsBuyStatus {
    NOT_BUY("0"),
    IS_BUY("1");
    
    private final String code;

    private IsBuyStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
