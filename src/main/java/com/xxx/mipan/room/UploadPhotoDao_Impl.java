/*
 * Keeps upload-photo records in the upload_album_table SQLite table through Room. The constructor
 * prepares one insert adapter, one update adapter and three delete statements over the shared
 * RoomDatabase, and the public methods run them. Every write runs inside a transaction that
 * commits only when setTransactionSuccessful is reached, so a failure partway through rolls back
 * the whole call. The two read methods bind one key, walk a cursor in PHOTO_INDEX order and
 * rebuild UploadPhotoInfo objects column by column. Insert and update bind the same fourteen
 * columns in the same order, so a field added to one must also be added to the other and to both
 * readers.
 */
package com.xxx.mipan.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is tied to one RoomDatabase. The prepared statements it holds are shared by every
 * call on that instance, so each acquire must be paired with a release.
 */
public final class UploadPhotoDao_Impl implements UploadPhotoDao {
    /**
     * Database that every statement and transaction here runs against. The constructor builds all
     * adapters and shared statements over this same instance.
     */
    private final RoomDatabase __db;

    /**
     * Binds an UploadPhotoInfo into the fourteen-column insert. Its insert(list) runs that one
     * statement once for each element.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUploadPhotoInfo;

    /**
     * Rewrites a row chosen by its id. Its bind fills fifteen parameters, and the last one feeds
     * the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfUploadPhotoInfo;

    /**
     * Reusable DELETE keyed by USER_ID. deletePhotosByUid acquires it and hands it back with
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePhotosByUid;

    /**
     * Reusable DELETE keyed by ALBUM_ID, acquired and released by deletePhotosByAlbumId.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePhotosByAlbumId;

    /**
     * Removes every row from the table while the table itself stays defined.
     */
    private final SharedSQLiteStatement __preparedStmtOfDropTable;

