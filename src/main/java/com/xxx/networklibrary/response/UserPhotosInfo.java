/*
 * Serializable Content subtype bundling a UserInfo, a GratisInfo and a list of OriginalPhotoInfo
 * entries; all three have getters only and start null.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class UserPhotosInfo extends Content implements Serializable {

    private GratisInfo gratis;
    private ArrayList<OriginalPhotoInfo> list;
    private UserInfo user;

    public final GratisInfo getGratis() {
        return this.gratis;
    }

    public final ArrayList<OriginalPhotoInfo> getList() {
        return this.list;
    }

    public final UserInfo getUser() {
        return this.user;
    }

}
