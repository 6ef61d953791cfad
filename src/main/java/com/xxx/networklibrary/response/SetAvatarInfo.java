/*
 * Read-only pair of a full path and an avatar URL, both strings with getters only.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class SetAvatarInfo extends Content implements Serializable {

    private String full_path;

    private String avatar_url;

    public final String getFull_path() {
        return full_path;
    }

    public final String getAvatar_url() {
        return avatar_url;
    }

}
