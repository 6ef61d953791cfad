package com.xxx.networklibrary

import io.reactivex.functions.Function

//上传文件回调
internal object RetrofitManagerUploadCallback1 : Function<Array<String>, String> {
    /**
     * Step one of the upload-callback chain: builds the payload string that step two signs.
     */
    override fun apply(it: Array<String>): String {
        return RetrofitManager.getPayloadByParams(it)
    }
}
