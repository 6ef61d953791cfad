/*
 * Serializable response carrying a data string, an order number, an integer success code and a
 * nested OrderArray of six strings, all read through getters only. Unlike the other types in this
 * package it does not extend Content.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class WXPayInfo implements Serializable {
    private String data;
    private OrderArray order_arr;
    private String ordersn;
    /**
     * Primitive int, so it reads 0 when nothing assigns it.
     */
    private int success;

    public final String getData() {
        return this.data;
    }

    public final OrderArray getOrder_arr() {
        return this.order_arr;
    }

    public final String getOrdersn() {
        return this.ordersn;
    }

    public final int getSuccess() {
        return this.success;
    }

    /**
     * Inner, not static, so each OrderArray holds a reference to the WXPayInfo that encloses it.
     */
    public final class OrderArray {
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        private String timestamp;

        public final String getAppid() {
            return this.appid;
        }

        public final String getNoncestr() {
            return this.noncestr;
        }

        public final String getPartnerid() {
            return this.partnerid;
        }

        public final String getPrepayid() {
            return this.prepayid;
        }

        public final String getSign() {
            return this.sign;
        }

        public final String getTimestamp() {
            return this.timestamp;
        }
    }
}
