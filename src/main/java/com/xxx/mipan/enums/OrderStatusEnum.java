package com.xxx.mipan.enums;

/**
 * Order payment state codes, where PAYMENT is "0" and NON_PAYMENT is "1".
 */
public enum OrderStatusEnum {
    PAYMENT("0"),
    NON_PAYMENT("1");
    
    private final String code;

    private OrderStatusEnum(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
