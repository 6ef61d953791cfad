/*
 * Room database with one table of UploadPhotoInfo rows, shared through a single process-wide
 * instance. getDatabase builds it on the first call and returns that same object to every later
 * caller. The callback only logs when the file is created or opened.
 */
package com.xxx.mipan.room

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [UploadPhotoInfo::class], version = 1, exportSchema = false)
abstract class UploadAlbumDatabase : RoomDatabase() {

    abstract fun uploadPhotoDao(): UploadPhotoDao

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: UploadAlbumDatabase? = null

        /**
         * The second null check inside the lock stops two threads that both saw null from each
         * building a database; the application context keeps the singleton from holding an
         * Activity.
         */
        fun getDatabase(context: Context): UploadAlbumDatabase {
            if (INSTANCE == null) {
                synchronized(UploadAlbumDatabase::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            UploadAlbumDatabase::class.java,
                            "upload_album.db"
                        )
                            .addCallback(sRoomDatabaseCallback)
                            .build()
                    }
                }
            }
            return INSTANCE!!
        }

        private val sRoomDatabaseCallback = object : RoomDatabase.Callback() {
            // Runs only when the database file is first created, not on each launch.
            override fun onCreate(db: SupportSQLiteDatabase) {
                Log.i("MainActivity", "onCreate db = $db")
                super.onCreate(db)
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                Log.i("MainActivity", "onOpen db = $db")
            }

        }

    }
}
