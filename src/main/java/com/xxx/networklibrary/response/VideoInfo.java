/*
 * Serializable Content subtype holding seventeen string fields and one Boolean, single_buy, each
 * with a getter and a setter. Height, width, duration, size and price are strings, so callers
 * parse them before doing arithmetic. The four is_ fields are read through is_buy, is_delete,
 * is_discount and is_gratis and written through set_buy, set_delete, set_discount and set_gratis.
 * Unlike the other fields, their accessors do not follow the getX/setX pattern. The class is not
 * final, but every accessor is final, so a subclass cannot override them.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class VideoInfo extends Content implements Serializable {

    private String angle;
    private String duration;
    private String height;
    private String id;
    private String is_buy;
    private String is_delete;
    private String is_discount;
    private String is_gratis;
    private String isfree;
    private String price;
    private String see;
    /**
     * Boxed Boolean, unlike the string flags, so it has three states: null while never set, true
     * or false. Unboxing it to a boolean while it is null throws NullPointerException.
     */
    private Boolean single_buy;
    private String size;
    private String thumb;
    private String title;
    private String url;
    private String vid;
    private String width;

    public final String getAngle() {
        return this.angle;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final String getHeight() {
        return this.height;
    }

    public final String getId() {
        return this.id;
    }

    public final String getIsfree() {
        return this.isfree;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getSee() {
        return this.see;
    }

    /**
     * Returns the boxed value as stored, so a null here is passed to the caller unchanged.
     */
    public final Boolean getSingle_buy() {
        return this.single_buy;
    }

    public final String getSize() {
        return this.size;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getVid() {
        return this.vid;
    }

    public final String getWidth() {
        return this.width;
    }

    public final String is_buy() {
        return this.is_buy;
    }

    public final String is_delete() {
        return this.is_delete;
    }

    public final String is_discount() {
        return this.is_discount;
    }

    public final String is_gratis() {
        return this.is_gratis;
    }

    public final void setAngle(String angle) {
        this.angle = angle;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setSee(String see) {
        this.see = see;
    }

    public final void setSingle_buy(Boolean single_buy) {
        this.single_buy = single_buy;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setVid(String vid) {
        this.vid = vid;
    }

    public final void setWidth(String width) {
        this.width = width;
    }

    /**
     * Writes is_buy; set_delete, set_discount and set_gratis below follow the same naming, and
     * each writes its matching is_ field.
     */
    public final void set_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public final void set_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public final void set_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    public final void set_gratis(String is_gratis) {
        this.is_gratis = is_gratis;
    }

}
