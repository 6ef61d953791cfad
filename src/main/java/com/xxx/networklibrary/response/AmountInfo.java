/*
 * Read-only holder of account amounts as string fields with getters only. Nothing here assigns
 * them, so they stay null unless filled reflectively or by deserialization.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class AmountInfo extends Content implements Serializable {

    private String usable_blance;

    private String is_reflect;

    private String document;

    private String recharge;

    private String rebate;

    private String income;

    private String reflect;

    private String pay;

    private String balance;

    public final String getDocument() {
        return document;
    }

    public final String getRecharge() {
        return recharge;
    }

    public final String getRebate() {
        return rebate;
    }

    public final String getIncome() {
        return income;
    }

    public final String getReflect() {
        return reflect;
    }

    public final String getPay() {
        return pay;
    }

    public final String getBalance() {
        return balance;
    }

    /**
     * Despite the is-style name, this returns the raw string and not a boolean, so callers compare
     * its text themselves.
     */
    public final String is_reflect() {return is_reflect;}

    public final String getUsable_blance() {
        return usable_blance;
    }

}
