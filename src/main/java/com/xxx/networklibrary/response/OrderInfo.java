/*
 * Read-only order result with ten string fields, among them price, currency, ids, payment type,
 * token and URLs. With no setters or constructor, values come only from reflective or serialized
 * population. Price stays text, so arithmetic needs an explicit parse, for example new
 * BigDecimal("9.90").
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class OrderInfo extends Content implements Serializable {

    private String price;
    private String order_number;
    private String currency;
    private String order_id;
    private String buy_String;
    private String product_id;
    private String callback_url;
    private String pay_type;
    private String client_token;
    private String pay_url;

    public final String getPrice() {
        return price;
    }

    public final String getOrder_number() {
        return order_number;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getOrder_id() {
        return order_id;
    }

    public final String getBuy_String() {
        return buy_String;
    }

    public final String getProduct_id() {
        return product_id;
    }

    public final String getCallback_url() {
        return callback_url;
    }

    public final String getPay_type() {
        return pay_type;
    }

    public final String getClient_token() {
        return client_token;
    }

    public final String getPay_url() {
        return pay_url;
    }
}
