/*
 * Signing step of the upload-token chain: a new RequestSigner signs the payload string that
 * UploadTokenPayloadMapper produces, using the context, and the signed text becomes the body of a
 * new MessageBean.
 */
package com.xxx.networklibrary

import android.content.Context
import com.xxx.networklibrary.bean.MessageBean
import io.reactivex.functions.Function
import me.api.lib.crypto.RequestSigner

//上传文件获取凭证
internal class UploadTokenSignMapper(private val context: Context) : Function<String, MessageBean> {
    /**
     * Signs the payload with BaseRetrofitManager.FLAG; GetUploadTokenMapper sends the resulting
     * MessageBean.
     */
    override fun apply(t: String): MessageBean {
        return MessageBean(RequestSigner().sign(context, t, BaseRetrofitManager.FLAG))
    }
}
