package com.xxx.mipan.enums;

/**
 * Payment methods keyed by string code. No constant uses "6", so GOOGLE_PAY is "7" and a code
 * cannot be derived from the ordinal.
 */
public enum PayTypeEnum {
    ALIPAY("1"),
    WE_CHAT("2"),
    OTHER("3"),
    BALANCE("4"),
    PAY_PAL("5"),
    GOOGLE_PAY("7"),
    BRAINTREE("8"),
    WE_CHAT_OTHER("9");
    
    private final String code;

    private PayTypeEnum(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
