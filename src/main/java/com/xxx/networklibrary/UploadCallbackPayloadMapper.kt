/*
 * Stateless object, so one shared instance serves every call; apply joins a parameter array into
 * one payload string with RetrofitManager.getPayloadByParams.
 */
package com.xxx.networklibrary

import io.reactivex.functions.Function

//上传文件回调
internal object UploadCallbackPayloadMapper : Function<Array<String>, String> {
    /**
     * Builds the upload-callback payload string that UploadCallbackSignMapper signs.
     */
    override fun apply(t: Array<String>): String {
        return RetrofitManager.getPayloadByParams(t)
    }
}
