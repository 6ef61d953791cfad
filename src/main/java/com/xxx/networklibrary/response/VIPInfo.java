/*
 * Serializable Content subtype holding twelve string fields and a boolean isChoice, each with a
 * getter and a setter. Prices, discount and time stay strings, so callers parse them before doing
 * arithmetic. The class is not final, but every accessor is final, so a subclass can add members
 * but cannot override these accessors.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class VIPInfo extends Content implements Serializable {

    private String aboutPrice;
    private String color;
    private String cover;
    private String desc;
    private String discount;
    private String id;
    /**
     * Primitive, so it reads false until setChoice(true) runs; it is the only field here that is
     * not a string, and it never holds null.
     */
    private boolean isChoice;
    private String is_discount;
    private String name;
    private String price;
    private String product_id;
    private String time;
    private String type;

    public final String getAboutPrice() {
        return this.aboutPrice;
    }

    public final String getColor() {
        return this.color;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getDiscount() {
        return this.discount;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getProduct_id() {
        return this.product_id;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getType() {
        return this.type;
    }

    public final boolean isChoice() {
        return this.isChoice;
    }

    /**
     * Returns the raw is_discount text, not a boolean, even though the name reads like a test.
     */
    public final String is_discount() {
        return this.is_discount;
    }

    public final void setAboutPrice(String aboutPrice) {
        this.aboutPrice = aboutPrice;
    }

    public final void setChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final void setDiscount(String discount) {
        this.discount = discount;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Writes is_discount; the name pairs it with the is_discount() getter, not with the discount
     * field, which setDiscount writes.
     */
    public final void set_discount(String is_discount) {
        this.is_discount = is_discount;
    }

}
