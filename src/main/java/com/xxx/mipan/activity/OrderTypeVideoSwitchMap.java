package com.xxx.mipan.activity;

import com.xxx.mipan.enums.OrderType;

/* Ordinal lookup table for switches over OrderType. */
public final class OrderTypeVideoSwitchMap {
    /**
     * Only VIDEO maps to 1. Every other OrderType, ALBUM included, reads 0 and takes the default
     * branch.
     */
    public static final int[] $SwitchMap$com$xxx$mipan$enums$OrderType = new int[OrderType.values().length];

    static {
        $SwitchMap$com$xxx$mipan$enums$OrderType[OrderType.VIDEO.ordinal()] = 1;
    }
}
