/*
 * Room DAO over upload_album_table. It reads the rows of one user or one album ordered by
 * PHOTO_INDEX, inserts a batch of rows, updates one row by its primary key, and deletes the rows
 * of a user, of an album, or all rows.
 */
package com.xxx.mipan.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface UploadPhotoDao {

    /**
     * An unknown uid yields an empty list; ascending PHOTO_INDEX gives the display order.
     */
    @Query("SELECT * FROM upload_album_table WHERE USER_ID = :uid ORDER BY PHOTO_INDEX ASC")
    List<UploadPhotoInfo> getAllPhotosByUid(String uid);

    @Query("SELECT * FROM upload_album_table WHERE ALBUM_ID = :albumId ORDER BY PHOTO_INDEX ASC")
    List<UploadPhotoInfo> getAllPhotosByAlbumId(String albumId);

    @Insert
    void insertPhotos(ArrayList<UploadPhotoInfo> photoInfos);

    /**
     * Rows are matched on the primary key id, so the object must carry the id assigned at insert;
     * if no row matches, nothing is updated.
     */
    @Update
    void updateUploadPhotoInfo(UploadPhotoInfo uploadPhotoInfo);

    @Query("DELETE FROM upload_album_table WHERE USER_ID = :uid")
    void deletePhotosByUid(String uid);

    @Query("DELETE FROM upload_album_table WHERE ALBUM_ID = :albumId")
    void deletePhotosByAlbumId(String albumId);

    /**
     * Deletes every row; the table itself remains.
     */
    @Query("DELETE FROM upload_album_table")
    void dropTable();

}
