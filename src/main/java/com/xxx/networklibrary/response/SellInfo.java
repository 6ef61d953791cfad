/*
 * Read-only record of one sale: buyer nickname, order number, time, album id and album title. All
 * are strings with getters only, set solely through reflective or serialized population.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class SellInfo extends Content implements Serializable {

    private String buy_nickname;
    private String order_no;
    private String create_at;
    private String album_id;
    private String album_title;

    public final String getBuy_nickname() {
        return buy_nickname;
    }

    public final String getOrder_no() {
        return order_no;
    }

    public final String getCreate_at() {
        return create_at;
    }


    public final String getAlbum_id() {
        return album_id;
    }

    public final String getAlbum_title() {
        return album_title;
    }
}
