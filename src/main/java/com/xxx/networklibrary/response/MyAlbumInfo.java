/*
 * Read-only summary of one album, holding nine string fields with getters only. Unlike AlbumInfo,
 * it has no price, purchase or free fields and no setters, so its values come only from reflective
 * or serialized population and stay null otherwise.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class MyAlbumInfo extends Content implements Serializable {

    private String album_title;
    private String uid;
    private String album_id;
    private String create_at;
    private String upload;
    private String nums;
    private String cover_url;
    private String nickname;
    private String browse;

    public final String getAlbum_title() {
        return album_title;
    }

    public final String getUid() {
        return uid;
    }

    public final String getAlbum_id() {
        return album_id;
    }

    public final String getCreate_at() {
        return create_at;
    }

    public final String getUpload() {
        return upload;
    }

    public final String getNums() {
        return nums;
    }

    public final String getCover_url() {
        return cover_url;
    }

    public final String getNickname() {
        return nickname;
    }

    public final String getBrowse() {
        return browse;
    }
}
