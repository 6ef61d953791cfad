/*
 * Holds one album's display and purchase data as plain fields, each with a getter and setter and
 * no logic. Nearly every value, including price and the buy and free flags, is a String, so
 * callers parse numbers themselves and treat null as absent. The class is not final and can be
 * extended, but every accessor is final and cannot be overridden.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class AlbumInfo extends Content implements Serializable {
    /**
     * Every field starts null and gets a value only through its setter or through reflective or
     * serialized population, so a freshly built AlbumInfo holds nothing.
     */
    private String album_id;
    private String album_title;
    private String browse;
    private String cover_url;
    private String create_at;
    private String nickname;
    private String nums;
    private String uid;
    private String free_nums;
    private String upload;
    private String price;
    private String type;
    /**
     * isbuy and isfree are read through getIsbuy and getIsfree, not is-style accessors, because
     * they are Strings rather than booleans.
     */
    private String isbuy;
    private String isfree;
    private String avatar_url;

    /**
     * Boxed Boolean with no default, so it is null until set, and unboxing it directly throws when
     * it is absent.
     */
    private Boolean single_buy;// 单独购买

    // 区块链链接
    private String blockchain_url;


    public final Boolean getSingle_buy() {
        return single_buy;
    }

    public final void setSingle_buy(Boolean single_buy) {
        this.single_buy = single_buy;
    }

    public final String getIsbuy() {
        return isbuy;
    }

    public final void setIsbuy(String isbuy) {
        this.isbuy = isbuy;
    }

    public final String getIsfree() {
        return isfree;
    }

    public final void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getFree_nums() {
        return free_nums;
    }

    public final void setFree_nums(String free_nums) {
        this.free_nums = free_nums;
    }

    public final String getAlbum_id() {
        return album_id;
    }

    public final void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public final String getAlbum_title() {
        return album_title;
    }

    public final void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public final String getBrowse() {
        return browse;
    }

    public final void setBrowse(String browse) {
        this.browse = browse;
    }

    public final String getCover_url() {
        return cover_url;
    }

    public final void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public final String getCreate_at() {
        return create_at;
    }

    public final void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getNums() {
        return nums;
    }

    public final void setNums(String nums) {
        this.nums = nums;
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final String getUpload() {
        return upload;
    }

    public final void setUpload(String upload) {
        this.upload = upload;
    }

    public final String getAvatar_url() {
        return avatar_url;
    }

    public final void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * Returns the link exactly as stored, with no check that it is a well-formed URL.
     */
    public final String getBlockchain_url() {
        return blockchain_url;
    }

    public final void setBlockchain_url(String blockchain_url) {
        this.blockchain_url = blockchain_url;
    }
}
