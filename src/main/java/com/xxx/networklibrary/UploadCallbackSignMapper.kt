/*
 * Middle step of the upload-callback chain: apply hands the payload string and the context to a
 * new RequestSigner and wraps the signed result in the MessageBean that UploadCallbackMapper
 * accepts.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import io.reactivex.functions.Function
import me.api.lib.crypto.RequestSigner

//上传文件回调
internal class UploadCallbackSignMapper(private val context: Context) : Function<String, MessageBean> {
    /**
     * Signs the callback payload with BaseRetrofitManager.FLAG, the same way as the upload-token
     * chain.
     */
    override fun apply(t: String): MessageBean {
        return MessageBean(RequestSigner().sign(context, t, BaseRetrofitManager.FLAG))
    }
}
