/*
 * Serializable Content subtype that pairs one UserInfo with a list of AlbumInfo entries; both
 * fields have getters only and start null.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class UserAlbumsInfo extends Content implements Serializable {

    private ArrayList<AlbumInfo> list;
    private UserInfo user;

    public final ArrayList<AlbumInfo> getList() {
        return this.list;
    }

    public final UserInfo getUser() {
        return this.user;
    }

}
