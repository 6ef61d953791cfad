/*
 * Stateless shared object; apply turns a parameter array into the upload-token payload through
 * RetrofitManager.getPayloadByParams, the helper the callback chain also uses.
 */
package com.xxx.networklibrary

import io.reactivex.functions.Function

//上传文件获取凭证
internal object UploadTokenPayloadMapper : Function<Array<String>, String> {
    /**
     * Builds the upload-token payload string that UploadTokenSignMapper signs.
     */
    override fun apply(t: Array<String>): String {
        return RetrofitManager.getPayloadByParams(t)
    }
}
