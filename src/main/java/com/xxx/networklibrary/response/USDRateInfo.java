/*
 * Serializable Content subtype holding one record as five strings, each with a getter and a
 * setter. The class is not final, but every accessor is final, so a subclass can add members but
 * cannot override these accessors. price stays a string, so any arithmetic on it needs parsing by
 * the caller.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class USDRateInfo extends Content implements Serializable {

    private String currency_type;
    private String id;
    private String price;
    private String status;
    private String symbol;

    public final String getCurrency_type() {
        return this.currency_type;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public final void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
