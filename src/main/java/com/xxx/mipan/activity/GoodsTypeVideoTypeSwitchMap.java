/*
 * Holds static int tables indexed by enum ordinal, so a switch can turn an UnlockDialog.GoodsType
 * or VideoType constant into a fixed case number. The tables are filled once, when the class is
 * first loaded.
 */
package com.xxx.mipan.activity;

import com.xxx.mipan.view.UnlockDialog;
import com.xxx.networklibrary.enums.VideoType;

/* Ordinal lookup tables for switches over GoodsType and VideoType. */
public final class GoodsTypeVideoTypeSwitchMap {
    /**
     * Sized to the GoodsType count. Any constant not set below keeps 0, which matches no numbered
     * case.
     */
    public static final int[] $SwitchMap$com$xxx$mipan$view$UnlockDialog$GoodsType = new int[UnlockDialog.GoodsType.values().length];
    public static final int[] $SwitchMap$com$xxx$networklibrary$enums$VideoType;

    static {
        $SwitchMap$com$xxx$mipan$view$UnlockDialog$GoodsType[UnlockDialog.GoodsType.ALBUM.ordinal()] = 1;
        $SwitchMap$com$xxx$mipan$view$UnlockDialog$GoodsType[UnlockDialog.GoodsType.VIDEO.ordinal()] = 2;
        $SwitchMap$com$xxx$mipan$view$UnlockDialog$GoodsType[UnlockDialog.GoodsType.SMALL_VIDEO.ordinal()] = 3;
        // VideoType maps VIDEO to 1 and SMALL_VIDEO to 2. Every other VideoType constant reads 0.
        $SwitchMap$com$xxx$networklibrary$enums$VideoType = new int[VideoType.values().length];
        $SwitchMap$com$xxx$networklibrary$enums$VideoType[VideoType.VIDEO.ordinal()] = 1;
        $SwitchMap$com$xxx$networklibrary$enums$VideoType[VideoType.SMALL_VIDEO.ordinal()] = 2;
    }
}
