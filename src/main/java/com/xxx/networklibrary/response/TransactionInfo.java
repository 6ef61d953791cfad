/*
 * Serializable Content subtype describing one record with six string fields, read through getters
 * only. price and create_at are plain strings, so a caller that needs numbers or dates must parse
 * them itself.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class TransactionInfo extends Content implements Serializable {

    private String album_title;
    private String create_at;
    private String nickname;
    private String order_no;
    private String price;
    private String type;

    public final String getAlbum_title() {
        return this.album_title;
    }

    public final String getCreate_at() {
        return this.create_at;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getOrder_no() {
        return this.order_no;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getType() {
        return this.type;
    }

}
