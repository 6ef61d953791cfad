package com.xxx.mipan.enums;

/**
 * Lock state as string codes: "0" for unlocked and "1" for locked.
 */
public enum LockStatus {
    UNLOCK("0"),
    LOCK("1");
    
    private final String code;

    private LockStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
