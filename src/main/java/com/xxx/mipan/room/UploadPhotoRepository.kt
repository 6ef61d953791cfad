/*
 * Runs each upload photo DAO call off the main thread and returns its result as an Observable.
 * Observable.just seeds the argument, subscribeOn(Schedulers.io()) runs the map steps on the io
 * scheduler, and observeOn hands the emission to the Android main thread. No database work happens
 * until a caller subscribes. Each subscription repeats the DAO call.
 */
package com.xxx.mipan.room

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every method wraps its argument, passes it to a lambda that calls the single DAO from
 * UploadAlbumDatabase, and returns the lambda's result wrapped in an Observable.
 */
class UploadPhotoRepository(context: Context) {

    /**
     * Looked up once per repository instance, and shared by every method below.
     */
    private val mUploadPhotoDao = UploadAlbumDatabase.getDatabase(context).uploadPhotoDao()

    /**
     * The whole list goes to the DAO in one insertPhotos call, not one call per photo.
     */
    fun insert(uploadPhotos: ArrayList<UploadPhotoInfo>): Observable<Unit> {
        return  Observable.just(uploadPhotos)
            .subscribeOn(Schedulers.io())
            .map { photos ->
                mUploadPhotoDao.insertPhotos(photos)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updatePhotoInfo(uploadPhotoInfo: UploadPhotoInfo): Observable<Unit> {
        return Observable.just(uploadPhotoInfo)
            .subscribeOn(Schedulers.io())
            .map { uploadPhoto ->
                mUploadPhotoDao.updateUploadPhotoInfo(uploadPhoto)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun dropTable(): Observable<Unit> {
       // The map lambda ignores the seeded item. Because one item is emitted, dropTable runs once
       // per subscription.
       return Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                mUploadPhotoDao.dropTable()
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun deletePhotosByAlbumId(albumId: String?): Observable<Unit> {
        return Observable.just(albumId)
            .subscribeOn(Schedulers.io())
            .map {
                mUploadPhotoDao.deletePhotosByAlbumId(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun deletePhotosByUid(uid: String?): Observable<Unit> {
        return Observable.just(uid)
            .subscribeOn(Schedulers.io())
            .map {
                mUploadPhotoDao.deletePhotosByUid(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPhotosByUid(uid: String?): Observable<List<UploadPhotoInfo>> {
        return Observable.just(uid)
            .subscribeOn(Schedulers.io())
            .map {
                mUploadPhotoDao.getAllPhotosByUid(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both map steps run on the io scheduler, because observeOn comes after them.
     */
    fun getIsUploadCountByAlbumId(albumId: String?): Observable<Int> {
        return Observable.just(albumId)
            .subscribeOn(Schedulers.io())
            .map {
                mUploadPhotoDao.getAllPhotosByAlbumId(it)
            }
            .map {
                // Counts only photos whose isUpload is true. For example, three photos flagged
                // true, false and true give 2.
                it.count { it.isUpload }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

}
