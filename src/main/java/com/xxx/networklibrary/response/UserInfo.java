/*
 * Serializable Content subtype carrying a user record as string fields, including token and uid,
 * plus a nested VIP record, all read through getters only. Flag-like fields such as isfollow and
 * gratis are strings, not booleans, so callers compare text.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class UserInfo extends Content implements Serializable {

    private String avatar_url;
    private String follow_num;
    private String gratis;
    private String isfollow;
    private String nickname;
    private String sex;
    private String token;
    private String uid;
    private VIP vip;


    public final String getAvatar_url() {
        return this.avatar_url;
    }

    public final String getFollow_num() {
        return this.follow_num;
    }

    public final String getGratis() {
        return this.gratis;
    }

    public final String getIsfollow() {
        return this.isfollow;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getSex() {
        return this.sex;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getUid() {
        return this.uid;
    }

    public final VIP getVip() {
        return this.vip;
    }


    /**
     * Static, so it can be created without an enclosing UserInfo; it is Serializable itself
     * because UserInfo serializes its non-transient vip field.
     */
    public static final class VIP implements Serializable {

        private String color;
        private String cover;
        private String end_time;
        private String is_vip;
        private String vip_name;

        public final String getColor() {
            return this.color;
        }

        public final String getCover() {
            return this.cover;
        }

        public final String getEnd_time() {
            return this.end_time;
        }

        public final String getVip_name() {
            return this.vip_name;
        }

        /**
         * Returns the raw is_vip string; the name reads like a boolean test, but the value is
         * text.
         */
        public final String is_vip() {
            return this.is_vip;
        }

    }
}
