/*
 * Immutable message carrying the id of the album whose upload has succeeded.
 */
package com.xxx.mipan.bean;

/**
 * 上传成功
 */
public final class UploadSuccessCommand {
    private final String albumId;

    public UploadSuccessCommand(String albumId) {
        this.albumId = albumId;
    }

    public final String getAlbumId() {
        return this.albumId;
    }
}
