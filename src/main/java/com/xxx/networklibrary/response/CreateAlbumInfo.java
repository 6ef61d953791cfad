/*
 * Read-only result holding a new album's id, storage folder and server key, plus temporary
 * credentials and role details in two nested holders. No member has a setter or constructor, so
 * values arrive only through reflective or serialized population.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class CreateAlbumInfo extends Content implements Serializable {

    private String album_id;

    private String oss_folder;

    private String server_pub_key;

    private String RequestId;

    private CCredentials Credentials;

    private CAssumedRoleUser AssumedRoleUser;


    public final String getAlbum_id() {
        return album_id;
    }

    public final String getOss_folder() {
        return oss_folder;
    }

    public final String getServer_pub_key() {
        return server_pub_key;
    }

    public final String getRequestId() {
        return RequestId;
    }

    public final CCredentials getCredentials() {
        return Credentials;
    }

    public final CAssumedRoleUser getAssumedRoleUser() {
        return AssumedRoleUser;
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing CreateAlbumInfo and serializes
     * that object too. It is a separate type from the same-named class in OSSToken.
     */
    public final class CCredentials implements Serializable {

        private String SecurityToken;

        private String AccessKeyId;

        /**
         * Expiration is kept as raw text; nothing here parses or checks it.
         */
        private String Expiration;

        private String AccessKeySecret;


        public final String getSecurityToken() {
            return SecurityToken;
        }

        public final String getAccessKeyId() {
            return AccessKeyId;
        }

        public final String getExpiration() {
            return Expiration;
        }

        public final String getAccessKeySecret() {
            return AccessKeySecret;
        }

    }


    public final class CAssumedRoleUser implements Serializable {

        private String Arn;

        private String AssumedRoleId;


        public final String getArn() {
            return Arn;
        }

        public final String getAssumedRoleId() {
            return AssumedRoleId;
        }

    }

}
