/*
 * Holds one payment option's logo, payment, balance, type and switch flag, each a string with a
 * getter and setter.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class PayTypeSwitchInfo extends Content implements Serializable {

    private String logo;
    private String payment;
    private String balance;
    private String pay_type;
    private String is_switch;

    public final String getPayment() {
        return payment;
    }

    public final void setPayment(String payment) {
        this.payment = payment;
    }

    public final String getBalance() {
        return balance;
    }

    public final void setBalance(String balance) {
        this.balance = balance;
    }

    public final String getLogo() {
        return logo;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final String getPay_type() {
        return pay_type;
    }

    public final void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * The switch flag uses is_switch() and set_switch instead of get/set names, and it returns
     * text rather than a boolean, so callers compare its value themselves.
     */
    public final String is_switch() {
        return is_switch;
    }

    public final void set_switch(String is_switch) {
        this.is_switch = is_switch;
    }
}
