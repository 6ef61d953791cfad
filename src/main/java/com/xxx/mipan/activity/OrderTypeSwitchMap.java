/*
 * Three ordinal-indexed tables, each for a separate switch over OrderType, filled when the class
 * loads. Any constant not assigned reads 0, so VIP and ACCOUNT_RECHARGE match no numbered case in
 * any of them.
 */
package com.xxx.mipan.activity;

import com.xxx.mipan.enums.OrderType;

/* Ordinal lookup tables for switches over OrderType. */
public final class OrderTypeSwitchMap {
    public static final int[] $SwitchMap$com$xxx$mipan$enums$OrderType = new int[OrderType.values().length];
    public static final int[] $SwitchMap$com$xxx$mipan$enums$OrderType$;
    public static final int[] $SwitchMap$com$xxx$mipan$enums$OrderType$$;

    static {
        $SwitchMap$com$xxx$mipan$enums$OrderType[OrderType.ALBUM.ordinal()] = 1;
        $SwitchMap$com$xxx$mipan$enums$OrderType[OrderType.VIDEO.ordinal()] = 2;
        $SwitchMap$com$xxx$mipan$enums$OrderType[OrderType.SMALL_VIDEO.ordinal()] = 3;
        // This table maps only VIDEO, to case 1, so every other order type reads 0 here.
        $SwitchMap$com$xxx$mipan$enums$OrderType$ = new int[OrderType.values().length];
        $SwitchMap$com$xxx$mipan$enums$OrderType$[OrderType.VIDEO.ordinal()] = 1;
        // Uses the same numbering as the first table (ALBUM 1, VIDEO 2, SMALL_VIDEO 3) but is held
        // as a separate array.
        $SwitchMap$com$xxx$mipan$enums$OrderType$$ = new int[OrderType.values().length];
        $SwitchMap$com$xxx$mipan$enums$OrderType$$[OrderType.ALBUM.ordinal()] = 1;
        $SwitchMap$com$xxx$mipan$enums$OrderType$$[OrderType.VIDEO.ordinal()] = 2;
        $SwitchMap$com$xxx$mipan$enums$OrderType$$[OrderType.SMALL_VIDEO.ordinal()] = 3;
    }
}
