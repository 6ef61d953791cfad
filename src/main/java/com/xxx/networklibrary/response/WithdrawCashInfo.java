/*
 * Serializable Content subtype holding four strings, create_at, reflect_price, reflect_type and
 * status, read through getters only; reflect_price stays a string, so callers parse it.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class WithdrawCashInfo extends Content implements Serializable {

    private String create_at;
    private String reflect_price;
    private String reflect_type;
    private String status;

    public final String getCreate_at() {
        return this.create_at;
    }

    public final String getReflect_price() {
        return this.reflect_price;
    }

    public final String getReflect_type() {
        return this.reflect_type;
    }

    public final String getStatus() {
        return this.status;
    }

}
