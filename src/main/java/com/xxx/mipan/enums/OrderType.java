package com.xxx.mipan.enums;

/**
 * Order kinds with string codes. The codes are not contiguous: 5 is skipped, and ACCOUNT_RECHARGE
 * uses "6".
 */
public enum OrderType {
    ALBUM("1"),
    VIDEO("2"),
    VIP("3"),
    SMALL_VIDEO("4"),
    ACCOUNT_RECHARGE("6");
    
    private final String code;

    private OrderType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
