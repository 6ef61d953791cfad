/*
 * Ordinal-indexed table for switching on LanguageEnum. ZH reads as case 1, and every other
 * language reads 0, matching no numbered case.
 */
package com.xxx.mipan.activity;

import com.xxx.common.enums.LanguageEnum;

/* Ordinal lookup table for switches over LanguageEnum. */
public final class LanguageEnumSwitchMap {
    public static final int[] $SwitchMap$com$xxx$common$enums$LanguageEnum = new int[LanguageEnum.values().length];

    static {
        $SwitchMap$com$xxx$common$enums$LanguageEnum[LanguageEnum.ZH.ordinal()] = 1;
    }
}
