package com.xxx.mipan.enums;

/**
 * Transaction record categories with int values 0 to 5. Each value equals the constant's
 * declaration order, with ALL first.
 */
public enum TransactionRecordPosition {
    ALL(0),
    COME_IN(1),
    REBATE(2),
    RECHARGE(3),
    WITHDRAW_CASH(4),
    PAYMENT(5);
    
    private final int value;

    private TransactionRecordPosition(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
