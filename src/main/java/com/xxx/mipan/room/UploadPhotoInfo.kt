/*
 * Each row tracks one photo queued for upload. It stores the source path, the prepared compressed,
 * thumbnail, blurry and encrypted files, and the OSS object key each file goes to. The id, upload
 * flag and progress are declared outside the constructor, so a row can be built without them.
 */
package com.xxx.mipan.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "upload_album_table")
data class UploadPhotoInfo(
    //所属用户ID
    @ColumnInfo(name = "USER_ID") var uid: String,
    @ColumnInfo(name = "ALBUM_ID") var albumId: String,
    //照片在相册中的索引序号
    @ColumnInfo(name = "PHOTO_INDEX") var photoIndex: Int,
    //本地照片真实路径
    @ColumnInfo(name = "LOCAL_FILE_PATH") var localFilePath: String,
    //后台公钥
    @ColumnInfo(name = "SERVER_PUBLIC_KEY") var serverPublicKey: String,
    //已压缩原图文件路径
    @ColumnInfo(name = "COMPRESS_ORIGINAL_FILE_PATH") var compressOriginalFilePath: String,
    //准备好的缩略图文件路径
    @ColumnInfo(name = "READY_THUMBNAIL_FILE_PATH") var readyThumbnailFilePath: String,
    //准备好的模糊图文件路径
    @ColumnInfo(name = "READY_BLURRY_FILE_PATH") var readyBlurryFilePath: String,
    //准备好的加密图文件路径
    @ColumnInfo(name = "READY_ENCRYPTED_FILE_PATH") var readyEncryptedFilePath: String,
    //加密图OSS路径
    @ColumnInfo(name = "ENCRYPTED_OBJECT_KEY") var encryptedObjectKey: String,
    //缩略图OSS路径
    @ColumnInfo(name = "THUMBNAIL_OBJECT_KEY") var thumbnailObjectKey: String,
    //模糊图OSS路径
    @ColumnInfo(name = "BLURRY_OBJECT_KEY") var blurryObjectKey: String
) {
    /**
     * A value of 0 lets Room assign a new id when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true) var id: Int = 0
    /**
     * Stays false until the row is updated after its upload.
     */
    @ColumnInfo(name = "IS_UPLOAD") var isUpload: Boolean = false
    /*
    上传进度，初始为-2
     */
    @Ignore var progress: Int = -2
}
