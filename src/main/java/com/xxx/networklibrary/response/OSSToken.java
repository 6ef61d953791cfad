/*
 * Read-only bundle of an endpoint, bucket, folder, callback URL, album id and server key, plus
 * temporary credentials and role details in two nested holders. Nothing here sets any field, so
 * all values arrive through reflective or serialized population.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class OSSToken extends Content implements Serializable {

    private String ENDPOINT;
    private String oss_folder;
    private CAssumedRoleUser AssumedRoleUser;
    private String server_pub_key;
    private String callbackUrl;
    private String album_id;
    private String RequestId;
    private CCredentials Credentials;
    private String BUCKET;


    public final String getENDPOINT() {
        return ENDPOINT;
    }

    public final String getOss_folder() {
        return oss_folder;
    }

    public final CAssumedRoleUser getAssumedRoleUser() {
        return AssumedRoleUser;
    }

    public final String getServer_pub_key() {
        return server_pub_key;
    }

    public final String getCallbackUrl() {
        return callbackUrl;
    }

    public final String getAlbum_id() {
        return album_id;
    }

    public final String getRequestId() {
        return RequestId;
    }

    public final CCredentials getCredentials() {
        return Credentials;
    }

    public final String getBUCKET() {
        return BUCKET;
    }


    /**
     * Inner, non-static class, distinct from CreateAlbumInfo.CCredentials even though the fields
     * match, so values cannot pass between the two without copying each field.
     */
    public final class CCredentials implements Serializable {
        private String SecurityToken;
        private String AccessKeyId;
        private String Expiration;
        private String AccessKeySecret;


        public final String getSecurityToken() {
            return SecurityToken;
        }

        public final String getAccessKeyId() {
            return AccessKeyId;
        }

        /**
         * Expiration stays raw text; nothing here parses or compares it.
         */
        public final String getExpiration() {
            return Expiration;
        }

        public final String getAccessKeySecret() {
            return AccessKeySecret;
        }

    }


    /**
     * Also inner, so an instance needs an enclosing OSSToken, and serializing one writes that
     * outer object as well.
     */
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
