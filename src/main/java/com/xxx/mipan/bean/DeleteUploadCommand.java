/*
 * Immutable message carrying the id of the album whose upload is being deleted.
 */
package com.xxx.mipan.bean;

/**
 * 删除上传
 */
public final class DeleteUploadCommand {
    private final String albumId;

    public DeleteUploadCommand(String albumId) {
        this.albumId = albumId;
    }

    public final String getAlbumId() {
        return this.albumId;
    }
}
