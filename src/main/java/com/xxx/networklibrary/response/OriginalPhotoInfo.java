/*
 * Read-only details of one photo: URLs, bucket and object key, a secret key, dimensions and an
 * unlock flag, all strings with getters only. Width and height stay text, so layout math needs a
 * parse first, for example Integer.parseInt("1080").
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class OriginalPhotoInfo extends Content implements Serializable {

    private String photo_url;
    private String bucketName;
    private String objectKey;
    private String secret_key;
    private String v_photo_url;
    private String width;
    private String height;
    private String thumbnail_photo_url;
    private String isUnlock;

    public final String getPhoto_url() {
        return photo_url;
    }

    public final String getBucketName() {
        return bucketName;
    }

    public final String getObjectKey() {
        return objectKey;
    }

    public final String getSecret_key() {
        return secret_key;
    }

    public final String getV_photo_url() {
        return v_photo_url;
    }

    public final String getWidth() {
        return width;
    }

    public final String getHeight() {
        return height;
    }

    public final String getThumbnail_photo_url() {
        return thumbnail_photo_url;
    }

    /**
     * Despite the is-style name, this returns the raw string and not a boolean, so callers compare
     * its text.
     */
    public final String isUnlock() {
        return isUnlock;
    }
}
