/*
 * Room database for the single table upload_album_table. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops and validates that table's schema, and the helper itself comes from
 * the factory held in the configuration. createInvalidationTracker registers the same table so
 * observers hear about changes to it. clearAllTables deletes every row inside a transaction, then
 * checkpoints the write-ahead log and vacuums the file. uploadPhotoDao lazily builds one DAO that
 * all callers share.
 */
package com.xxx.mipan.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"deprecation", "ALL"})
public final class UploadAlbumDatabase_Impl extends UploadAlbumDatabase {
  // Volatile so the double-checked lazy initialisation in uploadPhotoDao publishes the fully built
  // DAO to other threads; it stays null until the first call.
  private volatile UploadPhotoDao _uploadPhotoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The two trailing strings are identity hashes that
    // RoomOpenHelper compares with the one stored in room_master_table to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except the autoincrement id is NOT NULL, so inserting or updating a row
        // with any of these fields null fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_album_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `IS_UPLOAD` INTEGER NOT NULL, `USER_ID` TEXT NOT NULL, `ALBUM_ID` TEXT NOT NULL, `PHOTO_INDEX` INTEGER NOT NULL, `LOCAL_FILE_PATH` TEXT NOT NULL, `SERVER_PUBLIC_KEY` TEXT NOT NULL, `COMPRESS_ORIGINAL_FILE_PATH` TEXT NOT NULL, `READY_THUMBNAIL_FILE_PATH` TEXT NOT NULL, `READY_BLURRY_FILE_PATH` TEXT NOT NULL, `READY_ENCRYPTED_FILE_PATH` TEXT NOT NULL, `ENCRYPTED_OBJECT_KEY` TEXT NOT NULL, `THUMBNAIL_OBJECT_KEY` TEXT NOT NULL, `BLURRY_OBJECT_KEY` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the same identity hash string that is passed to RoomOpenHelper below, so
        // later opens can tell whether the stored schema still matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6813360f6c042ed1e7b2c190180259ac\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `upload_album_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Guards against a null list when no callbacks were supplied; otherwise callbacks run in
        // insertion order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is set up before the user callbacks
        // run, so they see a fully usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Initial capacity 14 matches the number of columns declared in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUploadAlbumTable = new HashMap<String, TableInfo.Column>(14);
        // The last argument is the column's primary-key position: 1 for id, and 0 for every other
        // column, meaning it is not part of the key.
        _columnsUploadAlbumTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUploadAlbumTable.put("IS_UPLOAD", new TableInfo.Column("IS_UPLOAD", "INTEGER", true, 0));
        _columnsUploadAlbumTable.put("USER_ID", new TableInfo.Column("USER_ID", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("ALBUM_ID", new TableInfo.Column("ALBUM_ID", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("PHOTO_INDEX", new TableInfo.Column("PHOTO_INDEX", "INTEGER", true, 0));
        _columnsUploadAlbumTable.put("LOCAL_FILE_PATH", new TableInfo.Column("LOCAL_FILE_PATH", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("SERVER_PUBLIC_KEY", new TableInfo.Column("SERVER_PUBLIC_KEY", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("COMPRESS_ORIGINAL_FILE_PATH", new TableInfo.Column("COMPRESS_ORIGINAL_FILE_PATH", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("READY_THUMBNAIL_FILE_PATH", new TableInfo.Column("READY_THUMBNAIL_FILE_PATH", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("READY_BLURRY_FILE_PATH", new TableInfo.Column("READY_BLURRY_FILE_PATH", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("READY_ENCRYPTED_FILE_PATH", new TableInfo.Column("READY_ENCRYPTED_FILE_PATH", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("ENCRYPTED_OBJECT_KEY", new TableInfo.Column("ENCRYPTED_OBJECT_KEY", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("THUMBNAIL_OBJECT_KEY", new TableInfo.Column("THUMBNAIL_OBJECT_KEY", "TEXT", true, 0));
        _columnsUploadAlbumTable.put("BLURRY_OBJECT_KEY", new TableInfo.Column("BLURRY_OBJECT_KEY", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadAlbumTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadAlbumTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadAlbumTable = new TableInfo("upload_album_table", _columnsUploadAlbumTable, _foreignKeysUploadAlbumTable, _indicesUploadAlbumTable);
        final TableInfo _existingUploadAlbumTable = TableInfo.read(_db, "upload_album_table");
        // TableInfo equality compares columns, foreign keys and indices. Any mismatch, for example
        // a column missing after a migration, aborts the open with an IllegalStateException that
        // prints both the expected and the found schema.
        if (! _infoUploadAlbumTable.equals(_existingUploadAlbumTable)) {
          throw new IllegalStateException("Migration didn't properly handle upload_album_table(com.xxx.mipan.room.UploadPhotoInfo).\n"
                  + " Expected:\n" + _infoUploadAlbumTable + "\n"
                  + " Found:\n" + _existingUploadAlbumTable);
        }
      }
    }, "6813360f6c042ed1e7b2c190180259ac", "55b69f4b9553958f6df6e104138f2c72");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Taking the factory from the configuration lets the builder decide which SQLite
    // implementation backs the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only this table is tracked, so change notifications can only concern it.
    return new InvalidationTracker(this, "upload_album_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM that follow block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through super so Room's own transaction bookkeeping and invalidation
      // tracking see the delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `upload_album_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally so the full checkpoint happens even if the delete fails; the cursor is
      // closed at once because only the side effect of the query is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
      // this connection is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UploadPhotoDao uploadPhotoDao() {
    // Fast path with no lock once the DAO exists.
    if (_uploadPhotoDao != null) {
      return _uploadPhotoDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so that two threads racing past the first check still create
        // only one DAO.
        if(_uploadPhotoDao == null) {
          _uploadPhotoDao = new UploadPhotoDao_Impl(this);
        }
        return _uploadPhotoDao;
      }
    }
  }
}
