package com.xxx.mipan.room

import android.content.Context
import io.reactivex.e
import io.reactivex.k.b.a_2
import io.reactivex.l.d

/**
 * Every method wraps its argument, passes it to a lambda that calls the single DAO from
 * UploadAlbumDatabase, and returns the lambda's result wrapped in e.
 */
class UploadPhotoRepository(context: Context) {

    private val mUploadPhotoDao = UploadAlbumDatabase.getDatabase(context).uploadPhotoDao()

    fun insert(uploadPhotos: ArrayList<UploadPhotoInfo>): e<Unit> {
        return  e.a(uploadPhotos)
            .b(io.reactivex.p.a_2.b())
            .b(d {uploadPhotodao ->
                mUploadPhotoDao.insertPhotos(uploadPhotodao)
            })
            .a(a_2.a())
    }

    fun updatePhotoInfo(uploadPhotoInfo: UploadPhotoInfo): e<Unit> {
        return e.a(uploadPhotoInfo)
            .b(io.reactivex.p.a_2.b())
            .b(d { uploadPhoto ->
                mUploadPhotoDao.updateUploadPhotoInfo(uploadPhoto)
            })
            .a(a_2.a())
    }

    fun dropTable(): e<Unit> {
       return e.a("")
            .b(io.reactivex.p.a_2.b())
            .b(d {
                // The wrapped value is never read. It only starts the chain so that dropTable runs
                // inside the lambda.
                mUploadPhotoDao.dropTable()
            })
            .a(a_2.a())
    }

    fun deletePhotosByAlbumId(albumId: String?): e<Unit> {
        return e.a(albumId)
            .b(io.reactivex.p.a_2.b())
            .b(d {
                mUploadPhotoDao.deletePhotosByAlbumId(it)
            })
            .a(a_2.a())
    }

    fun deletePhotosByUid(uid: String?): e<Unit> {
        return e.a(uid)
            .b(io.reactivex.p.a_2.b())
            .b(d {
                mUploadPhotoDao.deletePhotosByUid(it)
            })
            .a(a_2.a())
    }

    fun getPhotosByUid(uid: String?): e<List<UploadPhotoInfo>> {
        return e.a(uid)
            .b(io.reactivex.p.a_2.b())
            .b(d {
                mUploadPhotoDao.getAllPhotosByUid(it)
            })
            .a(a_2.a())
    }

    fun getIsUploadCountByAlbumId(albumId: String?): e<Int> {
        return e.a(albumId)
            .b(io.reactivex.p.a_2.b())
            .b(d {
                mUploadPhotoDao.getAllPhotosByAlbumId(it)
            })
            .b(d {
                // Counts only rows whose isUpload is true, so an album with no rows gives 0.
                it.count { it.isUpload }
            })
            .a(a_2.a())
    }

}
