/*
 * Holds one search hit for an album, with display, price and purchase fields, each a string with a
 * getter and setter and no logic. It mirrors AlbumInfo's fields but adds is_buy alongside isbuy
 * and has no single_buy. The two classes share no code, so a change to one does not reach the
 * other.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class SearchItemInfo extends Content implements Serializable {

    /**
     * Fields start null, so a new instance holds only the values its setters supply.
     */
    private String album_title;

    private String uid;

    private String album_id;

    private String create_at;

    private String upload;

    private String nums;

    private String cover_url;

    private String nickname;

    private String browse;

    /**
     * price and free_nums stay text, so arithmetic needs a parse first, for example new
     * BigDecimal("9.90").
     */
    private String price;

    private String free_nums;

    private String type;

    /**
     * is_buy and isbuy are separate fields with separate accessors: is_buy()/set_buy for one and
     * getIsbuy/setIsbuy for the other. Setting one leaves the other unchanged, and is_buy()
     * returns text, not a boolean.
     */
    private String is_buy;

    private String isbuy;// 是否购买，0：未购买，1：已购买

    private String isfree;// 0: 不限免 1：限免

    private String avatar_url;

    // 区块链链接
    private String blockchain_url;


    public final String getAlbum_title() {
        return album_title;
    }

    public final void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final String getAlbum_id() {
        return album_id;
    }

    public final void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public final String getCreate_at() {
        return create_at;
    }

    public final void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public final String getUpload() {
        return upload;
    }

    public final void setUpload(String upload) {
        this.upload = upload;
    }

    public final String getNums() {
        return nums;
    }

    public final void setNums(String nums) {
        this.nums = nums;
    }

    public final String getCover_url() {
        return cover_url;
    }

    public final void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getBrowse() {
        return browse;
    }

    public final void setBrowse(String browse) {
        this.browse = browse;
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

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String is_buy() {
        return is_buy;
    }

    public final void set_buy(String is_buy) {
        this.is_buy = is_buy;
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

    public final String getAvatar_url() {
        return avatar_url;
    }

    public final void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * Returns the link exactly as stored, with no format check.
     */
    public final String getBlockchain_url() {
        return blockchain_url;
    }

    public final void setBlockchain_url(String blockchain_url) {
        this.blockchain_url = blockchain_url;
    }
}
