/*
 * RxJava Function that uploads an avatar as a multipart request: the RequestBody and
 * MultipartBody.Part are supplied to the constructor, and apply passes both, in that order, to
 * ApiServices.uploadAvatar obtained from RetrofitManager.getInstance(context), returning an
 * Observable of BaseResponse<SetAvatarInfo>.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.response.BaseResponse
import com.xxx.networklibrary.response.SetAvatarInfo
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

//上传头像
internal class UploadAvatarMapper(private val context: Context, private val requestFile: RequestBody, private val body: MultipartBody.Part) : Function<File, Observable<BaseResponse<SetAvatarInfo>>> {
    /**
     * Sends the requestFile and body fixed at construction; every call repeats that upload, so a
     * new avatar needs a new instance.
     */
    override fun apply(t: File): Observable<BaseResponse<SetAvatarInfo>> {
        return RetrofitManager.getInstance(context).create(ApiServices::class.java).uploadAvatar(requestFile, body)
    }
}