    public UploadPhotoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUploadPhotoInfo = new EntityInsertionAdapter<UploadPhotoInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL and leaves any other id unchanged:
                // id 0 is inserted as NULL, while id 12 is inserted as 12. OR ABORT makes a
                // constraint violation fail the statement and raise an exception.
                return "INSERT OR ABORT INTO `upload_album_table`(`id`,`IS_UPLOAD`,`USER_ID`,`ALBUM_ID`,`PHOTO_INDEX`,`LOCAL_FILE_PATH`,`SERVER_PUBLIC_KEY`,`COMPRESS_ORIGINAL_FILE_PATH`,`READY_THUMBNAIL_FILE_PATH`,`READY_BLURRY_FILE_PATH`,`READY_ENCRYPTED_FILE_PATH`,`ENCRYPTED_OBJECT_KEY`,`THUMBNAIL_OBJECT_KEY`,`BLURRY_OBJECT_KEY`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploadPhotoInfo value) {
                // Parameter indexes follow the column list in createQuery: 1 is id, 2 is
                // IS_UPLOAD, and so on up to 14 for BLURRY_OBJECT_KEY. Reordering either side
                // silently moves data into the wrong columns.
                stmt.bindLong(1, value.getId());
                final int _tmp;
                // Booleans are stored as integers. True binds 1 and false binds 0, which matches
                // the != 0 test used when reading.
                _tmp = value.isUpload() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                // Each nullable String gets an explicit bindNull branch, because bindString on
                // Android statements rejects a null value.
                if (value.getUid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUid());
                }
                if (value.getAlbumId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAlbumId());
                }
                // The photo index is always bound as a number and has no NULL branch.
                stmt.bindLong(5, value.getPhotoIndex());
                if (value.getLocalFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLocalFilePath());
                }
                if (value.getServerPublicKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getServerPublicKey());
                }
                if (value.getCompressOriginalFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCompressOriginalFilePath());
                }
                if (value.getReadyThumbnailFilePath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getReadyThumbnailFilePath());
                }
                if (value.getReadyBlurryFilePath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getReadyBlurryFilePath());
                }
                if (value.getReadyEncryptedFilePath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getReadyEncryptedFilePath());
                }
                if (value.getEncryptedObjectKey() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEncryptedObjectKey());
                }
                if (value.getThumbnailObjectKey() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getThumbnailObjectKey());
                }
                if (value.getBlurryObjectKey() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getBlurryObjectKey());
                }
            }
        };
        this.__updateAdapterOfUploadPhotoInfo = new EntityDeletionOrUpdateAdapter<UploadPhotoInfo>(__db) {
            @Override
            public String createQuery() {
                // Sets all fourteen columns, including id to its own current value, and matches
                // the row by id. If no row has that id, nothing changes and no error is raised.
                return "UPDATE OR ABORT `upload_album_table` SET `id` = ?,`IS_UPLOAD` = ?,`USER_ID` = ?,`ALBUM_ID` = ?,`PHOTO_INDEX` = ?,`LOCAL_FILE_PATH` = ?,`SERVER_PUBLIC_KEY` = ?,`COMPRESS_ORIGINAL_FILE_PATH` = ?,`READY_THUMBNAIL_FILE_PATH` = ?,`READY_BLURRY_FILE_PATH` = ?,`READY_ENCRYPTED_FILE_PATH` = ?,`ENCRYPTED_OBJECT_KEY` = ?,`THUMBNAIL_OBJECT_KEY` = ?,`BLURRY_OBJECT_KEY` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploadPhotoInfo value) {
                // The order must match the SET list exactly, just as in the insert binder above.
                stmt.bindLong(1, value.getId());
                final int _tmp;
                _tmp = value.isUpload() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                if (value.getUid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUid());
                }
                if (value.getAlbumId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAlbumId());
                }
                stmt.bindLong(5, value.getPhotoIndex());
                if (value.getLocalFilePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLocalFilePath());
                }
                if (value.getServerPublicKey() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getServerPublicKey());
                }
                if (value.getCompressOriginalFilePath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCompressOriginalFilePath());
                }
                if (value.getReadyThumbnailFilePath() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getReadyThumbnailFilePath());
                }
                if (value.getReadyBlurryFilePath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getReadyBlurryFilePath());
                }
                if (value.getReadyEncryptedFilePath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getReadyEncryptedFilePath());
                }
                if (value.getEncryptedObjectKey() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEncryptedObjectKey());
                }
                if (value.getThumbnailObjectKey() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getThumbnailObjectKey());
                }
                if (value.getBlurryObjectKey() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getBlurryObjectKey());
                }
                // Index 15 fills WHERE `id` = ?, so the row that changes is the one whose stored
                // id equals getId().
                stmt.bindLong(15, value.getId());
            }
        };
        // The shared statements are only built here. Each one compiles its createQuery SQL when it
        // is first acquired.
        this.__preparedStmtOfDeletePhotosByUid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM upload_album_table WHERE USER_ID = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePhotosByAlbumId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM upload_album_table WHERE ALBUM_ID = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDropTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every row is removed.
                final String _query = "DELETE FROM upload_album_table";
                return _query;
            }
        };
    }

    @Override
    public void insertPhotos(final ArrayList<UploadPhotoInfo> photos) {
        // One transaction makes the batch all-or-nothing. If any row aborts, the exception skips
        // setTransactionSuccessful, and endTransaction rolls back the rows already inserted. An
        // empty list commits an empty transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUploadPhotoInfo.insert(photos);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally runs on both paths. It commits only when
            // setTransactionSuccessful was reached first.
            __db.endTransaction();
        }
    }

    @Override
    public void updateUploadPhotoInfo(final UploadPhotoInfo uploadPhotoInfo) {
        __db.beginTransaction();
        try {
            // handle returns the changed row count, which is dropped here. Callers cannot tell an
            // update that touched no row from one that touched a row.
            __updateAdapterOfUploadPhotoInfo.handle(uploadPhotoInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePhotosByUid(final String uid) {
        // The shared statement is acquired before the transaction and released only after it ends,
        // so it is not handed to another call while it still holds this call's binding.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotosByUid.acquire();
        __db.beginTransaction();
        try {
            // A null uid binds NULL, and USER_ID = NULL is never true in SQL, so in that case
            // nothing is deleted.
            if (uid == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, uid);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // release comes after endTransaction and sits in finally, so the statement goes back
            // even when the delete throws.
            __preparedStmtOfDeletePhotosByUid.release(_stmt);
        }
    }

    @Override
    public void deletePhotosByAlbumId(final String albumId) {
        // Same acquire, transaction, release sequence as deletePhotosByUid, keyed by ALBUM_ID.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotosByAlbumId.acquire();
        __db.beginTransaction();
        try {
            // A null albumId binds NULL, which matches no row, so nothing is deleted.
            if (albumId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, albumId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePhotosByAlbumId.release(_stmt);
        }
    }

    @Override
    public void dropTable() {
        // Uses the same acquire and release pairing as the keyed deletes, but has nothing to bind.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropTable.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDropTable.release(_stmt);
        }
    }

    @Override
    public List<UploadPhotoInfo> getAllPhotosByUid(final String uid) {
        // Rows come back in ascending PHOTO_INDEX order. Rows with equal indexes have no defined
        // order between them.
        final String _sql = "SELECT * FROM upload_album_table WHERE USER_ID = ? ORDER BY PHOTO_INDEX ASC";
        // Takes a pooled query object sized for one argument. It goes back to the pool through
        // release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes USER_ID = NULL match nothing, so a null uid yields an empty list.
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uid);
        }
        // This read runs without an explicit transaction, unlike the write methods.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once before the loop. getColumnIndexOrThrow
            // raises an exception if a column is missing from the result.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIsUpload = _cursor.getColumnIndexOrThrow("IS_UPLOAD");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("USER_ID");
            final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("ALBUM_ID");
            final int _cursorIndexOfPhotoIndex = _cursor.getColumnIndexOrThrow("PHOTO_INDEX");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("LOCAL_FILE_PATH");
            final int _cursorIndexOfServerPublicKey = _cursor.getColumnIndexOrThrow("SERVER_PUBLIC_KEY");
            final int _cursorIndexOfCompressOriginalFilePath = _cursor.getColumnIndexOrThrow("COMPRESS_ORIGINAL_FILE_PATH");
            final int _cursorIndexOfReadyThumbnailFilePath = _cursor.getColumnIndexOrThrow("READY_THUMBNAIL_FILE_PATH");
            final int _cursorIndexOfReadyBlurryFilePath = _cursor.getColumnIndexOrThrow("READY_BLURRY_FILE_PATH");
            final int _cursorIndexOfReadyEncryptedFilePath = _cursor.getColumnIndexOrThrow("READY_ENCRYPTED_FILE_PATH");
            final int _cursorIndexOfEncryptedObjectKey = _cursor.getColumnIndexOrThrow("ENCRYPTED_OBJECT_KEY");
            final int _cursorIndexOfThumbnailObjectKey = _cursor.getColumnIndexOrThrow("THUMBNAIL_OBJECT_KEY");
            final int _cursorIndexOfBlurryObjectKey = _cursor.getColumnIndexOrThrow("BLURRY_OBJECT_KEY");
            // The list is pre-sized to the row count. With no matching rows, the method returns an
            // empty list, never null.
            final List<UploadPhotoInfo> _result = new ArrayList<UploadPhotoInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UploadPhotoInfo _item;
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                final String _tmpAlbumId;
                _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                final int _tmpPhotoIndex;
                _tmpPhotoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
                final String _tmpServerPublicKey;
                _tmpServerPublicKey = _cursor.getString(_cursorIndexOfServerPublicKey);
                final String _tmpCompressOriginalFilePath;
                _tmpCompressOriginalFilePath = _cursor.getString(_cursorIndexOfCompressOriginalFilePath);
                final String _tmpReadyThumbnailFilePath;
                _tmpReadyThumbnailFilePath = _cursor.getString(_cursorIndexOfReadyThumbnailFilePath);
                final String _tmpReadyBlurryFilePath;
                _tmpReadyBlurryFilePath = _cursor.getString(_cursorIndexOfReadyBlurryFilePath);
                final String _tmpReadyEncryptedFilePath;
                _tmpReadyEncryptedFilePath = _cursor.getString(_cursorIndexOfReadyEncryptedFilePath);
                final String _tmpEncryptedObjectKey;
                _tmpEncryptedObjectKey = _cursor.getString(_cursorIndexOfEncryptedObjectKey);
                final String _tmpThumbnailObjectKey;
                _tmpThumbnailObjectKey = _cursor.getString(_cursorIndexOfThumbnailObjectKey);
                final String _tmpBlurryObjectKey;
                _tmpBlurryObjectKey = _cursor.getString(_cursorIndexOfBlurryObjectKey);
                // The constructor takes the twelve stored fields other than id and IS_UPLOAD, so
                // those two are set afterwards through setters.
                _item = new UploadPhotoInfo(_tmpUid,_tmpAlbumId,_tmpPhotoIndex,_tmpLocalFilePath,_tmpServerPublicKey,_tmpCompressOriginalFilePath,_tmpReadyThumbnailFilePath,_tmpReadyBlurryFilePath,_tmpReadyEncryptedFilePath,_tmpEncryptedObjectKey,_tmpThumbnailObjectKey,_tmpBlurryObjectKey);
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                final boolean _tmpIsUpload;
                // Any nonzero integer reads as true, matching the 1 or 0 written by both adapters.
                _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload) != 0;
                _item.setUpload(_tmpIsUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, on normal return and on
            // exception alike.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<UploadPhotoInfo> getAllPhotosByAlbumId(final String albumId) {
        // Same mapping as getAllPhotosByUid but keyed by ALBUM_ID. A change to one reader's column
        // handling must be repeated in the other.
        final String _sql = "SELECT * FROM upload_album_table WHERE ALBUM_ID = ? ORDER BY PHOTO_INDEX ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null albumId binds NULL, which matches no row, so the result is an empty list.
        if (albumId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, albumId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are located by name, so their order in the table does not matter here.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIsUpload = _cursor.getColumnIndexOrThrow("IS_UPLOAD");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("USER_ID");
            final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("ALBUM_ID");
            final int _cursorIndexOfPhotoIndex = _cursor.getColumnIndexOrThrow("PHOTO_INDEX");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("LOCAL_FILE_PATH");
            final int _cursorIndexOfServerPublicKey = _cursor.getColumnIndexOrThrow("SERVER_PUBLIC_KEY");
            final int _cursorIndexOfCompressOriginalFilePath = _cursor.getColumnIndexOrThrow("COMPRESS_ORIGINAL_FILE_PATH");
            final int _cursorIndexOfReadyThumbnailFilePath = _cursor.getColumnIndexOrThrow("READY_THUMBNAIL_FILE_PATH");
            final int _cursorIndexOfReadyBlurryFilePath = _cursor.getColumnIndexOrThrow("READY_BLURRY_FILE_PATH");
            final int _cursorIndexOfReadyEncryptedFilePath = _cursor.getColumnIndexOrThrow("READY_ENCRYPTED_FILE_PATH");
            final int _cursorIndexOfEncryptedObjectKey = _cursor.getColumnIndexOrThrow("ENCRYPTED_OBJECT_KEY");
            final int _cursorIndexOfThumbnailObjectKey = _cursor.getColumnIndexOrThrow("THUMBNAIL_OBJECT_KEY");
            final int _cursorIndexOfBlurryObjectKey = _cursor.getColumnIndexOrThrow("BLURRY_OBJECT_KEY");
            final List<UploadPhotoInfo> _result = new ArrayList<UploadPhotoInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UploadPhotoInfo _item;
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                final String _tmpAlbumId;
                _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                final int _tmpPhotoIndex;
                _tmpPhotoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
                final String _tmpServerPublicKey;
                _tmpServerPublicKey = _cursor.getString(_cursorIndexOfServerPublicKey);
                final String _tmpCompressOriginalFilePath;
                _tmpCompressOriginalFilePath = _cursor.getString(_cursorIndexOfCompressOriginalFilePath);
                final String _tmpReadyThumbnailFilePath;
                _tmpReadyThumbnailFilePath = _cursor.getString(_cursorIndexOfReadyThumbnailFilePath);
                final String _tmpReadyBlurryFilePath;
                _tmpReadyBlurryFilePath = _cursor.getString(_cursorIndexOfReadyBlurryFilePath);
                final String _tmpReadyEncryptedFilePath;
                _tmpReadyEncryptedFilePath = _cursor.getString(_cursorIndexOfReadyEncryptedFilePath);
                final String _tmpEncryptedObjectKey;
                _tmpEncryptedObjectKey = _cursor.getString(_cursorIndexOfEncryptedObjectKey);
                final String _tmpThumbnailObjectKey;
                _tmpThumbnailObjectKey = _cursor.getString(_cursorIndexOfThumbnailObjectKey);
                final String _tmpBlurryObjectKey;
                _tmpBlurryObjectKey = _cursor.getString(_cursorIndexOfBlurryObjectKey);
                // Arguments are passed in the constructor's positional order. Swapping two String
                // arguments would compile but put values in the wrong fields.
                _item = new UploadPhotoInfo(_tmpUid,_tmpAlbumId,_tmpPhotoIndex,_tmpLocalFilePath,_tmpServerPublicKey,_tmpCompressOriginalFilePath,_tmpReadyThumbnailFilePath,_tmpReadyBlurryFilePath,_tmpReadyEncryptedFilePath,_tmpEncryptedObjectKey,_tmpThumbnailObjectKey,_tmpBlurryObjectKey);
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                final boolean _tmpIsUpload;
                // Nonzero reads as true, as in the other reader.
                _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload) != 0;
                _item.setUpload(_tmpIsUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and pooled query are freed in finally, in the same order as in
            // getAllPhotosByUid.
            _cursor.close();
            _statement.release();
        }
    }
}
