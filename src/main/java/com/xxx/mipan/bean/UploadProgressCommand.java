/*
 * Immutable message carrying the id of the album whose upload progress is being reported.
 */
package com.xxx.mipan.bean;

/**
 * 上传进度
 */
public final class UploadProgressCommand {
    private final String albumId;

    public UploadProgressCommand(String albumId) {
        this.albumId = albumId;
    }

    public final String getAlbumId() {
        return this.albumId;
    }
}
