package com.xxx.networklibrary

import io.reactivex.functions.Function

//上传文件获取凭证
internal object RetrofitManagerGetUploadToken1 : Function<Array<String>, String> {
    /**
     * Step one of the upload-token chain: builds the payload string that step two signs.
     */
    override fun apply(it: Array<String>): String {
        return RetrofitManager.getPayloadByParams(it)
    }
}
